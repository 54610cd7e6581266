package app.math

import app.random.DefaultRandom
import app.random.Random
import java.lang.reflect.Method

public open class ThrowableSuppressor {
  public open fun defaultPlatformRandom(): Random = DefaultRandom()
  public open fun addSuppressed(cause: Throwable, exception: Throwable) {
    // Does nothing when the runtime lacks addSuppressed, so callers need no version check.
    SuppressionMethods.addSuppressedMethod?.invoke(cause, exception)
  }
  /**
   * Throwable's `addSuppressed(Throwable)` and `getSuppressed()` methods, looked up by reflection;
   * each is `null` if the runtime does not provide it.
   */
  private object SuppressionMethods {
    val addSuppressedMethod: Method?
    val getSuppressedMethod: Method?
    init {
      // The lookup runs once, on first access to this object.
      val methods = Throwable::class.java.methods
      addSuppressedMethod = methods.firstOrNull {
        it.name == "addSuppressed" && it.parameterTypes.single() == Throwable::class.java
      }
      getSuppressedMethod = methods.firstOrNull { it.name == "getSuppressed" }
    }
  }
}
