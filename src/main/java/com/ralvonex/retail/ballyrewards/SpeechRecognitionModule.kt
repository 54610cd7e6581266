/*
 * Lets JavaScript start and stop speech recognition through SpeechRecognizerHelper, and tells this
 * module when the app moves to the background. Each startSpeechRecognition call releases any
 * previous helper and builds a new one. It then checks permission and audio availability on the UI
 * thread before it starts listening. The helper's callbacks, destroySpeech and
 * checkAppIsInBackground share the helper reference and two flags. JavaScript must report its
 * background state through checkAppIsInBackground for results to be held back and a running
 * session to be cut off.
 */
package com.ralvonex.retail.ballyrewards

import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.speech.SpeechError
import app.speech.SpeechRecognizerHelper
import app.speech.SpeechResultCallback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

/**
 * Bridges SpeechRecognizerHelper to JavaScript. Results and recognizer errors reach JS as
 * "onSpeechResult" and "onError" device events; the promises only tell whether a call took effect.
 */
class SpeechRecognitionModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Replaced on every start call; the result and error callbacks release it and set it to null,
     * so the next start always builds a new helper.
     */
    private var speechRecognizerManager: SpeechRecognizerHelper? = null
    /**
     * Set only after startListening runs on the UI thread. destroySpeech, a result and an error
     * clear it.
     */
    private var isSpeechStarted = false
    /**
     * Changed only by checkAppIsInBackground; while true, final results are dropped but onError
     * events are still emitted.
     */
    private var isAppBackground = false
    private val handler = Handler(Looper.getMainLooper())

    override fun getName(): String {
        return "SpeechRecognitionModule"
    }

    @ReactMethod
    fun startSpeechRecognition(promise: Promise) {
        try {
            val currentActivity = currentActivity

            // The helper is built with this activity, so it must be an AppCompatActivity; the
            // catalyst check makes sure a JS side exists to receive events.
            if (currentActivity == null || currentActivity !is AppCompatActivity || !reactApplicationContext.hasActiveCatalystInstance()) {
                promise.reject("ACTIVITY_ERROR", "Current activity is null, not AppCompatActivity, or CatalystInstance is inactive.")
                return
            }

            // Stops and releases the earlier recognizer first, so it does not keep listening
            // alongside the new one.
            if (speechRecognizerManager != null) {
                speechRecognizerManager?.stopListening()
                speechRecognizerManager?.releaseRecognizer()
            }

            // Both terminal callbacks clear isSpeechStarted and drop the helper, so a session ends
            // on its first result or error.
            speechRecognizerManager = SpeechRecognizerHelper(currentActivity, object : SpeechResultCallback {
                override fun onResult(result: String) {
                    if (!isAppBackground) {
                        sendEvent("onSpeechResult", result)
                    }
                    isSpeechStarted = false
                    speechRecognizerManager?.releaseRecognizer()
                    speechRecognizerManager = null
                }

                override fun onPartialResult(result: String) {
                    // Partial results are not used
                }

                override fun onError(errorCode: SpeechError) {
                    sendEvent("onError", errorCode.name)
                    isSpeechStarted = false
                    speechRecognizerManager?.releaseRecognizer()
                    speechRecognizerManager = null
                }
            })

            // The promise settles inside this runnable, after startSpeechRecognition has already
            // returned.
            currentActivity.runOnUiThread {
                if (speechRecognizerManager?.hasRecordAudioPermission() == true) {
                    if (speechRecognizerManager?.isAudioUnavailable(currentActivity) == true) {
                        // Busy audio is reported twice: once as an onError event and once as the
                        // promise rejection.
                        sendEvent("onError", SpeechError.ERROR_RECOGNIZER_BUSY.name)
                        promise.reject("ERROR_RECOGNIZER_BUSY", "Audio is in use")
                    } else {
                            speechRecognizerManager?.startListening()
                            isSpeechStarted = true
                            promise.resolve(true)
                    }
                } else {
                    // The permission prompt is requested, but the promise rejects at once;
                    // JavaScript has to call start again after the user grants permission.
                    speechRecognizerManager?.requestRecordPermission()
                    promise.reject("PERMISSION_ERROR", "Audio permission not granted")
                }
            }

        } catch (e: Exception) {
            // Covers only failures while the helper is built and the runnable is posted; the
            // runnable runs later, outside this try.
            promise.reject("EXCEPTION_ERROR", "Error starting speech recognition: ${e.message}")
        }
    }

    @ReactMethod
    fun stopSpeechRecognition(promise: Promise) {
        try {
            // Resolves true once the stop is queued; if there is no current activity, nothing is
            // stopped.
            destroySpeech()
            promise.resolve(true)
        } catch (e: Exception) {
            promise.reject("EXCEPTION_ERROR", "Error stopping speech recognition: ${e.message}")
        }
    }

    /**
     * Stops listening but keeps the helper; it is released by the next start or by a result or
     * error callback.
     */
    fun destroySpeech() {
        val currentActivity = currentActivity
        currentActivity?.runOnUiThread {
            speechRecognizerManager?.stopListening()
            isSpeechStarted = false
        }
    }

    // Function to send events to JavaScript
    private fun sendEvent(eventName: String, payload: String) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, payload)
    }

    // Stores the app's background state and stops a running recognition when the app goes to the background
    @ReactMethod(isBlockingSynchronousMethod = true)
    fun checkAppIsInBackground(options: ReadableMap) {
        // Runs synchronously on the JS thread, for example {isAppBackground: true} during a
        // session stops it and emits onError "SOMETHING_WENT_WRONG", while false only resets the
        // flag so later results are sent.
        try {
            isAppBackground = options.getBoolean("isAppBackground")
            if (isAppBackground && isSpeechStarted) {
                destroySpeech()
                sendEvent("onError", "SOMETHING_WENT_WRONG")
            }
        } catch (e: Exception) {
        }
    }
}
