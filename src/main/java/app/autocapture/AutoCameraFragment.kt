/*
 * Runs an automatic document camera and walks each shot through to a review. On every resume it
 * checks the camera permission, then builds an AutoCaptureCamera once the crop view has been laid
 * out. Per-frame detection results become AlignmentRunnable snapshots posted to a main-thread
 * handler, which recolor the corner frame and set the hint or progress bar. A READY frame marks
 * the camera as saving and takes a picture; the picture is loaded on the IO dispatcher, cropped,
 * and shown in a review sheet after a short delay. Closing that sheet, or any failure while
 * loading or cropping, rebinds the camera. A permission dialog takes over once access has been
 * denied.
 */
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
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.docscan.DocumentCaptureSheet
import app.scanconfig.getBaseUploadUrl
import app.scanconfig.StyleAccessors.getCameraFlashIconOffResId
import app.scanconfig.StyleAccessors.getCameraFlashIconAutoResId
import app.scanconfig.StyleAccessors.getCameraFlashIconOnResId
import app.scanconfig.getUploadApiKey
import app.util.cropToView
import app.util.loadBitmap
import app.util.DebugLog

import com.ralvonex.onboardingsdk.autoscan.AutoCaptureCamera
import com.ralvonex.onboardingsdk.autoscan.GraphicOverlay

import scan.Alignment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import network.DocumentRepository

import capture.CaptureConfigProvider
import onboarding.state.AppState
import onboarding.state.AppStateFactory
import onboarding.state.CaptureStatus
import onboarding.util.AppDispatchers
import onboarding.util.obtainOnboardingViewModel
import onboarding.util.observeLiveData
import onboarding.util.logInfoForClass
import onboarding.util.logDebugForClass
import onboarding.util.findImageViewOrNull
import onboarding.util.findTextViewOrNull
import onboarding.util.findViewFromFragmentOrNull
import onboarding.util.findViewOrNull
import onboarding.util.hideView
import onboarding.util.showView

import scan.DrawableRes
import scan.IdRes
import scan.LayoutRes
import scan.ScanErrorType
import scan.ScanManager
import scan.StringRes
import scan.StyleRes

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * UI changes from camera callbacks run on the main thread in one of two ways: they are posted to
 * handler as AlignmentRunnable instances, or launched on scope, whose dispatcher is Main.
 */
class AutoCameraFragment(private var viewModelFactory: AppStateFactory? = null) : Fragment() {

    /**
     * Assigned only inside initAutoCamera. onDocumentDetected, onCaptureFailed and
     * onReviewDismissed read it, and they are reached only through callbacks registered on it or
     * through a sheet opened after one of its captures.
     */
    private lateinit var autoCamera: AutoCaptureCamera
    private lateinit var executor: ExecutorService

    /**
     * Assigned in onCreate only when ScanManager is initialized. The status observer and the
     * dialog buttons read it later.
     */
    private lateinit var _appState: AppState
    private lateinit var _requestPermissionsLauncher: ActivityResultLauncher<String>
    /**
     * Keeps the latest review sheet so that the next capture can dismiss it before showing a new
     * one.
     */
    private var reviewDialog: DocumentCaptureSheet? = null
    /**
     * The permission dialog. showCameraErrorDialog checks its isShowing so that a second copy is
     * not built while one is up.
     */
    private var dialog: Dialog? = null
    /**
     * Written only by the permission result callback: true after a denial, false after a grant.
     * While it is true, checkCameraPermission shows the dialog instead of launching the request
     * again.
     */
    private var cameraDenied = false

    /**
     * Parent job of every coroutine launched on scope.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)


    /**
     * Bound to the main looper, so runnables posted from any thread touch views on the UI thread,
     * in the order they were posted.
     */
    private val handler = Handler(Looper.getMainLooper())


    /**
     * Each view getter does a fresh lookup on every read and returns a nullable result. Callers
     * use safe calls, except initAutoCamera, which uses !! and throws if a view is absent.
     */
    private val _icon: ImageView? get() = findViewOrNull(IdRes.icon)

    private val _title: TextView? get() = findViewOrNull(IdRes.title)
    private val _subTitle: TextView? get() = findViewOrNull(IdRes.subtitle)
    private val _header: TextView? get() = findViewOrNull(IdRes.header)

    private val _container: FrameLayout? get() = findViewOrNull(IdRes.container)
    private val _flashButton: ImageView? get() = findImageViewOrNull(IdRes.flashButton)
    /**
     * Looked up in the hosting activity rather than in this fragment's view, so the bar may sit
     * outside this layout.
     */
    private val _progressBar: ProgressBar? get() = requireActivity().findViewOrNull(IdRes.progressBar)

