// Stand-in for CameraX's ImageCapture: takePicture writes the camera's current picture as a JPEG into
// the given file and reports its Uri.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Builder settings such as flash, rotation and resolution are ignored, unlike CameraX, so every
 * picture is StandInCamera's current frame compressed at JPEG quality 95.
 */
public final class ImageCapture extends UseCase {
  public static final int FLASH_MODE_AUTO = 0;
  public static final int FLASH_MODE_ON = 1;
  public static final int FLASH_MODE_OFF = 2;
  public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;

  private ImageCapture() {
  }

  public interface OnImageSavedCallback {
    void onImageSaved(OutputFileResults outputFileResults);

    void onError(ImageCaptureException exception);
  }

  public static final class OutputFileOptions {
    final File file;

    OutputFileOptions(File file) {
      this.file = file;
    }

    public static final class Builder {
      private final File file;

      public Builder(File file) {
        this.file = file;
      }

      public OutputFileOptions build() {
        return new OutputFileOptions(file);
      }
    }
  }

  public static final class OutputFileResults {
    private final Uri savedUri;

    OutputFileResults(Uri savedUri) {
      this.savedUri = savedUri;
    }

    public Uri getSavedUri() {
      return savedUri;
    }
  }

  public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
    executor.execute(() -> {
      if (!bound) {
        callback.onError(new ImageCaptureException("Not bound to a valid Camera", null));
        return;
      }
      try (OutputStream out = new FileOutputStream(options.file)) {
        StandInCamera.getFrame().compress(Bitmap.CompressFormat.JPEG, 95, out);
      } catch (Exception e) {
        callback.onError(new ImageCaptureException("Failed to write the picture", e));
        return;
      }
      callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
    });
  }

  public static final class Builder {
    public Builder setResolutionSelector(ResolutionSelector selector) {
      return this;
    }

    public Builder setCaptureMode(int captureMode) {
      return this;
    }

    public Builder setFlashMode(int flashMode) {
      return this;
    }

    public Builder setTargetRotation(int rotation) {
      return this;
    }

    public ImageCapture build() {
      return new ImageCapture();
    }
  }
}
