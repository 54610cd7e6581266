/*
 * Lazily creates one shared InstanceProvider on the first getInstance call and returns it
 * afterwards.
 */
package com.ralvonex.retail.ballyrewards;

public class InstanceProvider implements SingletonContract {

  private static InstanceProvider instance;
  public static InstanceProvider getInstance() {
    if (null == instance) {
      instance = new InstanceProvider();
    }
    return instance;
  }

}
