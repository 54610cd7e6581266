// Stand-in for ML Kit's ObjectDetectorOptionsBase: the detector's mode (the stand-in detector has one).
package com.google.mlkit.vision.objects;

public abstract class ObjectDetectorOptionsBase {
  public static final int SINGLE_IMAGE_MODE = 2;
}
