package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.ralvonex.chicago.ballyrewards.R;

/**
 * View binding for layout activity_onboarding: the toolbar with the logo above the container that
 * holds the scan screens.
 */
public final class ActivityOnboardingBinding {
  private final LinearLayout rootView;

  public final Toolbar toolbar;

  private ActivityOnboardingBinding(LinearLayout rootView) {
    this.rootView = rootView;
    this.toolbar = rootView.findViewById(R.id.toolbar);
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
    return new ActivityOnboardingBinding((LinearLayout) inflater.inflate(R.layout.activity_onboarding, null, false));
  }
}
