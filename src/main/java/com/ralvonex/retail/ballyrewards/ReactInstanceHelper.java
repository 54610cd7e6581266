/*
 * Offers a static prepare hook that takes an Android context and a React instance manager.
 */
package com.ralvonex.retail.ballyrewards;

import android.content.Context;

import com.facebook.react.ReactInstanceManager;

public class ReactInstanceHelper {
  public static void prepare(Context context, ReactInstanceManager instanceManager) {
  }
}
