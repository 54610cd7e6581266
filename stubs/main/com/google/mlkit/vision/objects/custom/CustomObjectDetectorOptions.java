// Stand-in for ML Kit's CustomObjectDetectorOptions: options of a detector that runs a local model (the
// stand-in detector runs none).
package com.google.mlkit.vision.objects.custom;

import com.google.mlkit.common.model.LocalModel;
import com.google.mlkit.vision.objects.ObjectDetectorOptionsBase;

public class CustomObjectDetectorOptions extends ObjectDetectorOptionsBase {
  private CustomObjectDetectorOptions() {
  }

  public static class Builder {
    public Builder(LocalModel localModel) {
    }

    public Builder setDetectorMode(int detectorMode) {
      return this;
    }

    public Builder enableClassification() {
      return this;
    }

    public CustomObjectDetectorOptions build() {
      return new CustomObjectDetectorOptions();
    }
  }
}
