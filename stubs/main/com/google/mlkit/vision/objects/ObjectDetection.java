// Stand-in for ML Kit's ObjectDetection: gives detectors; setDetectedObjects scripts what they find in
// the frames that follow (the stand-in's caller plays the model).
package com.google.mlkit.vision.objects;

import java.util.ArrayList;
import java.util.List;

public final class ObjectDetection {
  private static List<DetectedObject> scripted = new ArrayList<>();

  private ObjectDetection() {
  }

  public static ObjectDetector getClient(ObjectDetectorOptionsBase options) {
    return new ObjectDetector();
  }

  public static synchronized void setDetectedObjects(List<DetectedObject> objects) {
    scripted = new ArrayList<>(objects);
  }

  static synchronized List<DetectedObject> detectedObjects() {
    return scripted;
  }
}
