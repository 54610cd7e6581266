/*
 * Runs an ID-document capture and scan flow as a ViewModel. It stores the front and back bitmaps
 * and works out from CaptureConfig which side is needed next. It then uploads the required images
 * in parallel on an IO dispatcher and sends the returned image names to the scan endpoint. Status
 * goes out through statusData, and the class observes its own statusData, so an upload or scan
 * error status starts an automatic retry or, once the limit is reached, cancels onboarding. Each
 * submitToServer call replaces uploadJob, so a newer submission, a restart or onCleared cancels
 * the earlier work.
 */
package onboarding.state

import analytics.AnalyticsTracker
import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import config.CaptureConfig
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import scan.ScanErrorType
import scan.ScanProgress
import onboarding.util.AppDispatchers
import onboarding.util.isConnectionError
import onboarding.util.logInfoForClass
import onboarding.util.logWarn
import app.scanconfig.getRetryCount
import network.OnboardingRepo

/**
 * Here lies the `AppState` definition, the brain behind the onboarding process.
 * It controls the status, the flow, images and their uploaded names, and decides
 * _what_ to display next.
 */
class AppState(
    private val featureManager: CaptureConfig,
    private val onboardingRepo: OnboardingRepo
) : ViewModel() {

    /**
     * A null bitmap means that side has not been captured; calculateAppStatus and the upload
     * methods read these. They are written with setValue, so the callers that write them must run
     * on the main thread.
     */
    private val frontImageData = MutableLiveData<Bitmap?>(null)
    private val backImageData = MutableLiveData<Bitmap?>(null)

    /**
     * Names returned by the upload calls. scanImageIdApi needs them for each side the
     * configuration requires.
     */
    private var frontImageName: String? = null
    private var backImageName: String? = null

    /**
     * Written through postValue, so its value lags a setStatus call until the main thread delivers
     * the post.
     */
    private val statusData = MutableLiveData(CaptureStatus.INITIAL)
    private val eventData = MutableLiveData<ScanProgress>()

    private var scanIdError: ScanErrorType? = null
    private var scanIdResult: String? = null
    private var onboardingComplete = false
    private var currentIteration: Int = 0

    private var iterationData = MutableLiveData(0)

    fun getScanIdResult() = scanIdResult

    fun getScanIdError() = scanIdError
    fun getStatusCode() = statusCode
    fun getScanErrorMessage() = scanErrorMessage

    private fun isUploadJobActive() = uploadJob.isActive

    /**
     * Raised by onRetryRequest(false) and reset to 0 by restartScanningProcess; compared against
     * getRetryCount() in isRetryAllowed.
     */
    private var retryCount = 0
    private var scanErrorMessage: String? = null
    private var statusCode: Int? = null

    // The status last set, which handleSubmitError reads: statusData.value lags until the post is delivered.
    @Volatile
    private var postedStatus: CaptureStatus = CaptureStatus.INITIAL

    /**
     * Kept in a field so onCleared removes the same instance that init registered with
     * observeForever.
     */
    private val statusObserver = Observer<CaptureStatus> { status -> onStatusChanged(status) }

    /**
     * Sends the uploaded image names to the scan API and records the result and the new status.
     */
    private suspend fun scanImageIdApi() {
        logInfoForClass("_uploadThirdImage() called")
        logInfoForClass("Posting data to API: /scanid")
        logInfoForClass("frontImage: $frontImageName")
        logInfoForClass("backImage: $backImageName")

        // A side is required when its own flag or isBothRequired is set. A missing required name
        // returns quietly, with no status change.
        if (frontImageName == null && (featureManager.isFrontRequired() || featureManager.isBothRequired())) return
        logInfoForClass("frontImage: $frontImageName")

        if (backImageName == null && (featureManager.isBackRequired() || featureManager.isBothRequired())) return
        logInfoForClass("backImage: $backImageName")

        // SCANNING is set before the call so that a thrown failure is mapped by handleSubmitError
        // to a scan error, not an upload error.
        setStatus(CaptureStatus.SCANNING)
        // getOrThrow turns a failed result into an exception, which lands in submitToServer's
        // catch.
        val apiResponse = onboardingRepo.scanId(frontImageName, backImageName).getOrThrow()
        // Uses the OkHttp send and receive timestamps of the raw response, e.g. 1000 and 1350 give
        // 350 ms.
        apiLatencyMillis = apiResponse.raw().receivedResponseAtMillis -
                apiResponse.raw().sentRequestAtMillis
        if (apiResponse.isSuccessful) {
            // If successful, process the data

            val modelData = apiResponse.body()?.string()
            // A null body throws here. While the status is SCANNING, handleSubmitError then maps
            // it to SCAN_ID_ERROR, which is eligible for retry.
            setScanSuccessResult(modelData!!)

            setStatus(CaptureStatus.SCANNING_COMPLETE)
        } else {
            // Something bad happened
            if(apiResponse.code()==400){
                // For a 400, the error body is stored as the scan result, and "400" is kept in
                // lastErrorCode, which later scan failures also report.
                val modelData = apiResponse.errorBody()?.string()
                setScanSuccessResult(modelData!!)

                lastErrorCode = apiResponse.code().toString()
                AnalyticsTracker.trackEvent("ScanFail", success = false, errorCode = lastErrorCode)
                setStatus(CaptureStatus.INVALID_ID_ERROR)

            } else {
                // set scanIdError
                setScanErrorResult(ScanErrorType.SCAN_ID_VERIFICATION_FAILED)

                // Other failing codes go straight to ONBOARDING_ABORT. onStatusChanged ignores
                // that status, so no retry follows.
                scanErrorMessage = apiResponse.errorBody()?.string()
                statusCode = apiResponse.code()

                setStatus(CaptureStatus.ONBOARDING_ABORT)
                AnalyticsTracker.trackEvent("ScanFail", success = false, errorCode = apiResponse.code().toString())
            }


        }
    }

    private fun setFrontImageName(name: String?) {
        logInfoForClass("setDoc1ImageName() called with: name = $name")
        this.frontImageName = name
    }

    private fun setBackImageName(name: String?) {
        logInfoForClass("setDoc2ImageName() called with: name = $name")
        this.backImageName = name
    }

    fun setScanSuccessResult(scanIDResult: String?) {
        logInfoForClass("setScanSuccessResult() called with: scanIDResult = $scanIDResult")
        this.scanIdResult = scanIDResult
    }

    fun setScanErrorResult(scanIDError: ScanErrorType?) {
        logInfoForClass("setScanErrorResult() called with: scanIDError = $scanIDError")
        this.scanIdError = scanIDError
    }

    private fun setupStatusObserver() {
        logInfoForClass("setupStatusObserver() called")
        statusData.observeForever(statusObserver)
    }

    private suspend fun uploadFirstImageCompat() {
        logInfoForClass("uploadFirstImageCompat() called")
        // No captured bitmap means nothing to upload. The status is left unchanged, and
        // scanImageIdApi later returns early if this side was required.
        val bitmap = frontImageData.value ?: return

        setStatus(CaptureStatus.FRONT_UPLOADING)
        // Use the compat API for first image
        val imgName = onboardingRepo.uploadFrontImageCompat(bitmap).getOrThrow()
        setFrontImageName(imgName)

        setStatus(CaptureStatus.FRONT_COMPLETE)
    }


    private suspend fun uploadSecondImage() {
        logInfoForClass("uploadSecondImage() called")
        val bitmap = backImageData.value ?: return

        setStatus(CaptureStatus.BACK_UPLOADING)
        val imageName = onboardingRepo.uploadBackImageCompat(bitmap).getOrThrow()
        setBackImageName(imageName)

        setStatus(CaptureStatus.BACK_COMPLETE)
    }

    private fun calculateAppStatus() {
        logInfoForClass("calculateAppStatus() called")
        // The front side is checked first. If both sides are required and both are empty, the
        // result is NEED_FRONT_DOCUMENT; after the front is stored it is NEED_BACK_DOCUMENT, then
        // NO_MORE_DOCUMENT.
        when {
            frontImageData.value == null && (featureManager.isFrontRequired() || featureManager.isBothRequired()) -> {
                setStatus(CaptureStatus.NEED_FRONT_DOCUMENT)
            }

            backImageData.value == null && (featureManager.isBackRequired() || featureManager.isBothRequired()) -> {
                setStatus(CaptureStatus.NEED_BACK_DOCUMENT)
            }

            else -> setStatus(CaptureStatus.NO_MORE_DOCUMENT)
        }
    }
    private var restartedScanning = false

    private fun currentStatus(): CaptureStatus? {
        logInfoForClass("currentStatus() called")
        // Shows a status set through setStatus only after its post has been delivered, so a read
        // right after setStatus can still return the previous status.
        val currentStatus = statusData.value
        logInfoForClass("currentStatus() returned: ${currentStatus}")
        return currentStatus
    }

    /**
     * Used by submitToServer().
     *
     * It uploads the front and back image, as the configuration requires, and waits for both.
     */
    private suspend fun uploadFrontAndBackImages(dispatcher: CoroutineDispatcher = AppDispatchers.io()) {
        var frontUpload: Deferred<Unit>? = null
        var backUpload: Deferred<Unit>? = null
        // withContext returns only after both async children finish. A failure in either cancels
        // the other and is thrown from withContext, so the awaits below return at once on success.
        withContext(dispatcher) {
            if (featureManager.isFrontRequired() || featureManager.isBothRequired()) {
                frontUpload = async { uploadFirstImageCompat() }
            }

            if (featureManager.isBackRequired() || featureManager.isBothRequired()) {
                backUpload = async { uploadSecondImage() }
            }
        }
        frontUpload?.await()
        backUpload?.await()
    }

    fun isRestarted(): Boolean {
        logInfoForClass("isRestarted() called")
        logInfoForClass("Returning restartedScanning: $restartedScanning")
        // Set from sendRestartEvent in restartScanningProcess and cleared only by clearRestarted.
        return restartedScanning
    }

    fun clearRestarted() {
        restartedScanning = false
    }

    /**
     * Based on [currentStatus], provide a suitable retake event to listeners
     * when a retake request is received.
     */
    fun onRetake() {
        logInfoForClass("onRetake() called")
        // Only the two NEED_* statuses produce a retake event; any other status is just logged.
        when (val status = currentStatus()) {
            CaptureStatus.NEED_FRONT_DOCUMENT -> postEvent(ScanProgress.FRONT_RETAKE)
            CaptureStatus.NEED_BACK_DOCUMENT -> postEvent(ScanProgress.BACK_RETAKE)

            else -> logWarn("Unhandled Case: $status")
        }
    }

    /**
     * Whether the retry count is still within the configured limit.
     */
    val isRetryAllowed: Boolean
        get() = retryCount < getRetryCount()

    /**
     * React to error statuses: retry while allowed, otherwise record the error and
     * cancel onboarding.
     */
    private fun onStatusChanged(status: CaptureStatus) {
        logInfoForClass("onStatusChanged() called with: status = $status")
        // Only these three statuses react. The *_NO_INTERNET statuses fall to the else branch, so
        // they never retry or cancel automatically. With a limit of 2: the first error retries
        // (count becomes 1), the second retries (count 2), and the third records the error and
        // cancels.
        when (status) {
            CaptureStatus.FRONT_UPLOAD_ERROR,
            CaptureStatus.BACK_UPLOAD_ERROR, CaptureStatus.SCAN_ID_ERROR -> {
                if (isRetryAllowed) {
                    onRetryRequest(shallSkipBackOff = false)
                } else {
                    setScanErrorResult(getScanIDError())
                    cancelOnboarding()
                }
            }

            else -> logWarn("AppState: onStatusChanged - ignored state change")
        }
    }

    /**
     * Maps the current error status to the [ScanErrorType] reported once retries are exhausted.
     */
    private fun getScanIDError(): ScanErrorType? {
        logInfoForClass("getScanIDError() called")

        // Reads the delivered value. When called from the observer, this equals the status being
        // handled.
        return when (statusData.value) {
            CaptureStatus.FRONT_UPLOAD_ERROR, CaptureStatus.BACK_UPLOAD_ERROR -> {
                logInfoForClass(
                    "Returning ScanIDError.SERVER_NOT_REACHABLE. Reason: Error occurred using APIs"
                )
                ScanErrorType.SCAN_ID_UPLOAD_FAILED
            }

            CaptureStatus.SCAN_ID_ERROR -> ScanErrorType.SCAN_ID_VERIFICATION_FAILED
            else -> {
                logInfoForClass("Returning ScanIDError.GENERIC. Reason: No scenario matched.")
                null
            }
        }
    }

    /**
     * Resubmit to the server. Unless [shallSkipBackOff] is set, the attempt counts
     * against the retry limit.
     */
    fun onRetryRequest(shallSkipBackOff: Boolean) {
        logInfoForClass("onRetryRequest() called")
        // A call with true resubmits without using up the retry limit.
        if (!shallSkipBackOff) {
            retryCount += 1
        }
        submitToServer()
    }

    /**
     * Post a new status to observers.
     */
    fun setStatus(status: CaptureStatus) {
        logInfoForClass("setStatus() called with: status = $status")
        // Recorded before posting so that handleSubmitError, running on a background thread, sees
        // it at once. postValue can be called from any thread, but several posts made before
        // delivery collapse into the last one, so observers may skip intermediate statuses.
        postedStatus = status
        statusData.postValue(status)
    }

    /**
     * Reset images, retry count, and statuses to obtain a fresh app state
     * Also, broadcast a restarting event to listeners so they display the
     * first screen again.
     */
    fun restartScanningProcess(sendRestartEvent: Boolean, resetIteration: Boolean) {
        logInfoForClass("restartScanningProcess() called")
        // With resetIteration the count becomes 1; otherwise it grows by one, e.g. 2 becomes 3.
        if (resetIteration) {
            setCurrentIteration(1)
        } else {
            setCurrentIteration(getCurrentIteration() + 1)

        }
        if (sendRestartEvent) {
            postEvent(ScanProgress.SCAN_AGAIN)
        }

        scanIdResult = null
        scanIdError = null
        scanErrorMessage = null
        statusCode = null
        // setValue here means restartScanningProcess must be called on the main thread.
        frontImageData.value = null
        backImageData.value = null
        retryCount = 0
        // These timing fields live in the companion, so resetting them affects every AppState
        // instance.
        frontTimeMillis = 0L
        backTimeMillis = 0L
        apiLatencyMillis = 0L
        restartedScanning = sendRestartEvent
        // Runs after the images are cleared, so the required side is asked for again. The later
        // cancel makes a running upload's catch see an inactive job, so it posts no error over the
        // new state.
        calculateAppStatus()
        uploadJob.cancel()
    }

    /**
     * Declared before init, so it is set before setupStatusObserver runs. Property initializers
     * and init blocks run in source order.
     */
    private var uploadJob =
        SupervisorJob()

    init {
        logInfoForClass("AppState init called")
        // observeForever must be called on the main thread, so AppState has to be constructed
        // there. The observer may receive INITIAL right away, which onStatusChanged ignores.
        setupStatusObserver()
    }


    /**
     * Store [bitmap] as the front or back image, depending on the current status,
     * and move on to the next status.
     */
    fun submitBitmap(bitmap: Bitmap) {
        logInfoForClass("submitBitmap() called with: bitmap = $bitmap")

        // The side is chosen by the delivered status. A bitmap submitted in any other status is
        // logged and dropped, though the status is still recalculated.
        when (val status = currentStatus()) {
            CaptureStatus.NEED_FRONT_DOCUMENT -> {
                this.frontImageData.value = bitmap
                postEvent(ScanProgress.FRONT_LOOKS_GOOD)
            }

            CaptureStatus.NEED_BACK_DOCUMENT -> {
                this.backImageData.value = bitmap
                postEvent(ScanProgress.BACK_LOOKS_GOOD)
            }
            else -> logWarn("Unhandled Case: $status")
        }
        calculateAppStatus()
    }

    fun submitToServer() {
        logInfoForClass("submitToServer() called")
        logInfoForClass("status: ${statusData.value.toString()}")
        // Cancels any running submission first, so only the newest one can post results or errors.
        uploadJob.cancel()
        uploadJob = SupervisorJob()

        // Passing uploadJob in the context makes it the parent instead of viewModelScope's job, so
        // onCleared cancels it explicitly.
        viewModelScope.launch(AppDispatchers.io() + uploadJob) {
            try {
                if (!isUploadJobActive()) {
                    logInfoForClass("Upload job was cancelled.")
                    return@launch
                }

                uploadFrontAndBackImages()
                scanImageIdApi()

            } catch (e: Throwable) {
                e.printStackTrace()
                logWarn("submitToServer: Failed")
                // Cancellation also reaches this catch as an exception. When this coroutine's job
                // is no longer active, no error status is posted, so a restarted, cleared or newer
                // submission is not overwritten.
                if (!isActive) {
                    logInfoForClass("upload job was cancelled")
                    return@launch
                }

                handleSubmitError(e)
            }
        }
    }

    private fun handleSubmitError(e: Throwable) {
        // Chosen by the last status set, not the delivered one. The error is posted directly, not
        // through setStatus, so postedStatus keeps its *_UPLOADING or SCANNING value. Connection
        // errors map to *_NO_INTERNET statuses, which do not retry automatically.
        when (postedStatus) {
            CaptureStatus.FRONT_UPLOADING -> {
                if (e.isConnectionError()) {
                    statusData.postValue(CaptureStatus.FRONT_UPLOAD_ERROR_NO_INTERNET)
                } else {
                    statusData.postValue(CaptureStatus.FRONT_UPLOAD_ERROR)
                }
            }

            CaptureStatus.BACK_UPLOADING -> {
                if (e.isConnectionError()) {
                    statusData.postValue(CaptureStatus.BACK_UPLOAD_ERROR_NO_INTERNET)
                } else {
                    statusData.postValue(CaptureStatus.BACK_UPLOAD_ERROR)
                }
            }

            CaptureStatus.SCANNING -> {
                // Reports the code kept from the last 400 response, or an empty string if none has
                // occurred yet.
                AnalyticsTracker.trackEvent("ScanFail", success = false, errorCode = lastErrorCode)
                if (e.isConnectionError()) {
                    statusData.postValue(CaptureStatus.SCAN_ERROR_NO_INTERNET)
                } else {
                    statusData.postValue(CaptureStatus.SCAN_ID_ERROR)
                }
            }

            else -> {
                // For example, a failure after FRONT_COMPLETE and before the next status is set
                // falls here, and no error status is posted.
                logWarn("submitToServer: Unhandled case")
            }
        }
    }

    /**
     * A read-only view of eventData. Because LiveData keeps its last value, a new observer
     * receives the most recent event again.
     */
    val events: LiveData<ScanProgress> get() = eventData

    /**
     * Publish a [ScanProgress] event to observers.
     */
    private fun postEvent(event: ScanProgress) {
        // setValue delivers at once but must run on the main thread. cancelOnboarding reaches this
        // from the status observer.
        eventData.value = event
    }

    override fun onCleared() {
        logInfoForClass("onCleared() called")
        // Also cancels any running upload, since that coroutine is not a child of viewModelScope's
        // job.
        statusData.removeObserver(statusObserver)
        uploadJob.cancel()
    }

    /**
     * Mark onboarding as finished and set the success status.
     */
    fun setOnboardingComplete(isComplete: Boolean) {
        logInfoForClass("whenOnboardingComplete() called")
        // ONBOARDING_SUCCESS is set whatever value isComplete has.
        onboardingComplete = isComplete
        setStatus(CaptureStatus.ONBOARDING_SUCCESS)
    }

    fun cancelOnboarding() {
        // The event goes out synchronously, before the status, which is posted and arrives later.
        postEvent(ScanProgress.CANCEL)
        setStatus(CaptureStatus.ONBOARDING_ABORT)
    }

    fun getCurrentIteration(): Int {
        logInfoForClass("Accessing currentIteration: $currentIteration")
        return currentIteration
    }

    fun setCurrentIteration(value: Int) {
        logInfoForClass("Setting currentIteration to $value")
        currentIteration = value
    }

    companion object {

        /**
         * Companion fields are shared by every AppState instance. apiLatencyMillis can only be
         * written inside AppState.
         */
        var backTimeMillis: Long = 0L
        var frontTimeMillis: Long = 0L
        var apiLatencyMillis: Long = 0L
            private set
        private var lastErrorCode: String = ""
    }

    fun isOnboardingComplete() = onboardingComplete

    fun getStatus(): LiveData<CaptureStatus> = statusData
}
