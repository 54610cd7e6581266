/*
 * Shows the state of a captured document's upload and switches the screen as that state changes.
 * onCreateView builds the AppState from the capture config and a DocumentRepository for the
 * configured upload URL and key. onViewCreated then wires the two buttons and observes the status
 * LiveData. bindAppStatus maps each CaptureStatus to one of three actions: start the server
 * submit, show the processing layout, or show the error layout. A missing connection instead
 * raises a retry dialog. appState must be set in onCreateView before onViewCreated or any click
 * handler reads it.
 */
package app.scan.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import analytics.AnalyticsTracker
import app.scanconfig.getBaseUploadUrl
import app.scanconfig.getUploadApiKey
import capture.CaptureConfigProvider
import network.DocumentRepository
import onboarding.state.AppState
import onboarding.state.AppStateFactory
import onboarding.state.CaptureStatus
import onboarding.util.obtainOnboardingViewModel
import onboarding.util.observeLiveData
import onboarding.util.logInfoForClass
import onboarding.util.logDebugForClass
import onboarding.util.findViewOrNull
import onboarding.util.hideView
import onboarding.util.isNetworkConnected
import onboarding.util.makeViewInvisible
import onboarding.util.showAlertDialog
import onboarding.util.showView
import scan.IdRes
import scan.LayoutRes
import scan.ScanErrorType
import scan.ScanManager
import scan.StringRes

