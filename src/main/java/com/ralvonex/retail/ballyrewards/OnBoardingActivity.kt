/*
 * Runs an ID-scan flow in a full-screen activity and reports its outcome to the JavaScript side as
 * React Native device events. onCreate themes the window and toolbar from the isDarkTheme extra,
 * builds a ScanAppConfiguration from intent extras and a JSON payload, and styles the scan
 * screens. It then starts the scan, registers a result listener and an analytics observer, and
 * shows the scan view. Results, cancellations, init errors and analytics all go out through
 * sendEvent. The source field is read from the payload and added to every analytics event.
 */
package com.ralvonex.retail.ballyrewards

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.ralvonex.chicago.ballyrewards.R
import com.facebook.react.modules.core.DeviceEventManagerModule
import analytics.AnalyticsEvent
import analytics.AnalyticsListener
import metadata.BoMetadata
import metadata.ScanBrand
import metadata.ScanMetadataInfo
import app.scanconfig.ScanAppConfiguration
import app.scanconfig.ScanAppStyle
import org.json.JSONException
import org.json.JSONObject
import scan.ScanErrorType
import scan.ScanListener
import scan.ScanManager
import scan.ScanProgress
import scan.ScanResult
import databinding.ActivityOnboardingBinding

class OnBoardingActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOnboardingBinding
    private val requestCode = 112
    /**
     * Replaced in onCreate by the payload's "source" value when that key exists, and read each
     * time the analytics observer fires.
     */
    private var source = "registration" //by default it will be registration flow

    /**
     * Emits through the context returned by BridgeModule; the safe calls skip the emit when there
     * is no context, and any exception thrown while emitting is dropped so delivery problems do
     * not interrupt the activity.
     */
    private fun sendEvent(eventName: String, payload: String) {
        try {
            val reactContext = BridgeModule.getReactContextStaticInstance()
            reactContext?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(eventName, payload)
        } catch (e: Exception) {

        }
    }

    /**
     * Shallow copy that keeps org.json value types: a nested object stays a JSONObject and a JSON
     * null stays JSONObject.NULL. For example, {"source":"login","n":1} gives source→"login" and
     * n→1.
     */
    fun jsonToMap(json: JSONObject): Map<String, Any?> {
        val map = mutableMapOf<String, Any?>()
        for (key in json.keys()) {
            map[key] = json[key]
        }
        return map
    }

    /**
     * Back press sends the same ONBOARDING_CANCELLED event as the toolbar up button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        sendEvent("ONBOARDING_CANCELLED", "Onboarding cancelled event")
        finish()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so that the window lays out behind the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        val isDarkTheme: Boolean = intent.getBooleanExtra("isDarkTheme", false)
        val statusBarColorString: String = if (isDarkTheme) "#292a2d" else "#C00100"
        val currentAPIVersion = Build.VERSION.SDK_INT
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.parseColor(statusBarColorString)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Same colour choice as the status bar, written with the condition inverted.
        val barColorString: String = if (!isDarkTheme) "#C00100" else "#292a2d"
        binding.toolbar.setBackgroundColor(android.graphics.Color.parseColor(barColorString))
        val ballysLogo: ImageView = requireViewById(R.id.ballys_logo_image_view)
        // SRC_IN keeps only the logo's shape and fills it with the chosen colour.
        val ballysLogoColor: String = if (isDarkTheme) "#EF0502" else "#FFFFFF"
        ballysLogo.setColorFilter(
            android.graphics.Color.parseColor(ballysLogoColor),
            android.graphics.PorterDuff.Mode.SRC_IN
        )
        setSupportActionBar(binding.toolbar)
        // supportActionBar is non-null here only because setSupportActionBar ran just above. The
        // up arrow enabled here is later toggled by the scan listener.
        supportActionBar!!.setTitle("")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        if (currentAPIVersion > 32) {
            if (!shouldShowRequestPermissionRationale(requestCode.toString())) {
                requestPostNotificationPermission()
            }
        }
        // Stays null if reading the extras or parsing the payload throws. The styling and listener
        // setup below still run, but no scan is started.
        var scanConfig: ScanAppConfiguration? = null
        try {
            val scanIdPayload: String? = intent.getStringExtra("scanIdPayload")
            val scanAPIKey: String = intent.getStringExtra("scanAPIKEY") ?: ""
            val scanBASEURL: String = intent.getStringExtra("scanBASEURL") ?: ""
            val uploadAPIKey: String = intent.getStringExtra("uploadAPIKEY") ?: ""
            val uploadBASEURL: String = intent.getStringExtra("uploadBASEURL") ?: ""
            // A missing or malformed scanIdPayload makes this throw JSONException, which the first
            // catch handles.
            val jsonObject: JSONObject = JSONObject(scanIdPayload ?: "")
            val requestPayload = jsonToMap(jsonObject)
            val launchDarklyMobileKey = intent.getStringExtra("launchDarklyMobileKey") ?: ""
            val siteCode: String = intent.getStringExtra("siteCode") ?: ""
            val state: String? = intent.getStringExtra("state") ?: ""
            // toString is used, so a non-string value such as 5 becomes "5".
            if (requestPayload.containsKey("source")) {
                source = requestPayload["source"].toString()
            }
            println("siteCode and state value====== $siteCode+$state")

            // The whole parsed payload map, including source, goes to the scanner as params. The
            // state extra fills branchCode and siteCode fills branchValue.
            scanConfig = ScanAppConfiguration(
                baseUploadUrl = uploadBASEURL,
                uploadApiKey = uploadAPIKey,
                baseScanUrl = scanBASEURL,
                scanApiKey = scanAPIKey,
                retryCount = 2,
                imageQuality = 100,
                manualRetryOption = 3,
                params = requestPayload,
                launchDarklyMobileKey = launchDarklyMobileKey,
                boMetadata = BoMetadata(
                    scanMetadataInfo = ScanMetadataInfo(
                        brand = ScanBrand.Retail,
                        brandValue = "3.4",
                        branchCode = state,
                        branchValue = siteCode
                    )
                )
            )
        } catch (e: JSONException) {
            // Both catches print the trace, send INIT_ERROR with the exception message and call
            // finish(). finish() does not return, so onCreate continues with scanConfig still
            // null.
            e.printStackTrace()
            sendEvent("INIT_ERROR", "Failed to parse JSON: ${e.message}")
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
            sendEvent("INIT_ERROR", "An unknown error occurred: ${e.message}")
            finish()
        }
        // Fields common to both themes are set around the theme branch; only the colours inside
        // the if/else differ by theme.
        val scanAppStyle = ScanAppStyle()
        //TODO: modify following colours
        scanAppStyle.colors.userInformationTitleTextColor = (if (isDarkTheme) "#E4E2E6" else "#303034")
        // Icons
        val roundedDialogue: Int = if (isDarkTheme) R.drawable.onboarding_rounded_dialogue else R.drawable.onboarding_rounded_dialogue_white
        scanAppStyle.icons.reviewSheetBackgroundDrawableResId = roundedDialogue

        val scanRetakeIcon: Int = if (isDarkTheme) R.drawable.onboarding_ic_retake else R.drawable.onboarding_ic_retake_red
        scanAppStyle.icons.reviewSheetRetakeIconResId = scanRetakeIcon

        // Dark_Theme
        if (isDarkTheme) {
            scanAppStyle.colors.reviewBottomSheetRetakeTextColor = "#FFB4A8"
            scanAppStyle.colors.verificationScreenBackgroundColor = "#0C0313"
            scanAppStyle.colors.verificationScreenProgressBarColor = "#EC0000"
            scanAppStyle.colors.verificationScreenLoadingTitleTextColor = "#E4E2E6"
            scanAppStyle.colors.verificationScreenLoadingDescriptionTextColor = "#E4E2E6"
            scanAppStyle.colors.userInformationLabelTextColor = "#E4E2E6"
            scanAppStyle.colors.userInformationHintEditTextColour = "#E4E2E6"
        } else {
            // Light_Theme
            scanAppStyle.colors.reviewBottomSheetRetakeTextColor = "#EF0502"
            scanAppStyle.colors.verificationScreenBackgroundColor = "#FFFFFF"
            scanAppStyle.colors.verificationScreenProgressBarColor = "#EF0502"
            scanAppStyle.colors.verificationScreenLoadingTitleTextColor = "#303034"
            scanAppStyle.colors.verificationScreenLoadingDescriptionTextColor = "#303034"
            scanAppStyle.colors.userInformationLabelTextColor = "#303034"
            scanAppStyle.colors.userInformationHintEditTextColour = "#303034"
        }

        val scanNoMatch: Int = if (isDarkTheme) R.drawable.onboarding_verification_failed_chicago else R.drawable.onboarding_verification_failed_chicago_white
        scanAppStyle.icons.verifyErrorIconResId = scanNoMatch


        // Applied in both themes: white confirm text and the same selector background for the
        // primary and secondary review buttons.
        scanAppStyle.colors.reviewBottomSheetConfirmTextColor = "#FFFFFF"
        scanAppStyle.icons.reviewSheetPrimaryBtnBgDrawableResId = R.drawable.onboarding_primary_button_bg_selector
        scanAppStyle.icons.reviewSheetSecondaryBtnBgDrawableResId = R.drawable.onboarding_primary_button_bg_selector
        // Runs only when the configuration was built. After an init failure the activity is
        // already finishing and no scan starts.
        scanConfig?.let {
            ScanManager.startScan(this, it, scanAppStyle)
        }
        ScanManager.setResultChannel(object : ScanListener<String> {
            override fun onScanProgress(scanProgress: ScanProgress) {
                when (scanProgress) {
                    // Hides and disables the toolbar up button once this progress step arrives;
                    // onScanReset restores it. runOnUiThread posts the change when called off the
                    // main thread and runs it directly otherwise.
                    ScanProgress.BACK_LOOKS_GOOD -> {
                        runOnUiThread {
                            supportActionBar?.let { actionBar ->
                                actionBar.setDisplayHomeAsUpEnabled(false)
                                actionBar.setHomeButtonEnabled(false)
                            }
                        }

                    }

                    else -> {
                    }
                }
            }

            // Builds one event/payload pair and sends it, then finishes, only when both are
            // non-null. A Success whose value is null clears event, so nothing is sent and the
            // activity stays open. Result types other than Failure and Success also leave both
            // null.
            override fun onScanResult(scanResult: ScanResult<String>, success: Boolean) {
                var event: String? = null
                var payload: String? = null

                if (scanResult is ScanResult.Failure) {
                    event = "SCAN_FAILED"
                    when (scanResult.getErrorType()) {

                        // These three error types send a JSON object. JSONObject.put with a null
                        // value leaves that key out, so a null message or errorData is simply
                        // absent from the payload.
                        ScanErrorType.NO_INTERNET_CONNECTION,
                        ScanErrorType.SCAN_ID_VERIFICATION_FAILED,
                        ScanErrorType.SCAN_ID_UPLOAD_FAILED -> {
                            val errorJson = JSONObject().apply {
                                put("message", scanResult.getErrorType()?.getMessage(this@OnBoardingActivity))
                                put("errorData", scanResult.getValue())
                                put("errorCode", scanResult.getCode())
                            }
                            payload = errorJson.toString()
                        }

                        else -> {
                            // Every other failure type still sends SCAN_FAILED, but with this
                            // fixed text instead of JSON.
                            payload = "undetermined error from scan"
                        }
                    }
                } else if (scanResult is ScanResult.Success) {

                    event = "SCAN_COMPLETED"
                    val scanResultPayload = scanResult.getValue()
                    if (scanResultPayload == null) {
                        event = null
                    } else {
                        payload = scanResultPayload
                    }
                }
                if (event != null && payload != null) {

                    sendEvent(event, payload)
                    finish()
                }
            }

            // Reverses the BACK_LOOKS_GOOD change and makes the up button visible and usable
            // again.
            override fun onScanReset() {
                runOnUiThread {
                    supportActionBar?.let { actionBar ->
                        actionBar.setDisplayHomeAsUpEnabled(true)
                        actionBar.setHomeButtonEnabled(true)
                    }
                }
            }

        })

        // Copies the event parameters into a new map, so adding source does not touch the event's
        // own map. The source key overwrites any "source" parameter. Example output:
        // {"name":"x","parameters":{"a":1,"source":"registration"}}.
        ScanManager.setEventObserver(object : AnalyticsListener {
            override fun onEvent(response: AnalyticsEvent) {
                val requestPayload: MutableMap<String, Any?> = mutableMapOf()
                response.parameters?.let { requestPayload.putAll(it) }
                requestPayload["source"] = source
                val eventJson = JSONObject().apply {
                    put("name", response.name)
                    put("parameters", JSONObject(requestPayload))
                }
                sendEvent("SEND_ANALYTICS_EVENT", eventJson.toString())
            }
        })
        // Called last, after both listeners are registered.
        showScanView()
    }

    /**
     * The up button follows the back-press path: it sends a cancellation event, finishes and
     * consumes the click. Other items fall through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                sendEvent("ONBOARDING_CANCELLED", "Onboarding cancelled event")
                finish()
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun requestPostNotificationPermission() {
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == this.requestCode) { //Checking the request code of our request
            if (grantResults.isNotEmpty()) {
                val grantResult = grantResults[0]
            }
        }
    }

    /**
     * Hosts the scan UI inside view_container from the inflated activity layout.
     */
    private fun showScanView() {
        ScanManager.showScanView(R.id.view_container)
    }

}
