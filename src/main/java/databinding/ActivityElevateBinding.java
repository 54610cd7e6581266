package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ralvonex.chicago.ballyrewards.R;

/**
 * View binding for layout activity_elevate: the back button above the container that holds the
 * rewards fragment.
 */
public final class ActivityElevateBinding {
  private final LinearLayout rootView;

  public final Button backButton;

  public final FrameLayout fragmentContainer;

  private ActivityElevateBinding(LinearLayout rootView, Button backButton, FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.fragmentContainer = fragmentContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityElevateBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityElevateBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_elevate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityElevateBinding bind(View rootView) {
    Button backButton = rootView.findViewById(R.id.backButton);
    FrameLayout fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
    if (backButton == null || fragmentContainer == null) {
      throw new NullPointerException("Missing required view in activity_elevate");
    }
    return new ActivityElevateBinding((LinearLayout) rootView, backButton, fragmentContainer);
  }
}
