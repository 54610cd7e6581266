/*
 * Exercises small utility types, one behaviour per test: type capture through an anonymous
 * TypeToken subclass, supplier memoizing and toString building, lazy values in two thread-safety
 * modes, the last element of stepped progressions, and an RxJava observer built from callbacks.
 * Every expected value is fixed by hand.
 */
package pieces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.math.ProgressionUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import kotlin.Lazy;
import lazy.LazyKt;
import lazy.LazyThreadSafetyMode;
import org.junit.Test;
import reflect.typetoken.TypeToken;
import rx.internal.observers.CallbackObserver;
import util.base.MoreObjects;
import util.base.Supplier;
import util.base.Suppliers;

public class JavaPiecesTest {
  @Test
  public void typeTokenCapturesTheTypeArgument() {
    // The empty anonymous subclass records List<String> as its superclass type argument, which the
    // token reads back as raw type and argument.
    TypeToken<List<String>> token = new TypeToken<List<String>>() {};
    assertEquals(List.class, token.getRawType());
    assertEquals(String.class, ((ParameterizedType) token.getType()).getActualTypeArguments()[0]);
    assertEquals(TypeToken.get(String.class), TypeToken.fromType(String.class));
    assertNotEquals(TypeToken.get(String.class), token);
  }

  @Test
  public void memoizedSupplierCallsItsDelegateOnce() {
    AtomicInteger calls = new AtomicInteger();
    // The delegate numbers its calls, so a second v1 shows it ran once.
    Supplier<String> memo = Suppliers.memoize(() -> "v" + calls.incrementAndGet());
    assertEquals("v1", memo.get());
    assertEquals("v1", memo.get());
    assertEquals(1, calls.get());
    // Memoizing an already memoized supplier hands back the same instance.
    assertTrue(memo == Suppliers.memoize(memo));
    // The output is named after the class of the argument, String for "x"; unnamed values print
    // bare, null prints as null, and the int array prints by its contents.
    assertEquals("String{1, null, [1, 2]}",
        MoreObjects.toStringHelper("x").add(1).add(null).add(new int[] {1, 2}).toString());
  }

  @Test
  public void lazyValuesAreComputedOnceInEachMode() {
    AtomicInteger calls = new AtomicInteger();
    Lazy<Integer> lazy = LazyKt.lazyOf(calls::incrementAndGet);
    Lazy<Integer> unsafe = LazyKt.lazyOfMode(LazyThreadSafetyMode.NONE, calls::incrementAndGet);
    // Both lazies share one counter: the first takes 1, so the NONE-mode one computes 2, and
    // neither computes again on a second read.
    assertEquals(Integer.valueOf(1), lazy.getValue());
    assertEquals(Integer.valueOf(1), lazy.getValue());
    assertEquals(Integer.valueOf(2), unsafe.getValue());
    assertEquals(Integer.valueOf(2), unsafe.getValue());
  }

  @Test
  public void progressionLastElementStepsUpAndDown() {
    // 0, 3, 6, 9 stop before 10, giving 9; stepping -3 from 10 gives 10, 7, 4, 1, giving 1.
    assertEquals(9, ProgressionUtils.getProgressionLastElement(0, 10, 3));
    assertEquals(1, ProgressionUtils.getProgressionLastElement(10, 0, -3));
  }

  @Test
  public void callbackObserverForwardsValuesAndTurnsAFailingOnNextIntoOnError() {
    List<Object> seen = new ArrayList<>();
    CallbackObserver<Integer> observer = new CallbackObserver<>(seen::add, seen::add, () -> seen.add("done"), d -> seen.add("sub"));
    Observable.just(1, 2).subscribe(observer);
    // The subscribe callback runs first, then each value, then completion, after which the
    // observer reports itself disposed.
    assertEquals(Arrays.asList("sub", 1, 2, "done"), seen);
    assertTrue(observer.isDisposed());

    List<Object> failed = new ArrayList<>();
    IllegalStateException boom = new IllegalStateException("boom");
    // The onNext callback throws on the first value; that exception reaches the error callback,
    // and neither the second value nor completion follows.
    Observable.just(1, 2).subscribe(new CallbackObserver<Integer>(v -> { throw boom; }, failed::add, () -> failed.add("done"), Disposable::isDisposed));
    assertEquals(Arrays.asList(boom), failed);
  }
}
