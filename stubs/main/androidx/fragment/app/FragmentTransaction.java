// Stand-in for androidx.fragment's FragmentTransaction: a list of replace operations that the manager
// runs on the main thread after commit.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
  static final class Op {
    final int containerId;
    final Fragment fragment;

    Op(int containerId, Fragment fragment) {
      this.containerId = containerId;
      this.fragment = fragment;
    }
  }

  private final FragmentManager manager;
  final List<Op> ops = new ArrayList<>();
  private boolean committed;

  FragmentTransaction(FragmentManager manager) {
    this.manager = manager;
  }

  public FragmentTransaction replace(int containerViewId, Fragment fragment) {
    ops.add(new Op(containerViewId, fragment));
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
}
