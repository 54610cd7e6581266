/*
 * Base for fused queue disposables that keeps an atomic counter through inheritance and rejects
 * every offer call with an exception.
 */
package rx.internal.observers;

import io.reactivex.internal.fuseable.QueueDisposable;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractDrainQueue<T>
  extends AtomicInteger implements QueueDisposable<T> {

  @Override
  public final boolean offer(T value) {
    throw new UnsupportedOperationException("Should not be called");
  }
}
