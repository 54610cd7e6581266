/*
 * A React Native module, exposed to JavaScript as BallyNativeBridge, that lets scripts show a
 * toast, which is echoed back as an event, and launch the onboarding activity with a payload and
 * configuration strings. The JavaScript payload map is converted recursively into an org.json
 * object, because only its string form is placed in an Intent extra. Each construction overwrites
 * two static context fields, so they hold the context of whichever instance was built last.
 */
package com.ralvonex.retail.ballyrewards;

import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeModule extends ReactContextBaseJavaModule {
    /**
     * Used by sendEvent to reach the JavaScript event emitter; it is static, so all instances
     * share it.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Holds the same context as reactContext and is the one other code reads through
     * getReactContextStaticInstance.
     */
    private static ReactApplicationContext reactContextStaticInstance;
    private final SingletonContract scanAppInterface;

    public BridgeModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        scanAppInterface = InstanceProvider.getInstance();
        reactContextStaticInstance = context;
    }

    @NonNull
    @Override
    public String getName() {
        return "BallyNativeBridge";
    }

    /**
     * Walks the array by index and converts each element by its bridge type, recursing into nested
     * maps and arrays. An element whose put throws JSONException is logged and skipped, so the
     * result can be shorter than the input.
     */
    private JSONArray convertReadableArrayToJson(ReadableArray readableArray) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < readableArray.size(); i++) {
            try {
                switch (readableArray.getType(i)) {
                    case Null:
                        jsonArray.put(JSONObject.NULL);
                        break;
                    case Boolean:
                        jsonArray.put(readableArray.getBoolean(i));
                        break;
                    case Number:

                        // Bridge numbers are always read as double, whether or not they are
                        // integral.
                        jsonArray.put(readableArray.getDouble(i));
                        break;

                    case String:
                        jsonArray.put(readableArray.getString(i));
                        break;
                    case Map:
                        jsonArray.put(convertReadableMapToJson(readableArray.getMap(i)));
                        break;
                    case Array:
                        jsonArray.put(convertReadableArrayToJson(readableArray.getArray(i)));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * Converts each key's value the same way convertReadableArrayToJson converts elements,
     * recursing into nested maps and arrays. A value whose put fails is logged, and its key is
     * left out of the result.
     */
    private JSONObject convertReadableMapToJson(ReadableMap readableMap) {
        JSONObject jsonObject = new JSONObject();
        ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            switch (readableMap.getType(key)) {
                case Null:
                    try {
                        jsonObject.put(key, JSONObject.NULL);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Boolean:
                    try {
                        jsonObject.put(key, readableMap.getBoolean(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Number:
                    try {
                        jsonObject.put(key, readableMap.getDouble(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case String:
                    try {
                        jsonObject.put(key, readableMap.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Map:
                    try {
                        jsonObject.put(key, convertReadableMapToJson(readableMap.getMap(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case Array:
                    try {
                        jsonObject.put(key, convertReadableArrayToJson(readableMap.getArray(key)));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return jsonObject;
    }

    /**
     * Emits through the event emitter of the most recently constructed module's context;
     * JavaScript listeners for eventName receive the string value.
     */
    private void sendEvent(String eventName, String value) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, value);
    }


    @ReactMethod
    public void showToast(String message) {
        Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_SHORT).show();
        // After the toast is shown, the same message goes back to JavaScript as a MESSAGE_SHOWN
        // event.
        sendEvent("MESSAGE_SHOWN", message);
    }

    @ReactMethod
    public void startOnboardingJourney(ReadableMap payload, String scanAPIKEY, String scanBASEURL, String uploadAPIKEY, String uploadBASEURL, Boolean isDarkTheme, String launchDarklyMobileKey, String siteCode, String state) {
        // The payload becomes a JSON string extra under scanIdPayload; every other argument is
        // copied unchanged into an extra named after its parameter.
        JSONObject jsonObject = convertReadableMapToJson(payload);
        Intent migrationIntent = new Intent(this.getCurrentActivity(), OnBoardingActivity.class);
        migrationIntent.putExtra("scanIdPayload", jsonObject.toString());
        migrationIntent.putExtra("scanAPIKEY", scanAPIKEY);
        migrationIntent.putExtra("scanBASEURL", scanBASEURL);
        migrationIntent.putExtra("uploadAPIKEY", uploadAPIKEY);
        migrationIntent.putExtra("uploadBASEURL", uploadBASEURL);
        migrationIntent.putExtra("isDarkTheme", isDarkTheme);
        migrationIntent.putExtra("launchDarklyMobileKey", launchDarklyMobileKey);
        migrationIntent.putExtra("siteCode", siteCode);
        migrationIntent.putExtra("state", state);

        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK alone.
        migrationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.getCurrentActivity().startActivity(migrationIntent);
    }

    /**
     * Returns the context of the most recently constructed BridgeModule, or null if none has been
     * built yet.
     */
    public static ReactApplicationContext getReactContextStaticInstance() {
        return reactContextStaticInstance;
    }

}
