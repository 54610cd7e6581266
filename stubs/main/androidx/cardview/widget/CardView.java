// Stand-in for androidx.cardview's CardView: a FrameLayout with a card background colour.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
  public CardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setCardBackgroundColor(int color) {
    setBackgroundColor(color);
  }
}
