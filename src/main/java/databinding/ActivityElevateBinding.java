package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ralvonex.chicago.ballyrewards.R;

/**
 * View binding for layout activity_elevate: the back button above the container that holds the
 * rewards fragment.
 */
public final class ActivityElevateBinding {
  private final LinearLayout rootView;

  public final Button backButton;

  private ActivityElevateBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.backButton = rootView.findViewById(R.id.backButton);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityElevateBinding inflate(LayoutInflater inflater) {
    return new ActivityElevateBinding((LinearLayout) inflater.inflate(R.layout.activity_elevate, null, false));
  }
}
