// Stand-in for ML Kit's ObjectDetectorOptionsBase: the detector's mode and classification switch.
package com.google.mlkit.vision.objects;

public abstract class ObjectDetectorOptionsBase {
  public static final int STREAM_MODE = 1;
  public static final int SINGLE_IMAGE_MODE = 2;

  final int detectorMode;
  final boolean classificationEnabled;

  protected ObjectDetectorOptionsBase(int detectorMode, boolean classificationEnabled) {
    this.detectorMode = detectorMode;
    this.classificationEnabled = classificationEnabled;
  }
}
