package app.autocapture

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.docscan.DocumentCaptureSheet
import app.scanconfig.baseUploadUrl
import app.scanconfig.bodyColor
import app.scanconfig.captionColor
import app.scanconfig.lineCount
import app.scanconfig.uploadApiKey
import app.util.BitmapUtils
import app.util.DebugLog

import com.ralvonex.onboardingsdk.autoscan.AutoCaptureCamera
import com.ralvonex.onboardingsdk.autoscan.GraphicOverlay

import detection.Alignment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import network.DocumentRepository

import onboarding.config.CaptureConfigProvider
import onboarding.state.AppState
import onboarding.state.CaptureConfig
import onboarding.state.CaptureStatus
import onboarding.util.DispatcherProvider
import onboarding.util.LifecycleUtils
import onboarding.util.Logger
import onboarding.util.ViewUtils

import scan.DrawableRes
import scan.IdRes
import scan.LayoutRes
import scan.ScanErrorType
import scan.ScanManager
import scan.StringRes
import scan.StyleRes

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AutoCameraFragment(private var captureState: CaptureConfig? = null) : Fragment() {

    private lateinit var autoCamera: AutoCaptureCamera
    private lateinit var executor: ExecutorService

    private lateinit var _appState: AppState
    private lateinit var _requestPermissionsLauncher: ActivityResultLauncher<String>
    private var reviewDialog: DocumentCaptureSheet? = null
    private var dialog: Dialog? = null

    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)


    private val handler = Handler(Looper.getMainLooper())


    private val _icon: ImageView? get() = ViewUtils.findViewOrNull(this, IdRes.icon)

    private val _title: TextView? get() = ViewUtils.findViewOrNull(this, IdRes.title)
    private val _subTitle: TextView? get() = ViewUtils.findViewOrNull(this, IdRes.subtitle)
    private val _header: TextView? get() = ViewUtils.findViewOrNull(this, IdRes.header)

    private val _container: FrameLayout? get() = ViewUtils.findViewOrNull(this, IdRes.container)
    private val _flashButton: ImageView? get() = ViewUtils.findImageViewOrNull(this, IdRes.flashButton)
    /**
     * The progress bar is looked up in the activity's views, not the fragment's. requireActivity
     * throws if the fragment is detached.
     */
    private val _progressBar: ProgressBar? get() = ViewUtils.findFromFragmentOrNull(requireActivity(), IdRes.progressBar)

    private val _cornerTopLeft: View? get() = ViewUtils.findViewFromFragmentOrNull(this, IdRes.cornerTopLeft)
    private val _cornerTopRight: View? get() = ViewUtils.findViewFromFragmentOrNull(this, IdRes.cornerTopRight)
    private val _cornerBottomLeft: View? get() = ViewUtils.findViewFromFragmentOrNull(this, IdRes.cornerBottomLeft)
    private val _cornerBottomRight: View? get() = ViewUtils.findViewFromFragmentOrNull(this, IdRes.cornerBottomRight)

    private val _hintText: TextView? get() = ViewUtils.findTextViewOrNull(this, IdRes.hintText)
    private val _cropView: View? get() = ViewUtils.findViewOrNull(this, IdRes.cropView)
    private val _graphicOverlay: GraphicOverlay? get() = ViewUtils.findViewOrNull(this, IdRes.graphicOverlay)
    private val _previewView: PreviewView? get() = ViewUtils.findViewOrNull(this, IdRes.previewView)

    /**
     * Read from CaptureConfigProvider on every access, not from captureState, so it follows the
     * current config.
     */
    private val isAutoCaptureEnabled get() = CaptureConfigProvider.current().isAutoCaptureEnabled

    enum class FrameColor {
        GREEN,
        RED,
        WHITE
    }

    companion object Factory {
        /**
         * No argument is passed, so captureState stays null. Because the only constructor
         * parameter has a default, Kotlin also emits a no-arg constructor, which the framework
         * needs to recreate the fragment.
         */
        fun createInstance(): AutoCameraFragment {
            Logger.logInfoForClass(this, "newInstance() called")
            Logger.logInfoForClass(
                this,
                "#################### Auto Camera Fragment Instance created#####################"
            )

            return AutoCameraFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an initialized ScanManager, executor and _appState stay unset. The other
        // lifecycle methods check the same condition before touching them.
        if (!ScanManager.isInitialized()) {
            return
        }
        executor = Executors.newSingleThreadExecutor()

        val captureConfig = CaptureConfigProvider.current()
        // These !! throw if the upload URL or key was not configured before the fragment is
        // created.
        val baseUrl = baseUploadUrl!!
        val apiKey = uploadApiKey!!

        _appState = LifecycleUtils.obtainOnboardingViewModel(
                app = this,
                captureConfig = captureConfig,
                tracker = DocumentRepository.createTracker(baseUrl, apiKey)
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!ScanManager.isInitialized()) {
            return null
        }
        return inflater.inflate(LayoutRes.autoCameraFragment, container, false)
    }

    /**
     * init cameras
     */
    override fun onResume() {
        if (!ScanManager.isInitialized()) {
            return
        }
        super.onResume()
        checkCameraPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // runCatching is inline, so the return below leaves onViewCreated. Any exception in this
        // block is dropped silently.
        runCatching {
            if (!ScanManager.isInitialized()) {
                return
            }

            // Registered in onViewCreated, before the fragment is started, as the activity result
            // API requires. A denial does nothing here, and the next onResume checks the
            // permission again.
            _requestPermissionsLauncher = registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
            ) { isGranted ->
                if (isGranted) {
                    initAutoCamera2()
                }
            }

            ViewUtils.hideView(_hintText)

            LifecycleUtils.observeLiveData(
                    this,
                    _appState.status
            ) { onStatusChanged2(it) }

            ViewStyler.style(_icon, _subTitle, _header, _title, _hintText)

            // show default prompt message
            handler.post(
                    AlignmentRunnable(
                            isAutoCaptureEnabled,
                            isDocumentDetected = false,
                            alignment = Alignment.OUT_OF_FOCUS,
                            isSaving = false,
                    )
            )
        }
    }

    private fun checkCameraPermission() {
        val isGranted =
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

        if (isGranted) {
            initAutoCamera2()

        } else {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.CAMERA
            )

            // A rationale is offered only after an earlier denial. In that case the dialog is
            // shown instead of asking again.
            if (showRationale) {
                val message = getString(StringRes.cameraPermissionRationale)
                showCameraErrorDialog()

            } else {
                // If the user chose not to be asked again, the system denies at once without a
                // prompt, and the callback does nothing.
                _requestPermissionsLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }






    private fun dismissReviewBottomSheet2() {
        Logger.logInfoForClass(this, "dismissReviewBottomSheet() called")

        reviewDialog?.dismiss()
    }






    //-------------------------------------------------------------------------
    // region   --- AUTO CAMERA ---
    //-------------------------------------------------------------------------

    private fun initAutoCamera2() {
        Logger.logInfoForClass(this, "initAutoCamera() called")
        Logger.logInfoForClass(this, "initAutoCamera: _cropView.width: ${_cropView?.width}")
        Logger.logInfoForClass(this, "initAutoCamera: _cropView.height: ${_cropView?.height}")

        // Posting to the crop view waits until it has been laid out, so its width and height are
        // measured. The logs above can still show 0 before the first layout.
        _cropView?.post {
            Logger.logInfoForClass(this, "initAutoCamera(): post(): called")

            if (!isVisible) {
                Logger.logDebugForClass(this, "fragment is not visible")
                return@post
            }

            // onResume runs this on every resume, and the permission callback can run it too, so
            // the camera is built only once per fragment instance.
            if (::autoCamera.isInitialized) {
                Logger.logDebugForClass(this, "autoCamera is already initialized")
                return@post
            }

            // Each !! throws if the layout lacks that view or the crop view is gone.
            autoCamera = AutoCaptureCamera(
                requireContext(),
                viewLifecycleOwner,
                _cropView?.width!!,
                _cropView?.height!!,
                _graphicOverlay!!,
                _previewView!!,
                _container!!,
                _flashButton!!,
                false,
                focusThreshold = 70.0f,
                stableFrameCount = 5,
                enableLightCheck = true,
                lowLightThreshold = 30
            )

            autoCamera.init2()

            autoCamera.setCallback3(::onDocumentDetected)

            autoCamera.setAutoScanningEnabled2(isAutoCaptureEnabled)
            autoCamera.setCallback2(::onFlashStatusChange)
            autoCamera.setPictureCallback(::onPictureClicked)
        }
    }

    private fun onBitmapCaptured(bitmap: Bitmap?) {
        // This check runs on the caller's thread. setProgress and showImageReviewBottomSheet2
        // check isVisible again when the later steps run.
        if (!isVisible) return Logger.logDebugForClass(this, "ABORT! This fragment is not visible now.")

        // scope runs on Main, so this block leaves the IO thread that onPictureClicked calls from.
        // A null bitmap or a failed crop ends here and leaves the saving prompt and progress bar
        // from onPictureClicked in place.
        scope.launch {
            bitmap ?: return@launch

            val cropped = BitmapUtils.cropToView(bitmap, _graphicOverlay, _cropView, 10)
            cropped ?: return@launch

            withContext(DispatcherProvider.main()) {
                setProgress(100)

                // After 500 ms the view returns to the default prompt, the progress is cleared and
                // the review sheet opens. setProgress(100) shows the save as complete during that
                // pause.
                handler.postDelayed(
                        {
                            handler.post(
                                    AlignmentRunnable(
                                            isAutoCaptureEnabled,
                                            isDocumentDetected = false,
                                            Alignment.OUT_OF_FOCUS,
                                            isSaving = false,
                                    )
                            )

                            setProgress(0)

                            showImageReviewBottomSheet2(cropped)
                        },

                        500
                )
            }
        }
    }

    private fun onDocumentDetected(
        isDocumentDetected: Boolean,
        alignment: Alignment,
        roi: RectF,
        lightness: Bitmap?,
    ) {
        Logger.logInfoForClass(
            this,
            "onDocumentDetected:  Detected = $isDocumentDetected, " + "alignment = $alignment"
        )

        if (!isVisible) return

        // A capture starts only for a detected document at READY; IN_FOCUS only turns the frame
        // green. The isSaving check keeps frames that arrive while a picture is being saved from
        // starting a second capture.
        if (isDocumentDetected && alignment in listOf(
                Alignment.READY,
                Alignment.IN_FOCUS
            ) && !autoCamera.isSaving
        ) {
            Logger.logInfoForClass(this, "#################### Image in Focus. Capturing Now")

            handler.post(
                    AlignmentRunnable(
                            true,
                            true,
                            alignment,
                            isSaving = false)
            )

            if (alignment == Alignment.READY) {
                // Set before clickPicture2 so that frames delivered during the shot already see
                // isSaving and take the else branch.
                autoCamera.setSaving(true)

                autoCamera.clickPicture2(roi)
            }

        } else {
            // Auto scanning is passed as true here regardless of the config value, so these frames
            // always get the green or red frame and a prompt, never the white frame. Passing
            // autoCamera.isSaving keeps the progress bar up for a READY frame while a save is
            // still in flight.
            handler.post(
                    AlignmentRunnable(
                            true,
                            isDocumentDetected,
                            alignment,
                            autoCamera.isSaving
                    )
            )
        }
    }

    private fun onFlashStatusChange(it: Int?) {
        Logger.logInfoForClass(this, "bindFlashStatus() called with: it = $it")

        // Each value passed is used as a drawable resource id. Null and any other status only log.
        when (it) {
            0 ->
                setFlashImage2(captionColor)

            2 ->
                setFlashImage2(bodyColor)

            1 ->
                setFlashImage2(lineCount)

            else ->
                Logger.logDebugForClass(this, "Unhandled Case")
        }
    }


    private fun onPictureClicked(uri: Uri, roi: RectF?) {
        Logger.logInfoForClass(this, "onImageCaptured() called with: uri = $uri")

        if (!isVisible) return Logger.logDebugForClass(this, "ABORT! This fragment is not visible now.")

        scope.launch(DispatcherProvider.main()) {
            // Failures while posting or loading are swallowed. The stack trace is printed only
            // when debug logging is on.
            runCatching {
                // Shows the saving state at once. With auto capture enabled that is a green frame,
                // the progress bar up and the prompt hidden.
                handler.post(
                    AlignmentRunnable(
                        isAutoCaptureEnabled,
                        isDocumentDetected = true,
                        alignment = Alignment.READY,
                        isSaving = true
                    )
                )

                // Load bitmap
                withContext(DispatcherProvider.io()) {
                    // Decoding runs on the IO dispatcher to keep it off the main thread.
                    val bitmap = BitmapUtils.loadBitmap(this@AutoCameraFragment, uri)

                    onBitmapCaptured(bitmap)
                }

            }.onFailure {
                // failed to capture the image
                if (DebugLog.isEnabled()) it.printStackTrace()
            }
        }
    }


    private fun onStatusChanged2(it: CaptureStatus) {
        Logger.logInfoForClass(this, "onStatusChanged() called with: it = $it")

        // Only the front and back document statuses change the header. Other statuses only log.
        when (it) {
            CaptureStatus.NEED_FRONT_DOCUMENT,
            CaptureStatus.NEED_BACK_DOCUMENT -> {
                setupHeader2(it)
            }

            else ->
                Logger.logDebugForClass(this, "Unhandled case")
        }
    }

    //-------------------------------------------------------------------------
    // endregion   --- AUTO CAMERA ---
    //-------------------------------------------------------------------------

    private fun setFlashImage2(identifier: Int) {
        Logger.logInfoForClass(this, "setFlashImage() called with: identifier = $identifier")

        _flashButton?.setImageResource(identifier)
    }


    private fun setProgress(progress: Int) {
        if (!isVisible) return Logger.logDebugForClass(this, "setProgress: ABORT! This fragment is not visible now.")

        // The animated setProgress(int, boolean) overload exists only from API 24 (N). Older
        // versions set the value without animation.
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                _progressBar?.setProgress(progress, true)
            }

            else -> {
                _progressBar?.progress = progress
            }
        }
    }

    private fun setupHeader2(it: CaptureStatus) {
        Logger.logInfoForClass(this, "setupHeader() called with: it = $it")

        _header?.let { view ->
            val headerText = when (it) {
                CaptureStatus.NEED_FRONT_DOCUMENT ->
                    getString(StringRes.needFrontDocument)

                CaptureStatus.NEED_BACK_DOCUMENT ->
                    getString(StringRes.needBackDocument)

                else ->
                    run {
                        Logger.logDebugForClass(view, "This condition must have not been triggered. Something went wrong!")
                        null
                    }
            }

            // For any other status headerText is null, which clears the header text.
            view.setText(headerText)
        }
    }




    //-------------------------------------------------------------------------
    // region   --- HELPERS ---
    //-------------------------------------------------------------------------

    // shows the hint with the given string resource, or hides and clears it
    private fun setPromptMessage(show: Boolean, messageRes: Int) {
        // messageRes is ignored when hiding, which is why callers pass -1.
        if (show) {
            ViewUtils.showView(_hintText)
            _hintText?.setText(messageRes)
        } else {
            ViewUtils.hideView(_hintText)
            _hintText?.setText("")
        }
    }

    private fun showReviewSheetOnUi(bitmap: Bitmap) {
        // Closing the previous sheet first keeps only one review sheet open at a time.
        dismissReviewBottomSheet2()

        reviewDialog = DocumentCaptureSheet(requireActivity()).apply {
            setDocumentBitmap(bitmap)
            show()
        }
        // Every dismissal rebinds the camera. That includes the dismissal from
        // dismissReviewBottomSheet2 when a newer sheet replaces this one.
        reviewDialog!!.setOnDismissListener {
            onReviewDismissed(it)
        }
    }

    private fun onReviewDismissed(it: DialogInterface?) {
        // autoCamera is set by this point, since a sheet opens only after a picture from it.
        autoCamera.rebindCamera()
    }

    private fun showImageReviewBottomSheet2(bitmap: Bitmap) {
        Logger.logInfoForClass(this, "showImageReviewBottomSheet() called with: it = $bitmap")

        if (!isVisible) {
            return Logger.logDebugForClass(this, "showImageReviewBottomSheet: ABORT! This fragment is not visible now.")
        }

        // runOnUiThread runs at once when already on the main thread. The delayed handler callback
        // calls this from that thread.
        requireActivity().runOnUiThread {
            showReviewSheetOnUi(bitmap)
        }
    }

    //-------------------------------------------------------------------------
    // endregion   --- HELPERS ---
    //-------------------------------------------------------------------------


    inner class AlignmentRunnable(
        private val isAutoscanningEnabled: Boolean,
        private val isDocumentDetected: Boolean,
        private val alignment: Alignment,
        private val isSaving: Boolean
    ) : Runnable {

        private fun showPromptProgress(show: Boolean) {
            if (show) {
                ViewUtils.showView(_progressBar)
            } else {
                ViewUtils.hideView(_progressBar)
            }
        }

        private fun setFrameColor(color: FrameColor) {
            when (color) {
                FrameColor.GREEN -> {
                    // On Document In Focus
                    _cornerBottomLeft?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_green_bottom_left
                    )
                    _cornerBottomRight?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_green_bottom_right
                    )
                    _cornerTopLeft?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_green_top_left
                    )
                    _cornerTopRight?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_green_top_right
                    )
                }

                FrameColor.RED -> {
                    // On Document Out of Focus
                    _cornerBottomLeft?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_red_bottom_left
                    )
                    _cornerBottomRight?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_red_bottom_right
                    )
                    _cornerTopLeft?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_red_top_left
                    )
                    _cornerTopRight?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_red_top_right
                    )
                }

                FrameColor.WHITE -> {
                    _cornerBottomLeft?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_white_bottom_left
                    )
                    _cornerBottomRight?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_white_bottom_right
                    )
                    _cornerTopLeft?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_white_top_left
                    )
                    _cornerTopRight?.setBackgroundResource(
                            DrawableRes.onboarding_sdk_white_top_right
                    )
                }
            }
        }


        /**
         * handler uses the main looper, so each runnable applies the state it was built with on
         * the main thread. Because it may run after the fragment is hidden, a hidden fragment
         * skips all view changes.
         */
        override fun run() {
            if (!isVisible) {
                return
            }

            if (isAutoscanningEnabled) {
                // The prompt hidden here is set again by the second when for every alignment
                // except a saving READY, so the lasting effect is hiding the progress bar.
                if (!isDocumentDetected) {
                    setPromptMessage(false, -1)
                    showPromptProgress(false)
                }

                // IN_FOCUS and READY show green. Every other alignment shows red.
                when (alignment) {
                    Alignment.IN_FOCUS,
                    Alignment.READY -> {
                        setFrameColor(FrameColor.GREEN)
                    }

                    Alignment.LOW_LIGHT,
                    Alignment.TOO_CLOSE,
                    Alignment.TOO_FAR,
                    Alignment.ALIGN,
                    Alignment.OUT_OF_FOCUS -> {
                        setFrameColor(FrameColor.RED)
                    }
                }

                when (alignment) {
                    Alignment.IN_FOCUS -> {
                        setPromptMessage(true, StringRes.documentInFocus)
                    }

                    Alignment.READY -> {
                        if (isSaving) {
                            // show progress, and hide prompt message
                            showPromptProgress(true)
                            setPromptMessage(false, -1)
                        } else {
                            showPromptProgress(false)
                            setPromptMessage(true, StringRes.documentInFocus)
                        }
                    }

                    Alignment.LOW_LIGHT -> {
                        setPromptMessage(true, StringRes.lowLight)
                    }

                    Alignment.TOO_CLOSE -> {
                        setPromptMessage(true, StringRes.tooClose)
                    }

                    Alignment.TOO_FAR -> {
                        setPromptMessage(true, StringRes.tooFar)
                    }

                    Alignment.ALIGN,
                    Alignment.OUT_OF_FOCUS -> {
                        setPromptMessage(true, StringRes.positionDocument)
                    }
                }

            } else { // when autoscaning is disabled
                // With auto scanning off, the frame stays white, no prompt is shown and the
                // progress bar appears only while saving.
                setPromptMessage(false, -1)
                showPromptProgress(isSaving)
                setFrameColor(FrameColor.WHITE)
            }
        }
    }













    private fun showCameraErrorDialog() {
        // The isShowing check keeps repeated resumes from stacking dialogs. The dialog is not
        // cancelable, so one of its buttons must close it.
        if (!isVisible || dialog?.isShowing == true) return

        requireActivity().runOnUiThread {
            buildPermissionDialog()
        }
    }

    private fun buildPermissionDialog() {
        dialog = Dialog(requireContext(), StyleRes.permissionDialogTheme).apply {
            setContentView(LayoutRes.permissionDialog)
        }
        dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        dialog?.setCancelable(false)
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)

        val cardView = dialog?.findViewById<CardView>(IdRes.dialogCard)
        val title = dialog?.findViewById<TextView>(IdRes.dialogTitle)
        val body = dialog?.findViewById<TextView>(IdRes.dialogBody)
        val btnSettings = dialog?.findViewById<TextView>(IdRes.openSettings)
        val btnManual = dialog?.findViewById<TextView>(IdRes.proceedManually)
        DialogStyler.style(
                cardView,
                title,
                body,
                btnSettings,
                btnManual
        )

        // hide proceed manually button by default
        btnManual?.let { ViewUtils.hideView(it) }

        btnManual?.setOnClickListener { onProceedManuallyClick(it) }
        btnSettings?.setOnClickListener { onOpenSettingsClick(it) }

        dialog?.show()
    }

    private fun onProceedManuallyClick(view: View) {
        _appState.setScanErrorResult2(ScanErrorType.PROCEED_MANUALLY)
        _appState.cancelOnboarding()
        dialog?.dismiss()
    }

    private fun onOpenSettingsClick(view: View) {
        dialog?.dismiss()
        // Opens this app's details page in system settings. When the user returns, onResume checks
        // the permission again.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }
        startActivity(intent)
        dialog?.dismiss()
    }
}
