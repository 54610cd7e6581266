// Stand-in for ML Kit's DetectedObject: a found object's bounding box and labels.
package com.google.mlkit.vision.objects;

import android.graphics.Rect;

import java.util.List;

public class DetectedObject {
  private final Rect boundingBox;
  private final List<Label> labels;

  /**
   * The trackingId is dropped here, while ML Kit's DetectedObject keeps it and returns it from
   * getTrackingId().
   */
  public DetectedObject(Rect boundingBox, Integer trackingId, List<Label> labels) {
    this.boundingBox = boundingBox;
    this.labels = labels;
  }

  public Rect getBoundingBox() {
    return boundingBox;
  }

  public List<Label> getLabels() {
    return labels;
  }

  public static class Label {
    private final String text;
    private final float confidence;
    private final int index;

    public Label(String text, float confidence, int index) {
      this.text = text;
      this.confidence = confidence;
      this.index = index;
    }

    public String getText() {
      return text;
    }

    public float getConfidence() {
      return confidence;
    }

    public int getIndex() {
      return index;
    }
  }
}
