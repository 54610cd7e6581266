// Stand-in for androidx.constraintlayout's ConstraintLayout: the app's layouts give it one child that
// lays out the screen, so a FrameLayout serves.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {
  public ConstraintLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
}
