/*
 * A React Native module, exposed to JavaScript as BrazeManager, that configures the Braze SDK from
 * a JavaScript map and then hands the device's Firebase push token to Braze. The stored
 * application context serves both the configuration and the later asynchronous token registration.
 * Configuration happens first, so the Braze instance fetched in the token callback is already
 * configured.
 */
package com.ralvonex.retail.ballyrewards;

import android.util.Log;

import androidx.annotation.NonNull;

import com.braze.Braze;
import com.braze.configuration.BrazeConfig;
import com.braze.support.BrazeLogger;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.messaging.FirebaseMessaging;

public class BrazeManager extends ReactContextBaseJavaModule {
    private ReactApplicationContext reactContext;

    public BrazeManager(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "BrazeManager";
    }

    /**
     * Runs synchronously on the JavaScript side, so the caller waits until configuration returns;
     * the token registration below still finishes later on its own callback.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void CreateBrazeConnection(ReadableMap rm) {
        rm.getMap("NativeMap");

        String apiKey = rm.getString("apiKey");
        String endPoint = rm.getString("endPoint");

        BrazeConfig config = new BrazeConfig.Builder()
                .setApiKey(apiKey)
                .setFallbackFirebaseMessagingServiceEnabled(true)
                .setFallbackFirebaseMessagingServiceClasspath("com.ralvonex.retail.ballyrewards")
                .setCustomEndpoint(endPoint)
                .setSessionTimeout(60)
                .setHandlePushDeepLinksAutomatically(true)
                .setGreatNetworkDataFlushInterval(10)
                .build();

        Braze.configure(reactContext, config);
        BrazeLogger.setLogLevel(Log.VERBOSE);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    try {
                        // If the token fetch fails, Braze stays configured but gets no push token,
                        // and nothing is reported back to JavaScript.
                        if (!task.isSuccessful()) {
                            return;
                        }

                        String token = task.getResult();
                        if (token != null) {
                            Braze.getInstance(reactContext).setRegisteredPushToken(token);
                        }
                    } catch (Exception e) {
                        // Failures while registering the push token are ignored
                    }
                });
    }
}
