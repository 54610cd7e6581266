/*
 * Suspends a coroutine until a Play services Task finishes, then returns its result, rethrows its
 * exception or cancels the coroutine if the task was cancelled.
 */
package app.task

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

public suspend fun <T> Task<T>.await(): T = awaitInternal(null)

private suspend fun <T> Task<T>.awaitInternal(cancellationToken: CancellationTokenSource?): T {
  // A task that has already finished is answered at once, with no listener and no suspension.
  if (isComplete) {
    exception?.apply { throw this }
    if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
    return result
  } else {
    // The listener is registered with DirectExecutor and resumes the continuation exactly once, on
    // whichever outcome the finished task reports.
    return suspendCancellableCoroutine { cont ->
      addOnCompleteListener(DirectExecutor, OnCompleteListener { task ->
          val exception = task.exception
          if (exception == null) {
            if (task.isCanceled) {
              // Cancelling the continuation makes the awaiting caller receive a
              // CancellationException.
              cont.cancel()
            } else {
              cont.resume(task.result)
            }
          } else {
            cont.resumeWithException(exception)
          }
      })
      // await passes null here, so cancelling the caller does not cancel the underlying task.
      cancellationToken?.apply { cont.invokeOnCancellation { cancel() } }
    }
  }
}
