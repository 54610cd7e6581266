/*
 * Declares a factory that builds a ConnectivityTask from a state object and an owning service
 * instance.
 */
package app.core2;

import com.group_ib.sdk.MobileSdkService;

public interface TaskFactory {
    ConnectivityTask createTask(com.group_ib.sdk.c_2.b_2 state, MobileSdkService ownerInstance);
}
