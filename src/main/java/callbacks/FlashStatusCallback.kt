package callbacks

/**
 * Called with the camera's flash mode (ImageCapture.FLASH_MODE_*) each time it changes.
 */
fun interface FlashStatusCallback {
    fun onFlashStatusChanged(flashMode: Int?)
}
