// Stand-in for CameraX's ImageAnalysis: hands each camera frame to the analyzer on its executor, keeping
// only the latest while the analyzer still holds an unclosed frame.
package androidx.camera.core;

import android.graphics.Bitmap;

import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.concurrent.Executor;

/**
 * A frame arriving while the analyzer holds one is dropped, not kept for delivery on close as
 * CameraX's keep-only-latest does; rotation always reads 0 and the builder's settings are ignored.
 */
public final class ImageAnalysis extends UseCase {
  public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

  public interface Analyzer {
    void analyze(ImageProxy image);
  }

  private Executor executor;
  private Analyzer analyzer;
  private boolean busy;

  private ImageAnalysis() {
  }

  public void setAnalyzer(Executor executor, Analyzer analyzer) {
    this.executor = executor;
    this.analyzer = analyzer;
  }

  synchronized void deliver(Bitmap frame) {
    Analyzer target = analyzer;
    if (target == null || executor == null || busy) return;
    busy = true;
    executor.execute(() -> target.analyze(new Frame(frame)));
  }

  synchronized boolean isBusy() {
    return busy;
  }

  private synchronized void release() {
    busy = false;
  }

  private final class Frame implements ImageProxy {
    private final Bitmap bitmap;
    private boolean closed;

    Frame(Bitmap bitmap) {
      this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
      return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
      return bitmap.getHeight();
    }

    @Override
    public ImageInfo getImageInfo() {
      return () -> 0;
    }

    @Override
    public Bitmap toBitmap() {
      return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public synchronized void close() {
      if (closed) return;
      closed = true;
      release();
    }
  }

  public static final class Builder {
    public Builder setResolutionSelector(ResolutionSelector selector) {
      return this;
    }

    public Builder setBackpressureStrategy(int strategy) {
      return this;
    }

    public ImageAnalysis build() {
      return new ImageAnalysis();
    }
  }
}
