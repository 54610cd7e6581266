/*
 * Runs document auto-scanning on top of CameraController. It binds a CameraX ImageAnalysis use
 * case whose frames go, on one background thread, through processImage to a DocumentObjectAnalyzer
 * and the GraphicOverlay, and it also supports manual capture. init() registers this object as a
 * lifecycle observer and sets up the back camera; each onResume calls rebindCamera, which rebinds
 * the base use cases, leaves saving mode, builds a fresh analyzer and resumes it. A manual capture
 * enters saving mode, which pauses the analyzer and makes processImage close frames unread until
 * the next rebind.
 */
package com.ralvonex.onboardingsdk.autoscan

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import androidx.camera.view.PreviewView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.sound.playShutterSound
import app.util.logOwnerClass
import camera.CameraController
import scan.DocumentCallback
import scan.ScanMargins
import vision.VisionProcessorBase
import java.util.concurrent.Executors

/**
 * callback, autoScanEnabled and the scan settings are read only when bindAnalysisUseCase builds an
 * analyzer, so changes made later apply from the next rebind.
 */
class AutoCaptureCamera(
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner,

    private val scanWidth: Int,
    private val scanHeight: Int,

    private val graphicOverlay: GraphicOverlay,
    private val previewView: PreviewView,
    private val captureButton: View? = null,
    private val flashButton: ImageView? = null,
    private val showBoundingBox: Boolean = false,
    private val targetResolution: Size = Size(768, 1024),
    private val targetRotation: Int = 100,
    private val keepAspectRatio: Boolean = true,

    private val scanMargins: ScanMargins = ScanMargins.STRICT,
    private val scanMarginRatio: Float,

    private val stableFramesRequired: Int,
    private val supportedDocumentsList: List<String> = listOf(
        "Driver's license" , "Business card" , "Receipt" , "Check" ,"Greeting card",
        "Scoreboard" , "Electronic device",  "Packaged goods", "Book", "Menu"
    ),
    private val loggingEnabled: Boolean,
    private val lowLightLevel: Int

) : CameraController(
    previewView,
    targetResolution,
    targetRotation,
    keepAspectRatio,
    lifecycleOwner
), DefaultLifecycleObserver {

    /**
     * Analysis asks for half the target size in each dimension, e.g. the default 768x1024 gives
     * 384x512.
     */
    private val analysisResolution = Size(targetResolution.width / 2, targetResolution.height / 2)
    /**
     * Turning this off does not unbind an analyzer already running; bindAnalysisUseCase just stops
     * creating new ones.
     */
    private var autoScanEnabled = true
    private var callback: DocumentCallback? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var imageAnalyzer: VisionProcessorBase<*>? = null
    /**
     * Running every frame on this single thread keeps processImage calls, and the overlay-size
     * flag, strictly one after another.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()

    // flags that an image processor is to be attached to analysisUseCase
    // and the size of the overlay must be set to the camera image size
    private var overlaySizePending = false

    init {
        logOwnerClass("init called")
    }

    fun setAutoScanningEnabled(enabled: Boolean) {
        logOwnerClass("setAutoScanningEnabled() called with: enabled = $enabled")

        this.autoScanEnabled = enabled
    }

    fun setCallback(callback: DocumentCallback) {
        logOwnerClass("setCallback() called with: callback = $callback")

        this.callback = callback
    }

    override fun setup(lensFacing: Int) {
        logOwnerClass("setup() called with: lensFacing = $lensFacing")

        super.setup(lensFacing)
        // The capture and flash buttons are optional and are only wired if supplied.
        captureButton?.setOnClickListener { captureManually() }
        flashButton?.setOnClickListener { toggleFlash() }
    }

    override fun rebindCamera() {
        logOwnerClass("bindAllUseCases() called")

        super.rebindCamera()
        // Order: setSaving(false) acts on the analyzer from before, which bindAnalysisUseCase may
        // stop and replace; whichever analyzer remains afterwards is left running.
        this.setSaving(false)
        bindAnalysisUseCase()
        this.setAnalysisPaused(false)
    }

    private fun setAnalysisPaused(paused: Boolean){
        // No-op before the first analyzer has been built.
        imageAnalyzer?.setPaused(paused)
    }

    /**
     * Entering or leaving saving mode both pause analysis (a rebind then resumes it); the shutter
     * sound plays only on entry.
     */
    override fun setSaving(saving: Boolean) {
        super.setSaving(saving)
        if(saving){ this.context.playShutterSound() }
        this.setAnalysisPaused(true)
    }
    override fun onPause(owner: LifecycleOwner) {
        // The stopped analyzer is replaced by a new one when onResume rebinds the camera.
        imageAnalyzer?.stop()
        super<DefaultLifecycleObserver>.onPause(owner)
    }
    override fun onStart(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStart(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        // Every resume rebuilds the analysis use case, so a capture left in saving mode is cleared
        // here.
        rebindCamera()
        super<DefaultLifecycleObserver>.onResume(owner)
    }
    override fun onStop(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onStop(owner)
    }
    override fun onDestroy(owner: LifecycleOwner) {
        imageAnalyzer?.stop()
        // Removing the observer ends all further lifecycle callbacks to this object.
        this.lifecycleOwner.lifecycle.removeObserver(this)
        super<DefaultLifecycleObserver>.onDestroy(owner)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super<DefaultLifecycleObserver>.onCreate(owner)
    }
    fun init(){
        logOwnerClass("init() called")
        // For a lifecycle already past CREATED, androidx's registry replays the missed events
        // while adding the observer, so onResume and rebindCamera can run here, before setup.
        this.lifecycleOwner.lifecycle.addObserver(this)
        setup(CameraSelector.LENS_FACING_BACK)
    }
    private fun processImage(imageProxy: ImageProxy){
        // Set once per new analysis use case, on its first frame.
        if (this.overlaySizePending) {
            // the overlay takes the image size as seen after rotation
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            // At 90 or 270 degrees the buffer's width and height swap, e.g. a 640x480 buffer
            // rotated 90 degrees sizes the overlay as 480x640.
            if (rotationDegrees != 0 && rotationDegrees != 180) {
                this.graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, false)
            } else {
                this.graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, false)
            }
            this.overlaySizePending = false
        }
        // While a capture is saving, frames are not passed to the analyzer, only closed.
        if(!this.isSaving()){
            // An analyzer exception is printed and swallowed so the analysis thread keeps
            // receiving frames.
            try {
                // Send the image to the image analyzer.
                imageAnalyzer?.process(imageProxy, graphicOverlay)
            } catch (exx: Exception) {
                "Failed to process image. Error: $exx"
                exx.printStackTrace()
            }
        } else imageProxy.close()
    }
    @SuppressLint("UnsafeOptInUsageError")
    private fun bindAnalysisUseCase() {

        this.logOwnerClass("bindAnalysisUseCase() called")

        // Both early returns leave any previous use case and analyzer bound as they were.
        if (!autoScanEnabled) {
            return
        }
        if (!this.isCameraReady()) {
            return
        }

        // The old use case is unbound and its analyzer stopped first, so only one analysis
        // pipeline is ever bound.
        analysisUseCase?.let { this.unbindUseCase(it) }
        imageAnalyzer?.stop()
        // A new analyzer is built on every bind, taking the current callback and scan settings.
        this.imageAnalyzer = DocumentObjectAnalyzer(
            callback,
            showBoundingBox,
            scanWidth,
            scanHeight,
            scanMargins,
            scanMarginRatio,
            stableFramesRequired,
            supportedDocumentsList,
            loggingEnabled,
            lowLightLevel
        )

        val builder = ImageAnalysis.Builder()
        builder.setResolutionSelector(ResolutionSelector.Builder()
            .setResolutionStrategy(ResolutionStrategy(analysisResolution, ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER))
            .build())
        // Frames arriving while the analyzer is busy are dropped, so it always gets the newest
        // one.
        builder.setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        this.analysisUseCase = builder.build()
        // Raised before frames can arrive, so the first frame of this use case resizes the
        // overlay.
        this.overlaySizePending = true
        this.analysisUseCase?.setAnalyzer(
            analysisExecutor
        ) { imageProxy -> processImage(imageProxy) }
        /* there's a new image analyzer, re-attaching	*/
        this.analysisUseCase?.let { this.bindUseCase(it) }
    }

    private fun captureManually() {
        this.logOwnerClass("captureManually() called")
        // Ignores taps while a capture is still saving. Entering saving mode plays the shutter sound.
        if(!this.isSaving()) {
            // Entering saving mode pauses analysis and plays the shutter sound before the picture
            // is taken.
            this.setSaving(true)
            this.clickPicture(RectF())
        }
    }
}
