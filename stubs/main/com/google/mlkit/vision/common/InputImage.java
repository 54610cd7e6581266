// Stand-in for ML Kit's InputImage: a frame given to a detector (the stand-in detector answers what its
// caller scripted, so it does not look at the picture).
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

public class InputImage {
  private InputImage() {
  }

  public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
    return new InputImage();
  }
}
