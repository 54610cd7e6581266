// Stand-in for CameraX's ImageInfo: what is known about one frame.
package androidx.camera.core;

public interface ImageInfo {
  int getRotationDegrees();
}
