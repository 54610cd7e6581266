// Stand-in for androidx.lifecycle's ViewModel: state that outlives a screen, cleared with its store.
package androidx.lifecycle;

public abstract class ViewModel {
  protected void onCleared() {
  }

  final void clear() {
    onCleared();
  }
}
