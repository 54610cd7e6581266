/*
 * Observer that runs four caller-supplied callbacks and also acts as its own Disposable, keeping
 * the upstream Disposable in the inherited AtomicReference. Storing DISPOSED there marks the
 * observer as terminated, so at most one of onComplete and onError reaches its callback, and later
 * signals are dropped or sent to RxJavaPlugins.
 */
package rx.internal.observers;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.atomic.AtomicReference;

/**
 * An Observer that forwards onNext, onError, onComplete and onSubscribe
 * synchronously to the given callbacks.
 *
 * @param <T> the value type of the sequence
 *
 */
public final class CallbackObserver<T>
extends AtomicReference<Disposable>
implements Observer<T>, Disposable {

  final Consumer<? super T> onNextConsumer;

  final Consumer<? super Throwable> onErrorConsumer;

  final Action onCompleteAction;

  final Consumer<? super Disposable> onSubscribeConsumer;

  public CallbackObserver(Consumer<? super T> onNext,
      Consumer<? super Throwable> onError,
      Action onComplete,
      Consumer<? super Disposable> onSubscribe) {

    this.onNextConsumer = onNext;
    this.onErrorConsumer = onError;
    this.onCompleteAction = onComplete;
    this.onSubscribeConsumer = onSubscribe;
  }

  @Override
  public void onComplete() {
    if (!isDisposed()) {
      // DISPOSED is stored before the action runs, so any signal that arrives during or after it
      // is ignored; errors thrown by the action go to the global handler.
      lazySet(DisposableHelper.DISPOSED);
      try {
        onCompleteAction.run();
      } catch (Throwable e) {
        Exceptions.throwIfFatal(e);
        RxJavaPlugins.onError(e);
      }
    }
  }

  @Override
  public void onNext(T value) {
    if (!isDisposed()) {
      try {
        onNextConsumer.accept(value);
      } catch (Throwable e) {
        // A throwing onNext callback cancels the upstream and turns the failure into onError on
        // this observer.
        Exceptions.throwIfFatal(e);
        get().dispose();
        onError(e);
      }
    }
  }

  @Override
  public void onSubscribe(Disposable s) {
    // Only the first upstream is accepted; the subscribe callback receives this observer, so it
    // can dispose early.
    if (DisposableHelper.setOnce(this, s)) {
      try {
        onSubscribeConsumer.accept(this);
      } catch (Throwable e) {
        Exceptions.throwIfFatal(e);
        s.dispose();
        onError(e);
      }
    }
  }

  @Override
  public void onError(Throwable e) {
    if (!isDisposed()) {
      lazySet(DisposableHelper.DISPOSED);
      try {
        onErrorConsumer.accept(e);
      } catch (Throwable ex) {
        Exceptions.throwIfFatal(ex);
        // When the error callback itself throws, the original exception and the new one are
        // reported together.
        RxJavaPlugins.onError(new CompositeException(e, ex));
      }
    } else {
      // Disposed or already terminated: nothing downstream can take it, so it goes to the global handler.
      RxJavaPlugins.onError(e);
    }
  }

  public boolean isDisposed() {
    return get() == DisposableHelper.DISPOSED;
  }

  @Override
  public void dispose() {
    DisposableHelper.dispose(this);
  }
}