    private val _cornerTopLeft: View? get() = findViewFromFragmentOrNull(IdRes.cornerTopLeft)
    private val _cornerTopRight: View? get() = findViewFromFragmentOrNull(IdRes.cornerTopRight)
    private val _cornerBottomLeft: View? get() = findViewFromFragmentOrNull(IdRes.cornerBottomLeft)
    private val _cornerBottomRight: View? get() = findViewFromFragmentOrNull(IdRes.cornerBottomRight)

    private val _hintText: TextView? get() = findTextViewOrNull(IdRes.hintText)
    private val _cropView: View? get() = findViewOrNull(IdRes.cropView)
    private val _graphicOverlay: GraphicOverlay? get() = findViewOrNull(IdRes.graphicOverlay)
    private val _previewView: PreviewView? get() = findViewOrNull(IdRes.previewView)

    /**
     * Read from CaptureConfigProvider on every access, so it follows the current config.
     */
    private val isAutoCaptureEnabled get() = CaptureConfigProvider.getConfig().isAutoCaptureEnabled

    /**
     * Selects the drawable set in setFrameColor. GREEN is used for IN_FOCUS and READY, RED for the
     * other alignments while auto scanning is on, and WHITE whenever auto scanning is off.
     */
    enum class FrameColor {
        GREEN,
        RED,
        WHITE
    }

    companion object Factory {
        /**
         * No argument is passed, so viewModelFactory stays null. Because the only constructor
         * parameter has a default, Kotlin also emits a no-arg constructor, which the framework
         * needs to recreate the fragment.
         */
        fun createInstance(): AutoCameraFragment {
            logInfoForClass("newInstance() called")
            logInfoForClass(
                "#################### Auto Camera Fragment Instance created#####################"
            )

            return AutoCameraFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here leaves _appState and executor unset. The same check in onCreateView,
        // onViewCreated and onResume keeps those methods from reading them.
        if (!ScanManager.isInitialized()) {
            return
        }
        executor = Executors.newSingleThreadExecutor()

        val captureConfig = CaptureConfigProvider.getConfig()
        // The !! calls throw if the upload URL or key is null, so both must be configured before
        // this fragment is created.
        val baseUrl = getBaseUploadUrl()!!
        val apiKey = getUploadApiKey()!!

        _appState = obtainOnboardingViewModel(
                featureManager = captureConfig,
                onboardingRepo = DocumentRepository.create(baseUrl, apiKey)
        )
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null view the framework does not call onViewCreated, so the observers and
        // launcher set up there are never registered.
        if (!ScanManager.isInitialized()) {
            return null
        }
        return inflater.inflate(LayoutRes.autoCameraFragment, container, false)
    }

    /**
     * init cameras
     */
    override fun onResume() {
        super.onResume()
        if (!ScanManager.isInitialized()) {
            return
        }
        // Runs on every resume, including the return from the settings screen. A permission
        // granted in the meantime therefore starts the camera here.
        checkCameraPermission()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // An exception anywhere in this setup is caught by runCatching and its result is not read,
        // so setup stops at the failing step.
        runCatching {
            if (!ScanManager.isInitialized()) {
                // runCatching is inline, so this return exits onViewCreated itself.
                return
            }

            // Registered in onViewCreated, before the fragment is started, as the activity result
            // API requires. A denial is noted, so the next onResume shows the dialog instead of
            // asking again.
            _requestPermissionsLauncher = registerForActivityResult(
                    ActivityResultContracts.RequestPermission()
            ) { isGranted ->
                cameraDenied = !isGranted
                if (isGranted) {
                    initAutoCamera()
                }
            }

            // The hint stays hidden until the first alignment update chooses a message.
            hideView(_hintText)

            // Each capture status change reaches onStatusChanged, which updates the header.
            observeLiveData(
                    _appState.getStatus()
            ) { onStatusChanged(it) }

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

        // Both this path and the permission callback can call initAutoCamera; the checks inside it
        // stop a second camera from being built.
        if (isGranted) {
            initAutoCamera()

        } else {
            val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                    requireActivity(),
                    Manifest.permission.CAMERA
            )

            // A rationale is offered only after an earlier denial, and none once the user chose not
            // to be asked again. After either denial the dialog is shown instead of asking again.
            if (showRationale || cameraDenied) {
                showCameraErrorDialog()

            } else {
                // If the user chose not to be asked again, the system denies at once without a
                // prompt, and the callback notes the denial.
                _requestPermissionsLauncher.launch(Manifest.permission.CAMERA)
            }
        }
    }






    private fun dismissReviewBottomSheet() {
        logInfoForClass("dismissReviewBottomSheet() called")

        // Does nothing until a first sheet exists.
        reviewDialog?.dismiss()
    }






    //-------------------------------------------------------------------------
    // region   --- AUTO CAMERA ---
    //-------------------------------------------------------------------------

    private fun initAutoCamera() {
        // initAutoCamera is reached from onResume on every resume and from the permission
        // callback. Its two guards make the repeated calls return without effect.
        logInfoForClass("initAutoCamera() called")
        logInfoForClass("initAutoCamera: _cropView.width: ${_cropView?.width}")
        logInfoForClass("initAutoCamera: _cropView.height: ${_cropView?.height}")

        // Posting to the crop view defers the build until after its pending layout, so the width
        // and height read below are measured sizes. If the crop view is null, nothing is posted
        // and no camera is built.
        _cropView?.post {
            logInfoForClass("initAutoCamera(): post(): called")

            // The fragment can be hidden or detached between the post and the moment it runs.
            if (!isVisible) {
                logDebugForClass("fragment is not visible")
                return@post
            }

            // A camera is built at most once per fragment instance; later resumes stop here.
            if (::autoCamera.isInitialized) {
                logDebugForClass("autoCamera is already initialized")
                return@post
            }

            // Each !! throws if that view is missing from the inflated layout.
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
                scanMarginRatio = 70.0f,
                stableFramesRequired = 5,
                loggingEnabled = true,
                lowLightLevel = 30
            )

            autoCamera.init()

            // Callbacks are set after init. onDocumentDetected decides when to shoot, and
            // onPictureClicked receives the saved file.
            autoCamera.setCallback(::onDocumentDetected)

            // The auto-scan flag is handed to the camera once, here. AlignmentRunnable instances
            // read isAutoCaptureEnabled again each time one is built.
            autoCamera.setAutoScanningEnabled(isAutoCaptureEnabled)
            autoCamera.setFlashStatusCallback(::onFlashStatusChange)
            autoCamera.setPictureCallback(::onPictureClicked)
        }
    }

