/*
 * A FlowCollector that does not collect: every emit rethrows the stored exception. sneakyThrow
 * lets checked throwables pass without being declared, and AbortKt.checkAborted recognises
 * collectors of this type.
 */
package flow;

import kotlin.Unit;

public final class AbortFlowException implements FlowCollector<Object> {
    public Throwable exception;

    @Override
    public Object emit(Object obj, kotlin.coroutines.Continuation<? super Unit> continuation) {
        try {
            throw exception;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