class UploadStatusFragment(
    private val provider: AppStateFactory? = null
) : Fragment() {

    /**
     * Assigned only in onCreateView; read by the observer and both click handlers.
     */
    private lateinit var appState: AppState

    companion object {
        fun create(): UploadStatusFragment = UploadStatusFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Returning no view means the framework never calls onViewCreated, so appState stays unset
        // and nothing below touches it.
        if (!ScanManager.isInitialized()) return null

        val captureConfigProvider = CaptureConfigProvider.getConfig()
        // Both values are forced with !!, so a missing URL or key throws here; they must be
        // configured before this fragment is shown.
        val baseAppServerUrl = getBaseUploadUrl()!!
        val appServerApiKey = getUploadApiKey()!!

        appState = obtainOnboardingViewModel(
            captureConfigProvider,
            DocumentRepository.create(baseAppServerUrl, appServerApiKey)
        )

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.fragment_upload_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getScanAgainButton()?.setOnClickListener { onScanAgainButtonClicked() }
        getProceedButton()?.setOnClickListener { proceedManually() }

        // Every status the LiveData emits goes through bindAppStatus, including repeats of the
        // same value.
        observeLiveData(appState.getStatus()) { bindAppStatus(it) }

        VerificationStyler.styleViews(
            getRootLayout(),
            getProgressBar(),
            getTitleView(),
            getSubtitleView(),
            getDetailView(),
            getHintView(),
            getScanAgainButton(),
            getProceedButton(),
            getIconView()
        );
    }

    /**
     * Each getter looks the view up again on every call and returns null when the id is absent, so
     * callers use ?. or nullable-accepting helpers.
     */
    private fun getTitleView(): TextView? = findViewOrNull(IdRes.title_text)

    private fun getSubtitleView(): TextView? = findViewOrNull(IdRes.subtitle_text)

    private fun getDetailView(): TextView? = findViewOrNull(IdRes.detail_text)

    private fun getHintView(): TextView? = findViewOrNull(IdRes.hint_text)

    private fun getScanAgainButton(): TextView? = findViewOrNull(IdRes.scan_again_button)

    private fun getProceedButton(): TextView? = findViewOrNull(IdRes.proceed_button)

    private fun getProgressBar(): ProgressBar? = findViewOrNull(IdRes.progress_bar)

    private fun getIconView(): ImageView? = findViewOrNull(IdRes.icon_image)

    private fun getFrontView(): View? = findViewOrNull(IdRes.front_view)

    private fun getBackView(): View? = findViewOrNull(IdRes.back_view)

    private fun getRootLayout(): ConstraintLayout? = findViewOrNull(IdRes.root_layout)

    private fun onScanAgainButtonClicked() {
        logInfoForClass("onScanAgainButtonClicked() called")
        AnalyticsTracker.trackScanAgainClicked()
        appState.restartScanningProcess(true, false)
    }

    /**
     * The PROCEED_MANUALLY result is set before cancelOnboarding, so it is already in place when
     * onboarding is cancelled.
     */
    private fun proceedManually() {
        AnalyticsTracker.trackProceedManuallyClicked()
        appState.setScanErrorResult(ScanErrorType.PROCEED_MANUALLY)
        appState.cancelOnboarding()
    }

    private fun bindAppStatus(it: CaptureStatus) {
        logInfoForClass("bindAppStatus() called with: it = $it")
        // NO_MORE_DOCUMENT only calls submitToServer and leaves the layout unchanged. A later
        // upload status such as FRONT_UPLOADING then brings up the processing layout. Any status
        // not listed is only logged, so the screen keeps whatever layout it showed last.
        when (it) {
            CaptureStatus.NO_MORE_DOCUMENT -> startUploading()
            CaptureStatus.FRONT_UPLOADING, CaptureStatus.BACK_UPLOADING, CaptureStatus.SCANNING -> onDocumentsInProcessing()
            CaptureStatus.FRONT_UPLOAD_ERROR_NO_INTERNET, CaptureStatus.BACK_UPLOAD_ERROR_NO_INTERNET, CaptureStatus.SCAN_ERROR_NO_INTERNET -> onNoInternet()
            CaptureStatus.INVALID_ID_ERROR -> {
                showErrorLayout()
                setupFailedAgainButton(it)
            }
            else -> logDebugForClass("Unhandled case")
        }
    }

    private fun startUploading() {
        logInfoForClass("startUploading() called")
        appState.submitToServer()
    }

    private fun onDocumentsInProcessing() {
        logInfoForClass("onDocumentsInProcessing() called")
        showProcessingLayout()
    }

    /**
     * Mirrors showErrorLayout with the front and back views swapped and both buttons hidden.
     * INVISIBLE keeps their space, so the layout does not shift.
     */
    private fun showProcessingLayout() {
        makeViewInvisible(getFrontView())
        showView(getBackView())
        getScanAgainButton()?.visibility = View.INVISIBLE
        getProceedButton()?.visibility = View.INVISIBLE
    }

    /**
     * Each tap on retry checks connectivity again. While still offline, it opens a fresh dialog by
     * calling itself, and this repeats until a tap finds a connection.
     */
    private fun onNoInternet() {
        logInfoForClass("onNoInternet() called")
        requireActivity().showAlertDialog(
            getString(StringRes.no_internet_title),
            getString(StringRes.no_internet_message),
            getString(StringRes.retry),
            { _, _ ->
                // Retry once the connection is back, otherwise show the dialog again
                if (isNetworkConnected(requireActivity())) {
                    appState.onRetryRequest(true)
                } else {
                    onNoInternet()
                }
            }
        )
    }

    /**
     * Shows the front view and both buttons. The invalid-ID path then narrows this down in
     * setupFailedAgainButton.
     */
    private fun showErrorLayout() {
        showView(getFrontView())
        makeViewInvisible(getBackView())
        getScanAgainButton()?.visibility = View.VISIBLE
        getProceedButton()?.visibility = View.VISIBLE
    }

    /**
     * The status argument is used only in the log line.
     */
    private fun setupFailedAgainButton(it: CaptureStatus) {
        logInfoForClass("setupFailedAgainButton() called with: it = $it")
        // Runs after showErrorLayout made the proceed button visible, so for an invalid ID only the
        // scan-again button stays on screen.
        hideView(getProceedButton())
    }
}