    private fun onBitmapCaptured(bitmap: Bitmap?) {
        // This check runs on the caller's thread. setProgress and showImageReviewBottomSheet
        // check isVisible again when the later steps run.
        if (!isVisible) return logDebugForClass("ABORT! This fragment is not visible now.")

        // scope runs on Main, so this block leaves the IO thread that onPictureClicked calls from.
        // A null bitmap or a failed crop returns to the camera.
        scope.launch {
            bitmap ?: return@launch onCaptureFailed()

            val cropped = cropToView(bitmap, _graphicOverlay, _cropView, 10)
            cropped ?: return@launch onCaptureFailed()

            withContext(AppDispatchers.main()) {
                // Worked timing: the bar jumps to 100 at once. After 500 ms the bar returns to 0,
                // the review sheet opens with the crop, and then the prompt resets.
                setProgress(100)

                handler.postDelayed(
                        {
                            // Because this is posted rather than run directly, the prompt reset
                            // runs after setProgress(0) and the sheet call below.
                            handler.post(
                                    AlignmentRunnable(
                                            isAutoCaptureEnabled,
                                            isDocumentDetected = false,
                                            Alignment.OUT_OF_FOCUS,
                                            isSaving = false,
                                    )
                            )

                            setProgress(0)

                            showImageReviewBottomSheet(cropped)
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
        bitmap: Bitmap?,
    ) {
        logInfoForClass(
            "onDocumentDetected:  Detected = $isDocumentDetected, " + "alignment = $alignment"
        )

        // Frames that arrive while the fragment is hidden change nothing and cannot start a
        // capture.
        if (!isVisible) return

        // Example: a detected frame at IN_FOCUS turns the frame green and shows the in-focus
        // prompt, but only READY shoots. Once saving is set, every later frame goes to the else
        // branch, where READY with isSaving true shows the progress bar in place of the prompt.
        if (isDocumentDetected && alignment in listOf(
                Alignment.READY,
                Alignment.IN_FOCUS
            ) && !autoCamera.isSaving()
        ) {
            logInfoForClass("#################### Image in Focus. Capturing Now")

            handler.post(
                    AlignmentRunnable(
                            true,
                            true,
                            alignment,
                            isSaving = false)
            )

            if (alignment == Alignment.READY) {
                // Set before clickPicture so that frames delivered during the shot already see
                // isSaving and take the else branch.
                autoCamera.setSaving(true)

                autoCamera.clickPicture(roi)
            }

        } else {
            handler.post(
                    AlignmentRunnable(
                            true,
                            isDocumentDetected,
                            alignment,
                            autoCamera.isSaving()
                    )
            )
        }
    }

    private fun onFlashStatusChange(it: Int?) {
        logInfoForClass("bindFlashStatus() called with: it = $it")

        // Maps the camera's flash mode to the configured icon. A null value, or any other value,
        // is only logged.
        when (it) {
            ImageCapture.FLASH_MODE_AUTO ->
                setFlashImage(getCameraFlashIconAutoResId())

            ImageCapture.FLASH_MODE_OFF ->
                setFlashImage(getCameraFlashIconOffResId())

            ImageCapture.FLASH_MODE_ON ->
                setFlashImage(getCameraFlashIconOnResId())

            else ->
                logDebugForClass("Unhandled Case")
        }
    }


    private fun onPictureClicked(uri: Uri, roi: RectF?) {
        logInfoForClass("onImageCaptured() called with: uri = $uri")

        if (!isVisible) return logDebugForClass("ABORT! This fragment is not visible now.")

        scope.launch(AppDispatchers.main()) {
            // A failure while posting or loading returns to the camera. The stack trace is printed
            // only when debug logging is on.
            runCatching {
                // READY with isSaving true shows the progress bar while the file loads. This
                // happens in both modes: with auto scanning off, AlignmentRunnable shows the bar
                // from isSaving under a white frame.
                handler.post(
                    AlignmentRunnable(
                        isAutoCaptureEnabled,
                        isDocumentDetected = true,
                        alignment = Alignment.READY,
                        isSaving = true
                    )
                )

                // Load bitmap
                withContext(AppDispatchers.io()) {
                    // An exception from loadBitmap propagates out of withContext into onFailure.
                    // onBitmapCaptured is called from the IO thread and returns to Main itself.
                    val bitmap = loadBitmap(this@AutoCameraFragment, uri)

                    onBitmapCaptured(bitmap)
                }

            }.onFailure {
                // failed to capture the image
                if (DebugLog.isEnabled()) it.printStackTrace()
                onCaptureFailed()
            }
        }
    }

    private fun onCaptureFailed() {
        // Clears the saving prompt and progress bar, and rebinds the camera as closing a review
        // does, so capturing can start again.
        handler.post(AlignmentRunnable(isAutoCaptureEnabled, isDocumentDetected = false, Alignment.OUT_OF_FOCUS, isSaving = false))
        autoCamera.rebindCamera()
    }


    private fun onStatusChanged(it: CaptureStatus) {
        logInfoForClass("onStatusChanged() called with: it = $it")

        // Only the two document-side statuses change the header; every other status is logged and
        // ignored.
        when (it) {
            CaptureStatus.NEED_FRONT_DOCUMENT,
            CaptureStatus.NEED_BACK_DOCUMENT -> {
                setupHeader(it)
            }

            else ->
                logDebugForClass("Unhandled case")
        }
    }

    //-------------------------------------------------------------------------
    // endregion   --- AUTO CAMERA ---
    //-------------------------------------------------------------------------

    private fun setFlashImage(identifier: Int) {
        logInfoForClass("setFlashImage() called with: identifier = $identifier")

        _flashButton?.setImageResource(identifier)
    }


    private fun setProgress(progress: Int) {
        if (!isVisible) return logDebugForClass("setProgress: ABORT! This fragment is not visible now.")

        when {
            // The animated setProgress(int, boolean) exists only from API 24, so older versions
            // set the value without animation.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                _progressBar?.setProgress(progress, true)
            }

            else -> {
                _progressBar?.progress = progress
            }
        }
    }

    private fun setupHeader(it: CaptureStatus) {
        logInfoForClass("setupHeader() called with: it = $it")

        // onStatusChanged passes only the two document statuses, so the else branch below is not
        // reached from it. If it is reached, the null text clears the header.
        _header?.let { view ->
            val headerText = when (it) {
                CaptureStatus.NEED_FRONT_DOCUMENT ->
                    getString(StringRes.needFrontDocument)

                CaptureStatus.NEED_BACK_DOCUMENT ->
                    getString(StringRes.needBackDocument)

                else ->
                    run {
                        view.logDebugForClass("This condition must have not been triggered. Something went wrong!")
                        null
                    }
            }

            view.setText(headerText)
        }
    }




    //-------------------------------------------------------------------------
    // region   --- HELPERS ---
    //-------------------------------------------------------------------------

    // shows the hint with the given string resource, or hides and clears it
    private fun setPromptMessage(show: Boolean, messageRes: Int) {
        if (show) {
            showView(_hintText)
            _hintText?.setText(messageRes)
        } else {
            hideView(_hintText)
            // Callers pass -1 when hiding. The id is ignored on this branch, so it is never
            // resolved as a resource.
            _hintText?.setText("")
        }
    }

    private fun showReviewSheetOnUi(bitmap: Bitmap) {
        // At most one review sheet is referenced at a time; the old reference is overwritten right
        // after this dismissal.
        dismissReviewBottomSheet()

        // The dismiss listener is attached after show(), so it only affects dismissals that come
        // later.
        reviewDialog = DocumentCaptureSheet(requireActivity()).apply {
            setDocumentBitmap(bitmap)
            show()
        }
        // Every dismissal rebinds the camera. That includes the dismissal from
        // dismissReviewBottomSheet when a newer sheet replaces this one.
        reviewDialog!!.setOnDismissListener {
            onReviewDismissed(it)
        }
    }

    private fun onReviewDismissed(it: DialogInterface?) {
        autoCamera.rebindCamera()
    }

    private fun showImageReviewBottomSheet(bitmap: Bitmap) {
        logInfoForClass("showImageReviewBottomSheet() called with: it = $bitmap")

        if (!isVisible) {
            return logDebugForClass("showImageReviewBottomSheet: ABORT! This fragment is not visible now.")
        }

        // runOnUiThread runs the block at once when it is already on the UI thread, as it is from
        // the delayed handler task. Otherwise it queues the block.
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

        /**
         * Toggles the progress bar found in the hosting activity, not in this fragment's layout.
         */
        private fun showPromptProgress(show: Boolean) {
            if (show) {
                showView(_progressBar)
            } else {
                hideView(_progressBar)
            }
        }

        /**
         * Each call gives all four corners the same color set. A corner that is not found is
         * skipped.
         */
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


        override fun run() {
            // Each runnable carries the state from the moment it was posted. If the fragment was
            // hidden by the time it runs, no view is changed.
            if (!isVisible) {
                return
            }

            // With auto scanning on, the frame color and prompt follow the alignment. With it off,
            // the prompt is hidden, the frame is white, and only the saving progress is shown.
            if (isAutoscanningEnabled) {
                // Example: not detected with TOO_FAR. The prompt and progress are cleared first,
                // the frame turns red, and then the too-far prompt is shown again below.
                if (!isDocumentDetected) {
                    setPromptMessage(false, -1)
                    showPromptProgress(false)
                }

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

                // READY and IN_FOCUS look the same until saving starts. From then on, READY swaps
                // the prompt for the progress bar.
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
                setPromptMessage(false, -1)
                // Here the progress bar follows isSaving alone, so a manual capture still shows
                // progress while the file loads.
                showPromptProgress(isSaving)
                setFrameColor(FrameColor.WHITE)
            }
        }
    }













    private fun showCameraErrorDialog() {
        // Returns while hidden or while a dialog is already showing, so repeated resumes during a
        // denial do not stack dialogs.
        if (!isVisible || dialog?.isShowing == true) return

        // Builds and shows the dialog on the UI thread whatever thread called this method.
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
        // Not cancelable, so back presses and outside touches do not close it; one of its buttons
        // must be used.
        dialog?.setCancelable(false)
        // A transparent window background leaves only the styled card visible, and the layout
        // above makes it full width.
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
        btnManual?.let { hideView(it) }

        // The listener is attached even though the button starts hidden, so showing the button is
        // enough to enable the manual path.
        btnManual?.setOnClickListener { onProceedManuallyClick(it) }
        btnSettings?.setOnClickListener { onOpenSettingsClick(it) }

        dialog?.show()
    }

    private fun onProceedManuallyClick(view: View) {
        // The PROCEED_MANUALLY result is recorded before onboarding is cancelled.
        _appState.setScanErrorResult(ScanErrorType.PROCEED_MANUALLY)
        _appState.cancelOnboarding()
        dialog?.dismiss()
    }

    private fun onOpenSettingsClick(view: View) {
        dialog?.dismiss()
        // Opens this app's details page in system settings. On return, onResume checks the
        // permission again and starts the camera if it was granted.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", requireActivity().packageName, null)
        }
        startActivity(intent)
        dialog?.dismiss()
    }
}
