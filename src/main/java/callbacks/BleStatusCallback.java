/*
 * Adds nothing to StateListener; implementers must still provide onError, its only abstract
 * method.
 */
package callbacks;

public interface BleStatusCallback extends StateListener {
}
