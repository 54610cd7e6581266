/*
 * Exposes openCardScanner to React Native JavaScript, which passes an options map; the call starts
 * ElevateActivity with the map's four values as intent extras. ElevateActivity then forwards those
 * extras to its fragment, so the keys used here must match the ones it reads.
 */
package com.ralvonex.retail.ballyrewards

import android.content.Intent

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

public class ElevateBridgeModule internal constructor(private val reactContext: ReactApplicationContext) :
      ReactContextBaseJavaModule(reactContext) {
  init {
    reactContextStatic = reactContext
  }


    /**
     * JavaScript looks this module up by this exact string.
     */
    override fun getName(): String {
        return "ElevateBridgeModule"
    }

    // Method to send events to React Native
    private fun sendEvent(eventName: String, params: String) {
        reactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }


    @ReactMethod
    fun openCardScanner(options: ReadableMap) {

        // With no activity current (app in the background or reloading) the request is dropped.
        val activity = currentActivity ?: return

        // The value read as "siteCode" is held in siteId but written back under the "siteCode" key
        // that ElevateActivity reads.
        val siteId = options.getString("siteCode")
        val state = options.getString("state")
        val isDarkTheme = options.getBoolean("isDarkTheme")
        val isAutoCaptureEnabled = options.getBoolean("isAutoCaptureEnabled")


        // The extras below use the same four keys that ElevateActivity.onCreate reads.
        val intent = Intent(activity, ElevateActivity::class.java)
        intent.putExtra("siteCode", siteId)
        intent.putExtra("state", state)
        intent.putExtra("isDarkTheme", isDarkTheme)
        intent.putExtra("isAutoCaptureEnabled", isAutoCaptureEnabled)
        intent.flags=Intent.FLAG_ACTIVITY_NEW_TASK
        // The intent carries FLAG_ACTIVITY_NEW_TASK, so the screen opens in a new task.
        activity.startActivity(intent)

    }




  companion object {
    private var reactContextStatic: ReactApplicationContext? = null
  }
}
