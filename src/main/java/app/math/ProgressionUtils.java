/*
 * Computes the last value an arithmetic progression from start toward end actually reaches, never
 * passing end; a zero step throws.
 */
package app.math;

public final class ProgressionUtils {

    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {
            // Example: start 0, end 10, step 3 gives a difference of 1, so the last element is 9.
            return start < end ? end - modularDifference(end, start, step) : end;
        }
        if (step < 0) {
            return start > end ? end + modularDifference(start, end, -step) : end;
        }
        throw new IllegalArgumentException("Step is zero.");
    }

    private static final int modularDifference(int first, int second, int modulus) {
        return positiveMod(positiveMod(first, modulus) - positiveMod(second, modulus), modulus);
    }

    private static final int positiveMod(int value, int modulus) {
        int mod = value % modulus;
        return mod >= 0 ? mod : mod + modulus;
    }
}
