// Stand-in for CameraX's ProcessCameraProvider: binds use cases to the stand-in camera (StandInCamera)
// for a lifecycle owner, and unbinds them when asked or when the owner is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.StandInCamera;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

/**
 * Ignores the selector and binds use cases at once in any owner state, not only while started as
 * in CameraX; a use case already bound to another owner is skipped, where CameraX throws.
 */
public final class ProcessCameraProvider {
  private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
  private final List<UseCase> bound = new ArrayList<>();
  private final CameraControl control = new CameraControl() { };
  private final Camera camera = () -> control;

  private ProcessCameraProvider() {
  }

  public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
    return Futures.immediateFuture(INSTANCE);
  }

  public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
    if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
      throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
    }
    for (UseCase useCase : useCases) {
      if (useCase == null || bound.contains(useCase)) continue;
      bound.add(useCase);
      StandInCamera.bind(useCase);
    }
    owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
      if (event == Lifecycle.Event.ON_DESTROY) unbind(useCases);
    });
    return camera;
  }

  public void unbind(UseCase... useCases) {
    for (UseCase useCase : useCases) {
      if (useCase != null && bound.remove(useCase)) StandInCamera.unbind(useCase);
    }
  }

  public void unbindAll() {
    unbind(bound.toArray(new UseCase[0]));
  }
}
