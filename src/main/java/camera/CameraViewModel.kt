/*
 * Keeps the camera's shared state in a ViewModel: a ProcessCameraProvider that is requested
 * lazily, and the current flash mode, both exposed as LiveData. The first read of cameraProvider
 * starts the provider future and publishes its result on the main thread, and later reads return
 * the same LiveData. Flash mode starts at off, and toggleFlash cycles it from off to on to auto
 * and back to off.
 */
package camera

import android.app.Application
import androidx.camera.core.ImageCapture.FLASH_MODE_AUTO
import androidx.camera.core.ImageCapture.FLASH_MODE_OFF
import androidx.camera.core.ImageCapture.FLASH_MODE_ON
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.util.logOwnerClass
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.ExecutionException

class CameraViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Stays null until cameraProvider is first read; the getter creates it once, so the provider
     * future is requested at most once for each ViewModel.
     */
    private var providerData: MutableLiveData<ProcessCameraProvider>? = null
    private val flashModeData = MutableLiveData<Int>(FLASH_MODE_OFF)
    val flashMode: LiveData<Int> = flashModeData

    val cameraProvider: LiveData<ProcessCameraProvider>
        get() {
            if (providerData == null) {
                providerData = MutableLiveData()
                val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication<Application>())

                cameraProviderFuture.addListener(
                    onCameraProviderReady(cameraProviderFuture),
                    ContextCompat.getMainExecutor(getApplication<Application>())
                )
            }

            // The LiveData may be returned before the future completes, so observers receive the
            // provider only once the listener sets its value.
            return providerData!!
        }

    companion object

    /**
     * The main executor runs this only after the future completes, so get() returns without
     * blocking. On an ExecutionException or InterruptedException the value is never set, so
     * observers never fire.
     */
    private fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>): Runnable {
        return Runnable {
            try {
                providerData!!.value = cameraProviderFuture.get()
            } catch (ignored: ExecutionException) {

            } catch (ignored: InterruptedException) {

            }
        }
    }

    /**
     * A mode outside the three known values is only logged and left unchanged.
     */
    fun toggleFlash() {
        logOwnerClass("toggleFlash() called")

        if (flashModeData.value == FLASH_MODE_OFF) {
            setFlashMode(FLASH_MODE_ON)

        } else if (flashModeData.value == FLASH_MODE_ON) {
            setFlashMode(FLASH_MODE_AUTO)

        } else if (flashModeData.value == FLASH_MODE_AUTO) {
            setFlashMode(FLASH_MODE_OFF)

        } else {
            logOwnerClass("toggleCameraFlash: Unhandled Case")
        }
    }

    private fun setFlashMode(flashMode: Int) {
        logOwnerClass("setFlashStatus() called with: flashMode = $flashMode")
        // LiveData.setValue must run on the main thread, so toggleFlash must be called there as
        // well.
        flashModeData.value = flashMode
    }
}
