// Stand-in for CameraX's ImageProxy: one analysis frame, to be closed when done.
package androidx.camera.core;

import android.graphics.Bitmap;

public interface ImageProxy extends AutoCloseable {
  int getWidth();

  int getHeight();

  ImageInfo getImageInfo();

  Bitmap toBitmap();

  @Override
  void close();
}
