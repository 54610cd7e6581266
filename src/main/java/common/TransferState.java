/*
 * Steps of a transfer, declared as idle, transferring, then transferred.
 */
package common;

public enum TransferState {
    IDLE, TRANSFERRING, TRANSFERRED
}
