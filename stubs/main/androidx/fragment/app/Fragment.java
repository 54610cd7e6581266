// Stand-in for androidx.fragment's Fragment: a piece of a screen with its own lifecycle and view,
// driven by the FragmentManager of its activity.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

public class Fragment implements LifecycleOwner, ViewModelStoreOwner {
  private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
  private final ViewModelStore viewModelStore = new ViewModelStore();
  private Bundle arguments;
  FragmentActivity host;
  int containerId;
  View view;
  private ViewLifecycleOwner viewLifecycleOwner;

  /** The lifecycle of the fragment's view; it also gives the fragment's view models. */
  private class ViewLifecycleOwner implements LifecycleOwner, ViewModelStoreOwner {
    final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
      return registry;
    }

    @Override
    public ViewModelStore getViewModelStore() {
      return viewModelStore;
    }
  }

  @Override
  public Lifecycle getLifecycle() {
    return lifecycle;
  }

  @Override
  public ViewModelStore getViewModelStore() {
    return viewModelStore;
  }

  public LifecycleOwner getViewLifecycleOwner() {
    if (viewLifecycleOwner == null) {
      throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
    }
    return viewLifecycleOwner;
  }

  public void setArguments(Bundle args) {
    arguments = args;
  }

  public final Bundle getArguments() {
    return arguments;
  }

  public final FragmentActivity requireActivity() {
    if (host == null) {
      throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
    }
    return host;
  }

  public final Context requireContext() {
    return requireActivity();
  }

  public final Resources getResources() {
    return requireContext().getResources();
  }

  public final String getString(int resId) {
    return getResources().getString(resId);
  }

  public final boolean isAdded() {
    return host != null;
  }

  public void startActivity(Intent intent) {
    requireActivity().startActivity(intent);
  }

  public void onCreate(Bundle savedInstanceState) {
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
  }

  public void onResume() {
  }

  /** Moves this fragment up or down to the given state, as its manager does. */
  void moveTo(Lifecycle.State target, ViewGroup container) {
    Lifecycle.State state = lifecycle.getCurrentState();
    if (state == Lifecycle.State.INITIALIZED && target.isAtLeast(Lifecycle.State.CREATED)) {
      // No state is saved here, so onCreate, onCreateView and onViewCreated always get null, even
      // after the activity is recreated.
      onCreate(null);
      lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
      viewLifecycleOwner = new ViewLifecycleOwner();
      view = onCreateView(host.getLayoutInflater(), container, null);
      if (view != null) {
        if (container != null && view.getParent() == null) {
          container.addView(view);
        }
        viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        onViewCreated(view, null);
      } else {
        viewLifecycleOwner = null;
      }
    }
    state = lifecycle.getCurrentState();
    if (!state.isAtLeast(Lifecycle.State.STARTED) && target.isAtLeast(Lifecycle.State.STARTED)) {
      dispatch(Lifecycle.Event.ON_START);
    }
    if (!state.isAtLeast(Lifecycle.State.RESUMED) && target.isAtLeast(Lifecycle.State.RESUMED)) {
      // Only onResume is called back; this stub has no onStart, onPause, onStop, onDestroyView or
      // onDestroy for subclasses to override.
      onResume();
      dispatch(Lifecycle.Event.ON_RESUME);
    }
    if (state.isAtLeast(Lifecycle.State.RESUMED) && !target.isAtLeast(Lifecycle.State.RESUMED)) {
      dispatch(Lifecycle.Event.ON_PAUSE);
    }
    if (state.isAtLeast(Lifecycle.State.STARTED) && !target.isAtLeast(Lifecycle.State.STARTED)) {
      dispatch(Lifecycle.Event.ON_STOP);
    }
    if (state.isAtLeast(Lifecycle.State.CREATED) && target == Lifecycle.State.DESTROYED) {
      if (viewLifecycleOwner != null) {
        viewLifecycleOwner.registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
      }
      if (view != null && view.getParent() instanceof ViewGroup) {
        ((ViewGroup) view.getParent()).removeView(view);
      }
      view = null;
      viewLifecycleOwner = null;
      lifecycle.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
      viewModelStore.clear();
      host = null;
    }
  }

  private void dispatch(Lifecycle.Event event) {
    lifecycle.handleLifecycleEvent(event);
    if (viewLifecycleOwner != null) {
      viewLifecycleOwner.registry.handleLifecycleEvent(event);
    }
  }

  /** Registers a request; each launch goes through the host activity's ActivityResultRegistry. */
  public final <I, O> androidx.activity.result.ActivityResultLauncher<I> registerForActivityResult(
      androidx.activity.result.contract.ActivityResultContract<I, O> contract,
      androidx.activity.result.ActivityResultCallback<O> callback) {
    // Unlike androidx, which registers once as the fragment is created, this registers anew at
    // each launch through requireActivity, so it fails while detached.
    return new androidx.activity.result.ActivityResultLauncher<I>() {
      @Override
      public void launch(I input) {
        requireActivity().getActivityResultRegistry().register(contract, callback).launch(input);
      }
    };
  }

  /** True while the fragment is added and its view is attached to a window and shown. */
  public final boolean isVisible() {
    return isAdded() && view != null && view.getWindowToken() != null
        && view.getVisibility() == View.VISIBLE;
  }
}
