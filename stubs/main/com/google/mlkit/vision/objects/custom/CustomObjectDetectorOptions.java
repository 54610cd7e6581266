// Stand-in for ML Kit's CustomObjectDetectorOptions: options of a detector that runs a local model.
package com.google.mlkit.vision.objects.custom;

import com.google.mlkit.common.model.LocalModel;
import com.google.mlkit.vision.objects.ObjectDetectorOptionsBase;

public class CustomObjectDetectorOptions extends ObjectDetectorOptionsBase {
  private final LocalModel localModel;

  private CustomObjectDetectorOptions(LocalModel localModel, int detectorMode, boolean classification) {
    super(detectorMode, classification);
    this.localModel = localModel;
  }

  public LocalModel getLocalModel() {
    return localModel;
  }

  public static class Builder {
    private final LocalModel localModel;
    private int detectorMode = STREAM_MODE;
    private boolean classification;

    public Builder(LocalModel localModel) {
      this.localModel = localModel;
    }

    public Builder setDetectorMode(int detectorMode) {
      this.detectorMode = detectorMode;
      return this;
    }

    public Builder enableClassification() {
      classification = true;
      return this;
    }

    public CustomObjectDetectorOptions build() {
      return new CustomObjectDetectorOptions(localModel, detectorMode, classification);
    }
  }
}
