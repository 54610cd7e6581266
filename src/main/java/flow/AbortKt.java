/*
 * checkAborted throws the stored exception when given an AbortFlowException and does nothing for
 * any other collector, including null. sneakyThrow lets checked throwables escape without being
 * declared.
 */
package flow;

final class AbortKt {
    public static final void checkAborted(FlowCollector<?> collector) {
        try {
            if (collector instanceof AbortFlowException) {
                throw ((AbortFlowException) collector).exception;
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
