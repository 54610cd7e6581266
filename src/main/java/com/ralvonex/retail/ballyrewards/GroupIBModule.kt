/*
 * Lets JavaScript build a c_2 instance from a customer ID and target URL, then later pass a user
 * login ID to it. initGroupIBSDK must succeed before setGibSDKAttributes, because gibSdk is
 * assigned only there.
 */
package com.ralvonex.retail.ballyrewards

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.group_ib.sdk.c_2
import com.group_ib.sdk.e_2

import java.util.UUID

class GroupIBModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * lateinit: reading it before initGroupIBSDK has assigned it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var gibSdk: c_2
    override fun getName(): String {
        return "GroupIBModule"
    }

    private fun fetchCookieInfo() {
        val tokens = gibSdk.e()
        tokens?.entries?.forEach { (key, value) -> }
    }

    private fun sendEvent(eventName: String, params: String) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun initGroupIBSDK(
        gibCustomerID: String,
        gibTargetUrl: String,
        accountCountry: String,
        promise: Promise
    ) {
        try {
            // If either string is empty, the promise is rejected and no SDK call is made.
            if (gibCustomerID.isEmpty() || gibTargetUrl.isEmpty()) {
                promise.reject("Customer ID and Target URL is required", "")
            } else {
                e_2.a()

                // Group IB SDK
                gibSdk = c_2.f(reactApplicationContext)
                    .l(gibCustomerID)
                    .o(gibTargetUrl)
                    .d(c_2.b_2.CellsCollectionCapability)
                    .d(c_2.b_2.AccessPointsCollectionCapability)
                    .d(c_2.b_2.LocationCapability)
                    .d(c_2.b_2.ActivityCollectionCapability)
                    .d(c_2.b_2.PackageCollectionCapability)
                    .d(c_2.b_2.MotionCollectionCapability)
                    .d(c_2.b_2.GlobalIdentificationCapability)
                    .d(c_2.b_2.CloudIdentificationCapability)
                    .run()

                // A new random UUID with a fixed prefix is generated on every successful init
                // call.
                gibSdk.n("BallyRewards_" + UUID.randomUUID().toString())
                gibSdk.j("account_country", accountCountry)
                fetchCookieInfo()
                // The promise resolves only after every chained call above has returned without
                // throwing; any exception rejects it instead.
                promise.resolve("SDK successfully registered")
            }
        } catch (e: Exception) {
            e.printStackTrace();
            promise.reject("GIB SDK ERROR : ", e)
        }
    }

    @ReactMethod
    fun setGibSDKAttributes(
        userLoginID: String
    ) {
        // When called before a successful init, the uninitialized-property exception is caught
        // here and only printed, and JavaScript gets no signal.
        try {
            gibSdk.m(userLoginID);
            gibSdk.j("user_id", userLoginID);
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
