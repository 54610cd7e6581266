// Stand-in for CameraX's PreviewView: shows the camera's picture in an ImageView filling the view.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
  private final ImageView image;

  public PreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    image = new ImageView(context);
    image.setScaleType(ImageView.ScaleType.FIT_XY);
    addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public Preview.SurfaceProvider getSurfaceProvider() {
    return image::setImageBitmap;
  }
}
