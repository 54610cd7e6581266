// Stand-in for React Native's PromiseImpl: settles once and hands the outcome to the JS side.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
  public interface Settled {
    void onSettled(boolean resolved, Object value, String code, String message);
  }

  private Settled settled;

  public PromiseImpl(Settled settled) {
    this.settled = settled;
  }

  private synchronized void settle(boolean resolved, Object value, String code, String message) {
    if (settled == null) {
      return;
    }
    Settled target = settled;
    settled = null;
    target.onSettled(resolved, value, code, message);
  }

  @Override
  public void resolve(Object value) {
    settle(true, value, null, null);
  }

  @Override
  public void reject(String code, String message) {
    settle(false, null, code, message);
  }

  @Override
  public void reject(String code, Throwable throwable) {
    // Only the throwable's message reaches JS here, while React Native's promise also sends its
    // stack.
    settle(false, null, code, throwable == null ? null : throwable.getMessage());
  }
}
