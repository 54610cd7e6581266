/*
 * Steps of a max credit request, declared as idle, requesting, then received.
 */
package common;

public enum MaxCreditLimitState {
    IDLE, REQUESTING, RECEIVED
}
