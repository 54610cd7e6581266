// Stand-in for CameraX's UseCase: something bound to the camera (preview, capture, analysis).
package androidx.camera.core;

public abstract class UseCase {
  boolean bound;
}
