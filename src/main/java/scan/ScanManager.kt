/*
 * Runs one document-scanning session inside a host activity and reports its outcome to a
 * registered listener. startScan must succeed first: it initializes preferences, clears them,
 * stores the configuration and optional style, builds the session view model, optionally starts
 * monitoring and remote config, then subscribes to the session's status and progress LiveData.
 * showScanView works only after that; it records the fragment container and restarts scanning.
 * Each status change becomes either a fragment swap in that container or a success or failure
 * callback on resultChannel, while progress values pass straight through. All state lives in this
 * singleton object.
 */
package scan

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import analytics.AnalyticsEvent
import analytics.AnalyticsListener
import analytics.AnalyticsTracker
import analytics.MonitoringClient
import app.autocapture.AutoCameraFragment
import app.prefs.prefsManager
import app.scanconfig.ScanAppConfiguration
import app.scanconfig.ScanAppStyle
import app.scanconfig.getBaseUploadUrl
import app.scanconfig.getDynatraceApplicationId
import app.scanconfig.getDynatraceBeaconUrl
import app.scanconfig.getLaunchDarklyMobileKey
import app.scanconfig.getUploadApiKey
import app.scan.ui.UploadStatusFragment
import capture.CaptureConfigProvider
import idscan.ScanResultFragment
import kotlin.jvm.internal.FunctionAdapter
import network.DocumentRepository
import onboarding.state.AppState
import onboarding.state.CaptureStatus
import onboarding.util.obtainOnboardingViewModel
import onboarding.util.logInfoForClass
import onboarding.util.logDebugForClass
import onboarding.util.logError

object ScanManager {
    /**
     * Set to true only at the end of a successful startScan and not reset by any method here; it
     * gates showScanView.
     */
    private var initialized = false

    /**
     * Assigned by startScan before observers are registered, so showScreen and observeScanData
     * always find it set when reached that way.
     */
    private lateinit var activity: AppCompatActivity
    private var scanSession: AppState? = null
    /**
     * Stays null until showScanView; while null, showScreen does nothing, so statuses arriving
     * earlier swap no fragments.
     */
    private var containerViewId: Int? = null
    /**
     * False for the first showScanView call and true for every later one; it is passed as the
     * first argument of restartScanningProcess.
     */
    private var scanViewShown = false;

    /**
     * Receives results, progress and resets; every send helper is a no-op while it is null.
     */
    private var resultChannel: ScanListener<String>? = null

    private var eventObserver: AnalyticsListener? = null

    /**
     * Uses the activity as lifecycle owner for both streams, and does nothing if the session was
     * not created.
     */
    private fun observeScanData() {
        scanSession?.getStatus()?.observe(
            activity, ObserverWrapper(
                function = ScanStatusListener
            )
        )
        scanSession?.events?.observe(
            activity, ObserverWrapper(
                function = ScanProgressListener
            )
        )
    }

    /**
     * Initializes prefsManager only once per process; any throwable is printed and returned as a
     * failure instead of being thrown.
     */
    private fun initSdk(context: Context): Result<Unit> {
        return try {
            ScanManager.logInfoForClass("initWithContext() called with: context = $context")

            if (!prefsManager.isInitialized()) {
                prefsManager.initialize(context)
            }

            Result.success(Unit)
        } catch (t: Throwable) {
            t.printStackTrace()
            Result.failure(t)
        }
    }

