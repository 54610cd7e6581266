/*
 * Runs an on-device object detector, loaded from a bundled model asset, on camera frames and
 * reports to a DocumentCallback whether a supported document is in view and how well it is
 * aligned. runDetection hands each image to the detector. filterResults cuts the output down to at
 * most one object whose label is in supportedDocumentsList. onSuccess then draws that object with
 * DetectedObjectGraphic, whose lambda feeds each alignment into updateStability. stabilityCounter
 * and alignmentState carry over between frames, and isPaused gates every report except low light.
 */
package com.ralvonex.onboardingsdk.autoscan

import android.graphics.Bitmap
import android.graphics.RectF

import com.google.android.gms.tasks.Task
import com.google.mlkit.common.model.LocalModel
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.objects.DetectedObject
import com.google.mlkit.vision.objects.ObjectDetection
import com.google.mlkit.vision.objects.ObjectDetector
import com.google.mlkit.vision.objects.custom.CustomObjectDetectorOptions

import app.util.logForcedInClass
import app.util.logOwnerClass

import scan.Alignment
import scan.DocumentCallback
import scan.ScanMargins
import vision.VisionProcessorBase

class DocumentObjectAnalyzer(
    private val callback: DocumentCallback?,
    private val showBoundingBox: Boolean,
    private val previewWidth: Int,
    private val previewHeight: Int,
    private val scanMargins: ScanMargins,
    private val scanMarginRatio: Float,
    private val stableFramesRequired: Int,
    private val supportedDocumentsList: List<String>,
    private val loggingEnabled: Boolean,
    private val lowLightLevel : Int,
) : VisionProcessorBase<List<DetectedObject>>() {

  /**
   * The model is read from the app's assets under this file name, so the .tflite file must be
   * packaged with the app.
   */
  private val localModel =
      LocalModel.Builder().setAssetFilePath("object_labeler.tflite").build()

  /**
   * Classification must stay enabled: filterResults matches on label text, and without labels
   * every frame would filter down to an empty list.
   */
  private var optionsBuilder =
      CustomObjectDetectorOptions.Builder(localModel)
          .setDetectorMode(CustomObjectDetectorOptions.SINGLE_IMAGE_MODE)
          .enableClassification()

  /**
   * Created once in init and closed in stop, so runDetection must not be called after stop.
   */
  private val objectDetector: ObjectDetector

  /**
   * Counts consecutive IN_FOCUS frames and is reset by any other alignment or by reaching READY.
   */
  private var stabilityCounter = 0

  private var alignmentState = Alignment.OUT_OF_FOCUS

    init {
        objectDetector = ObjectDetection.getClient(optionsBuilder.build()) }



    private fun getCallback() : DocumentCallback? {
        if (callback == null) logForcedInClass("callback is null")
        return callback
    }



    override fun stop() {
        super.stop()
        objectDetector.close()
    }

    /**
     * With stableFramesRequired = 3, IN_FOCUS frames take the counter 0→1→2→3→4 while the state
     * stays IN_FOCUS, and the fifth frame (4 > 3) sets READY and resets to 0; a non-IN_FOCUS frame
     * at any point starts the count over.
     */
    fun updateStability(targetAlignment: Alignment) {
        if (targetAlignment == Alignment.IN_FOCUS) {
            logOwnerClass("stabilityCounter = $stabilityCounter")
            if (stabilityCounter > stableFramesRequired) {
                alignmentState = Alignment.READY
                stabilityCounter = 0
            } else {
                stabilityCounter++
                alignmentState = targetAlignment
            }
        } else {
            stabilityCounter = 0
            alignmentState = targetAlignment
        }
    }

    override fun onSuccess(
        results: List<DetectedObject>,
        brightnessLevel: Int,
        graphicOverlay: GraphicOverlay,
        originalBitmap: Bitmap?,
    ) {

        logOwnerClass(
            "onSuccess() called with: results = $results, brightnessLevel = $brightnessLevel, graphicOverlay = $graphicOverlay, originalBitmap = $originalBitmap",
            loggingEnabled
        )

        logOwnerClass("onSuccess: DetectedObjects size = ${results.size}", loggingEnabled)
        logOwnerClass("onSuccess: Brightness Level = $brightnessLevel", loggingEnabled)
        logOwnerClass("onSuccess: isPaused = $isPaused", loggingEnabled)


        // This check runs before the pause check, so LOW_LIGHT is reported even while paused and
        // any detections are dropped.
        if (brightnessLevel < lowLightLevel) {
            getCallback()?.onResult(false, Alignment.LOW_LIGHT, RectF(), originalBitmap)
          return
        }
        if (!isPaused) {
            if (results.isNotEmpty()) {
                graphicOverlay.add(
                    results[0] // Only display the first object.
                        .let {
                            // isPaused is checked again inside the lambda, so a pause set after
                            // the graphic was added still suppresses the result.
                            DetectedObjectGraphic(
                                it,
                                scanMarginRatio,
                                graphicOverlay,
                                drawBoundingBox = showBoundingBox,
                                previewWidth,
                                previewHeight,
                                scanMargins
                            ) { alignment, boundingBox ->

                                if (!isPaused) {

                                    updateStability(alignment)
                                    // Reports alignmentState after the update, which can be READY
                                    // rather than the alignment just passed in.
                                    callback?.onResult(true, alignmentState, boundingBox, originalBitmap)
                                }


                            }
                        }
                )
            } else {
                if (!isPaused) {
                    // No supported object: reports OUT_OF_FOCUS with an empty box;
                    // stabilityCounter is not touched on this path.
                    callback?.onResult(false, Alignment.OUT_OF_FOCUS, RectF(), originalBitmap)

                }
            }
        }
    }

    override fun onFailure(e: Exception) {
        // Detection failures are ignored.
    }

    override fun setPaused(paused: Boolean) {
        setPausedState(paused)
    }

    override fun runDetection(image: InputImage): Task<List<DetectedObject>> {
        return objectDetector.process(image)

    }

    /**
     * Returns the first object, in list order, that has any label whose text exactly equals an
     * entry of supportedDocumentsList (case-sensitive String equality). It returns an empty list
     * when none match or the input is empty.
     */
    override fun filterResults(results: List<DetectedObject>): List<DetectedObject> {

        for (result in results) {

            for (item in result.labels) {
                logOwnerClass(
                    "isThatASupportedDocument: DetectedObject:  ${item.text} , Confidence = ${item.confidence}, Tracking = ${item.index}",
                    loggingEnabled
                )
                val supported = supportedDocumentsList.contains(item.text)

                if (supported) {
                    return listOf(result)

                }
            }
        }
        return emptyList()
    }

}
