// Stand-in for androidx.fragment's FragmentManager: attaches fragments' views into their containers
// and keeps each fragment's lifecycle in step with its activity.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
  private final FragmentActivity host;
  private final List<Fragment> added = new ArrayList<>();
  private final List<FragmentTransaction> pending = new ArrayList<>();
  private final Handler handler = new Handler(Looper.getMainLooper());

  FragmentManager(FragmentActivity host) {
    this.host = host;
  }

  public FragmentTransaction beginTransaction() {
    return new FragmentTransaction(this);
  }

  /**
   * Unlike androidx, there is no check for saved state, so a commit after onSaveInstanceState
   * doesn't throw.
   */
  void enqueue(FragmentTransaction transaction) {
    pending.add(transaction);
    handler.post(this::executePendingTransactions);
  }

  public boolean executePendingTransactions() {
    boolean ran = !pending.isEmpty();
    while (!pending.isEmpty()) {
      run(pending.remove(0));
    }
    return ran;
  }

  void run(FragmentTransaction transaction) {
    // Only replace operations exist here, and nothing goes to a back stack.
    for (FragmentTransaction.Op op : transaction.ops) {
      for (Fragment fragment : new ArrayList<>(added)) {
        if (fragment.containerId == op.containerId) {
          removeFragment(fragment);
        }
      }
      op.fragment.containerId = op.containerId;
      op.fragment.host = host;
      added.add(op.fragment);
      op.fragment.moveTo(hostState(), container(op.containerId));
    }
  }

  private void removeFragment(Fragment fragment) {
    if (added.remove(fragment)) {
      fragment.moveTo(Lifecycle.State.DESTROYED, null);
    }
  }

  private ViewGroup container(int id) {
    View view = id == 0 ? null : host.findViewById(id);
    if (id != 0 && !(view instanceof ViewGroup)) {
      throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(id)
          + " for fragment");
    }
    return (ViewGroup) view;
  }

  private Lifecycle.State hostState() {
    Lifecycle.State state = host.getLifecycle().getCurrentState();
    return state == Lifecycle.State.INITIALIZED ? Lifecycle.State.CREATED : state;
  }

  /** Called by the activity as its own state changes. */
  void dispatch(Lifecycle.State state) {
    for (Fragment fragment : new ArrayList<>(added)) {
      fragment.moveTo(state, container(fragment.containerId));
    }
    if (state == Lifecycle.State.DESTROYED) {
      added.clear();
    }
  }

  public Fragment findFragmentById(int id) {
    for (int i = added.size() - 1; i >= 0; i--) {
      if (added.get(i).containerId == id) return added.get(i);
    }
    return null;
  }

  public List<Fragment> getFragments() {
    return new ArrayList<>(added);
  }
}
