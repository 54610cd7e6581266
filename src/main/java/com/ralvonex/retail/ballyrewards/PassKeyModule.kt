/*
 * Exposes passkey registration and login to JavaScript as a React Native module. initPassKey must
 * be called first: it creates the PassKeyAuthentication for the current AppCompatActivity and
 * installs one callback. Each request method records its type in passkeyType, then starts the
 * request. The callback uses the last recorded type to pick one of four success or failure events.
 * Calling a request before initPassKey touches an uninitialized lateinit field and throws.
 */
package com.ralvonex.retail.ballyrewards

import androidx.appcompat.app.AppCompatActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import passkey.PassKeyAuthentication

class PassKeyModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    private lateinit var passKeyAuthentication: PassKeyAuthentication
    /**
     * Only one type is tracked. A second request overwrites it, so the next callback is reported
     * under the newer type.
     */
    private lateinit var passkeyType: PasskeyType

    enum class PasskeyType {
        REGISTER, LOG_IN
    }

    private fun sendEvent(eventName: String, payload: String) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, payload)
    }


    /**
     * Fails with ACTIVITY_ERROR when there is no current activity or it is not an
     * AppCompatActivity.
     */
    @ReactMethod
    fun initPassKey(promise: Promise) {
        val currentActivity = currentActivity
        if (currentActivity != null) {
            if (currentActivity is AppCompatActivity) {
                passKeyAuthentication = PassKeyAuthentication(currentActivity)
                // A null or empty error counts as success, and the result string is forwarded
                // unchanged.
                passKeyAuthentication.setCallback { result, error ->
                    if (error == null || error.isEmpty()) {
                        // Handle the result
                        when (passkeyType) {
                            PasskeyType.REGISTER -> sendEvent("onPassKeyRegisterSuccess", result)

                            PasskeyType.LOG_IN -> sendEvent("onPassKeyLogInSuccess", result)
                        }
                    }
                    else {
                        // Handle the error
                        when (passkeyType) {
                            PasskeyType.REGISTER -> sendEvent("onPassKeyRegisterFailure", error)

                            PasskeyType.LOG_IN -> sendEvent("onPassKeyLogInFailure", error)
                        }
                    }
                }
            }else{
                promise.reject("ACTIVITY_ERROR", "Current activity is null or not AppCompatActivity")
            }
        } else {
            promise.reject("ACTIVITY_ERROR", "Current activity is null or not AppCompatActivity")
        }
        promise.resolve("true")
    }

    /**
     * Runs synchronously on the JS thread and returns nothing; the outcome arrives later as an
     * event. A missing challenge skips the request without sending any event.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun requestPassKeyLogin(options: ReadableMap) {
        passkeyType = PasskeyType.LOG_IN
        options.getString("challenge")?.let { challenge ->
            passKeyAuthentication.requestPassKeyLogin(
                challenge = challenge
            )
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun requestPassKeyRegister(options: ReadableMap) {
        passkeyType = PasskeyType.REGISTER
        val userName = options.getString("userName")
        val challenge = options.getString("challenge")
        val displayName = options.getString("userDisplayName")
        // Both userName and challenge must be non-empty, while displayName may be null and is
        // passed through. Otherwise no request is made, although passkeyType has already changed.
        if (!userName.isNullOrEmpty() && !challenge.isNullOrEmpty()) {
            passKeyAuthentication.requestPassKeyRegister(
                userName = userName,
                challenge = challenge,
                displayName = displayName
            )
        }
    }


    /**
     * Name under which JavaScript finds this module.
     */
    override fun getName(): String {
        return "PassKeyModule"
    }
}
