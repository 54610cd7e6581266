/*
 * Declares an empty marker interface, which InstanceProvider implements.
 */
package com.ralvonex.retail.ballyrewards;

public interface SingletonContract {
}
