package camera

import android.graphics.RectF
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.util.Size
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.core.UseCase
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import callbacks.FlashStatusCallback
import callbacks.PictureCallback
import androidx.camera.camera2.interop.Camera2CameraControl
import androidx.camera.camera2.interop.CaptureRequestOptions
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.resolutionselector.AspectRatioStrategy
import androidx.camera.core.resolutionselector.ResolutionSelector
import androidx.camera.core.resolutionselector.ResolutionStrategy
import app.util.logOwnerClass
import java.io.File
import java.nio.file.Files
import java.util.concurrent.Executors

/**
 * Controller class to provide CameraX camera initialization and camera controls.
 *
 * @param previewView: previewView which will be used to display camera preview.
 * @param targetResolution: targetResolution of final image (original image may be slightly different)
 * @param rotation: rotation of camera. Used to create images with targetResolution by CameraX.
 */
open class CameraController(
    private val previewView: PreviewView,
    private val targetResolution: Size,
    private val rotation: Int,
    private val maximizeQuality: Boolean,
    private val lifecycleOwner: LifecycleOwner
) {

    private var callback: FlashStatusCallback? = null
    private var pictureCallback: PictureCallback? = null

    private var camera: Camera? = null
    private lateinit var cameraSelector: CameraSelector
    private var cameraProvider: ProcessCameraProvider? = null
    private var preview: Preview? = null
    private var imageCapture: ImageCapture? = null
    private val captureExecutor = Executors.newSingleThreadExecutor()

    /**
     * lifecycleOwner must also be a ViewModelStoreOwner, or the first use of viewModel throws
     * ClassCastException.
     */
    private val viewModel by lazy {
        ViewModelProvider(lifecycleOwner as ViewModelStoreOwner).get(
            CameraViewModel::class.java
        )
    }

    /**
     * This class only clears isSaving, after a save that reports a URI or fails; it never sets it
     * true.
     */
    private var saving = false
    private var cameraReady = false

    fun isSaving() = saving

    open fun setSaving(saving: Boolean) {
        this.saving = saving
    }

    fun isCameraReady() = cameraReady

    /**
     * Uses targetResolution and rotation param to make imageCapture usecase which is used to capture images (taking picture)
     */
    private fun createImageCapture() {
        logOwnerClass("bindCaptureUseCase()")

        val builder = ImageCapture.Builder()
        if (maximizeQuality) {
            builder.setResolutionSelector(ResolutionSelector.Builder().setAspectRatioStrategy(AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY).build())
        } else {
            builder.setResolutionSelector(ResolutionSelector.Builder().setResolutionStrategy(ResolutionStrategy(targetResolution, ResolutionStrategy.FALLBACK_RULE_CLOSEST_HIGHER_THEN_LOWER)).build())
        }
        builder.setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)

        viewModel.flashMode.value?.let {
            builder.setFlashMode(it)
        }

        builder.setTargetRotation(rotation)
        imageCapture = builder.build()
    }

    /**
     * Method to initialize and bind 'cameraPreview' and 'imageCapture' useCases on the provided lifecycle. lifecycleOwner will ensure that usecases are always aware of lifecycle.
     */
    private fun startCamera() {
        // Until the provider observer has delivered a provider, binding is skipped. The flash
        // observer fires at once on registration with the initial mode and lands here harmlessly.
        if (cameraProvider == null) return
        cameraProvider?.unbind(preview)

        preview = Preview.Builder().build().apply {
            setSurfaceProvider(previewView.surfaceProvider)
        }

        // The current flash mode is read only when the capture use case is built, so a flash
        // change takes effect only through a rebind.
        createImageCapture()
        try {
            // A variable number of use-cases can be passed here -
            camera = cameraProvider?.bindToLifecycle(lifecycleOwner, cameraSelector, preview, imageCapture)
            // Runs after every successful bind, so auto white balance and continuous-picture focus
            // are set again on each rebind.
            camera?.let {
                applyCameraControls(it)
            }
        } catch (exc: Exception) {
            // Binding failed; the camera stays unbound
        }
    }

    /**
     * Set some camera controls. Currently used to set camera on auto mode.
     */
    private fun applyCameraControls(camera: Camera) {
        val mCamControl = Camera2CameraControl.from(camera.cameraControl)
        mCamControl.addCaptureRequestOptions(CaptureRequestOptions.Builder()
            .setCaptureRequestOption(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO)
            .setCaptureRequestOption(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            .build())
    }

    /**
     * 1. Saves the captured image into a temporary file
     * 2. Then passes the saved image's uri and [boundingBox] to `onImageReady()` of the picture callback.
     * @param boundingBox -> Rect handed on to the picture callback together with the saved image.
     */
    private fun takePicture(boundingBox: RectF) {
        // Before the first bind there is no capture use case, and the call does nothing.
        val imageCapture = imageCapture ?: return

        // Each capture writes to a new temporary file, which this class never deletes.
        val tempFile = Files.createTempFile(null, null)

        val outputFileOptions = ImageCapture.OutputFileOptions.Builder(File(tempFile.toString())).build()
        // The callbacks run on this controller's single-thread executor, not on the main thread.
        imageCapture.takePicture(
            outputFileOptions,
            captureExecutor,
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                    saving = false
                }

                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    logOwnerClass("onImageSaved() called with: outputFileResults = $outputFileResults")

                    // When no URI is reported, neither the picture callback nor the isSaving reset
                    // happens.
                    outputFileResults.savedUri?.let { uri ->
                        pictureCallback?.onImageReady(uri, boundingBox)
                        saving = false
                    }
                }
            })
    }

    /**
     * This function is used to bind useCases to start the camera. we can call it after unbinding all useCases.
     */
    open fun rebindCamera() {
        unbindAll()
        startCamera()
    }

    fun clickPicture(boundingBox: RectF) {
        logOwnerClass("clickPicture() called")
        takePicture(boundingBox)
    }

    /**
     * 'setup' will set the initial lensFacing of camera and  will also initialize some observables.
     * @param lensFacing defines initial lensFacing of camera.
     */
    open fun setup(lensFacing: Int) {
        // This must run before any binding. cameraSelector is lateinit, and the provider observer
        // that enables binding is registered only here.
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        //set Observer on cameraProvider livedata
        viewModel.cameraProvider.observe(lifecycleOwner, androidx.lifecycle.Observer {
            cameraProvider = it
            cameraReady = true
            rebindCamera()
        })

        //set flashMode observer
        viewModel.flashMode.observe(
            lifecycleOwner,
            androidx.lifecycle.Observer { integer ->
                callback?.onFlashStatusChanged(integer)
                // Each flash change unbinds everything, including use cases added through
                // bindUseCase, and rebinds only preview and capture.
                rebindCamera()
            })
    }

    fun bindUseCase(useCase: UseCase) {
        // This binds next to whatever is already bound, and does nothing until a provider has
        // arrived.
        cameraProvider?.bindToLifecycle(lifecycleOwner, cameraSelector, useCase)
    }

    fun setFlashStatusCallback(callback: FlashStatusCallback?) {
        this.callback = callback
    }

    fun setPictureCallback(pictureCallback: PictureCallback?) {
        this.pictureCallback = pictureCallback
    }

    /**
     * After the mode cycles, the flashMode observer registered in setup rebinds the
     * camera.
     */
    fun toggleFlash() = viewModel.toggleFlash()

    fun unbindAll() {
        cameraProvider?.unbindAll()
    }

    fun unbindUseCase(useCase: UseCase) {
        cameraProvider?.unbind(useCase)
    }
}