    fun startScan(
        activity: AppCompatActivity,
        scanAppConfiguration: ScanAppConfiguration,
        style: ScanAppStyle?
    ): Result<Unit> {
        // Steps run in order, and any throwable skips the rest, leaves initialized unchanged and
        // returns a failure result.
        return try {
            initSdk(activity)

            // Clears stored preferences before the new configuration is saved, so values from an
            // earlier session are not carried over.
            prefsManager.clearAll()

            ScanManager.activity = activity

            ScanAppConfiguration.saveConfig(scanAppConfiguration)
            style?.let { ScanAppStyle.save(it) }

            // The !! calls throw when the upload URL or API key is missing, which the catch below
            // turns into a failure result.
            scanSession = activity.obtainOnboardingViewModel(
                CaptureConfigProvider.getConfig(),
                DocumentRepository.create(getBaseUploadUrl()!!, getUploadApiKey()!!)
            )

            val dynatraceBeaconUrl = getDynatraceBeaconUrl()
            // Monitoring starts only when both the beacon URL and the application id are present.
            if (dynatraceBeaconUrl != null) {
                val dynatraceApplicationId = getDynatraceApplicationId()
                if (dynatraceApplicationId != null) {
                    MonitoringClient.getInstance().start(
                        activity,
                        dynatraceApplicationId,
                        dynatraceBeaconUrl
                    )
                }
            }

            val launchDarklyMobileKey = getLaunchDarklyMobileKey()
            // Remote config is initialized only when a mobile key is configured.
            if (launchDarklyMobileKey != null) {
                CaptureConfigProvider.getConfig().initialize(activity, launchDarklyMobileKey)
            }

            // Observers are attached last, after the session and its configuration exist.
            observeScanData()

            initialized = true
            Result.success(Unit)
        } catch (t: Throwable) {
            t.printStackTrace()
            Result.failure(t)
        }
    }

    fun showScanView(fragmentContainerViewId: Int) {
        logInfoForClass("showScanView() called with: fragmentContainerViewId = $fragmentContainerViewId")
        // Calls made before startScan succeeds are ignored, so no container is recorded and
        // scanning is not restarted.
        if (!initialized) return

        containerViewId = fragmentContainerViewId
        scanSession?.restartScanningProcess(scanViewShown, true)
        scanViewShown = true
    }

    fun isInitialized(): Boolean {
        return initialized
    }
    /**
     * Events are dropped when no observer has been set.
     */
    fun publishEvent(boEvent: AnalyticsEvent) {
        eventObserver?.onEvent(boEvent)
    }
    fun setEventObserver(observer: AnalyticsListener) {
        eventObserver = observer
    }

    fun setResultChannel(channel: ScanListener<String>?) {
        resultChannel = channel
    }

    private fun sendScanResult(result: String, addressVerificationPassed: Boolean) {
        resultChannel?.onScanResult(ScanResult.Success(result), addressVerificationPassed)
    }
    private fun sendScanFailure(errorType: ScanErrorType, result: String?, statusCode: Int?) {
        resultChannel?.onScanResult(ScanResult.Failure(errorType, result, statusCode))
    }

    private fun sendProgress(progress: ScanProgress) {
        resultChannel?.onScanProgress(progress)
    }

    private fun clearResult() {
        resultChannel?.onScanReset()
    }

    /**
     * Receives status values from the session's LiveData through ObserverWrapper.
     */
    private object ScanStatusListener : (CaptureStatus?) -> Unit {

        override fun invoke(status: CaptureStatus?) {
            onStatusChanged(status)
        }

