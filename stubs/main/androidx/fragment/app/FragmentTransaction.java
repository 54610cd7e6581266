// Stand-in for androidx.fragment's FragmentTransaction: a list of add/replace/remove operations
// that the manager runs on the main thread after commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
  static final class Op {
    final int command;
    final int containerId;
    final Fragment fragment;
    final String tag;

    Op(int command, int containerId, Fragment fragment, String tag) {
      this.command = command;
      this.containerId = containerId;
      this.fragment = fragment;
      this.tag = tag;
    }
  }

  static final int ADD = 1;
  static final int REPLACE = 2;
  static final int REMOVE = 3;

  private final FragmentManager manager;
  final List<Op> ops = new ArrayList<>();
  private boolean committed;

  FragmentTransaction(FragmentManager manager) {
    this.manager = manager;
  }

  public FragmentTransaction add(int containerViewId, Fragment fragment) {
    return add(containerViewId, fragment, null);
  }

  public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
    ops.add(new Op(ADD, containerViewId, fragment, tag));
    return this;
  }

  public FragmentTransaction replace(int containerViewId, Fragment fragment) {
    return replace(containerViewId, fragment, null);
  }

  public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
    ops.add(new Op(REPLACE, containerViewId, fragment, tag));
    return this;
  }

  public FragmentTransaction remove(Fragment fragment) {
    ops.add(new Op(REMOVE, 0, fragment, null));
    return this;
  }

  public int commit() {
    if (committed) {
      throw new IllegalStateException("commit already called");
    }
    committed = true;
    manager.enqueue(this);
    return 0;
  }

  public int commitAllowingStateLoss() {
    return commit();
  }

  public void commitNow() {
    committed = true;
    manager.run(this);
  }
}
