/*
 * Steps of a balance request, declared as idle, requesting, then received.
 */
package common;

public enum BalanceState {
    IDLE, REQUESTING, RECEIVED
}
