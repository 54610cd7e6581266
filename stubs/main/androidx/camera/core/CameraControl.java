// Stand-in for CameraX's CameraControl: the bound camera's controls.
package androidx.camera.core;

public interface CameraControl {
}