        @Suppress("TooGenericExceptionCaught")
        internal fun onStatusChanged(status: CaptureStatus?) {
            ScanManager.logInfoForClass("onStatusChanged: $status")
            try {
                handleStatus(status!!)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    private object ScanProgressListener : (ScanProgress?) -> Unit {

        override fun invoke(progress: ScanProgress?) {
            onProgressChanged(progress)
        }

        @Suppress("TooGenericExceptionCaught")
        internal fun onProgressChanged(progress: ScanProgress?) {
            ScanManager.logInfoForClass("onScanProgress: $progress")
            try {
                sendProgress(progress!!)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    // Adapts a Kotlin function to a LiveData observer.
    private class ObserverWrapper<T>(
        val `function`: (T) -> Unit
    ) : Observer<T>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> = `function`

        override fun onChanged(value: T) {
            `function`.invoke(value)
        }

        /**
         * Equality depends only on the delegate, so two wrappers around the same listener object
         * are equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter &&
                    getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    /**
     * Success and abort first notify the listener and then clear stored preferences; any other
     * status not listed is only logged.
     */
    private fun handleStatus(captureStatus: CaptureStatus) {
        when (captureStatus) {
            CaptureStatus.NEED_FRONT_DOCUMENT -> {
                handleNeedFrontDocument()
            }

            CaptureStatus.NEED_BACK_DOCUMENT -> {
                handleNeedBackDocument()
            }

            CaptureStatus.NO_MORE_DOCUMENT -> {
                showNoMoreDocument()
            }

            CaptureStatus.SCANNING_COMPLETE -> {
                onScanComplete()
            }

            CaptureStatus.ONBOARDING_SUCCESS -> {
                handleOnboardingSuccess()
                prefsManager.clearAll()
            }

            CaptureStatus.ONBOARDING_ABORT -> {
                handleOnboardingAbort()
                prefsManager.clearAll()
            }

            else -> {
                logDebugForClass("init: Unhandled case")
            }
        }
    }

    /**
     * Logs a ScanSuccess analytics event, then either shows the result screen or, when that screen
     * is disabled, calls setOnboardingComplete(false) directly.
     */
    private fun onScanComplete() {
        logInfoForClass("onScanComplete() called")
        AnalyticsTracker.logEvent("ScanSuccess", true, "")
        if (CaptureConfigProvider.getConfig().isResultScreenEnabled()) {
            showScreen(ScanResultFragment.newInstance())
        } else {
            scanSession?.setOnboardingComplete(false)
        }
    }

    /**
     * Replaces whatever fragment the container holds; commit schedules the transaction rather than
     * running it immediately.
     */
    private fun showScreen(
        fragment: Fragment,
    ) {
        logInfoForClass("showScreen() called with: fragment = $fragment")
        containerViewId?.let {
            activity.supportFragmentManager.beginTransaction().replace(it, fragment).commit()
        }
    }

    private fun showNoMoreDocument() {
        showScreen(UploadStatusFragment.create())
    }

    /**
     * The camera appears only when back scanning is enabled and the flow is not front-only;
     * otherwise this status changes nothing.
     */
    private fun handleNeedBackDocument() {
        if (CaptureConfigProvider.getConfig().isBackScanEnabled()) {
            if (!CaptureConfigProvider.getConfig().isFrontOnly()) {
                showScreen(AutoCameraFragment.createInstance())
                // After a restart, the listener gets onScanReset once, and clearing the flag keeps
                // later statuses from resetting it again.
                scanSession?.apply {
                    if (isRestarted()) {
                        clearResult()
                        clearRestarted()
                    }
                }
            }
        }
    }

    private fun handleNeedFrontDocument() {
        // Front capture runs when front scanning is enabled or the flow is front-only.
        if (CaptureConfigProvider.getConfig().isFrontScanEnabled() || CaptureConfigProvider.getConfig().isFrontOnly()) {
            showScreen(AutoCameraFragment.createInstance())
            scanSession?.apply {
                if (isRestarted()) {
                    clearResult()
                    clearRestarted()
                }
            }
        }
    }

    private fun handleOnboardingAbort() {
        val scanError = scanSession?.getScanIdError()
        // If no error type is stored, the problem is only logged, and the listener receives no
        // failure callback.
        if (scanError == null) {
            logError("Error! Unable to find scan failure result", "ScanManager")
        }
        scanError?.let {
            sendScanFailure(
                errorType = it,
                result = scanSession?.getScanErrorMessage(),
                statusCode = scanSession?.getStatusCode()
            )
        }
    }

    private fun handleOnboardingSuccess() {
        val scanIdResult = scanSession?.getScanIdResult()
        // A missing result is logged and no callback is made; the second argument falls back to
        // false when no session exists.
        if (scanIdResult == null) {
            logError("Error! Unable to find scan result", "ScanManager")
        }
        scanIdResult?.let {
            sendScanResult(it, scanSession?.isOnboardingComplete() ?: false)
        }
    }
}
