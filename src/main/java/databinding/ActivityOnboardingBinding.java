package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

  public final ImageView ballysLogoImageView;

  public final FrameLayout viewContainer;

  private ActivityOnboardingBinding(LinearLayout rootView, Toolbar toolbar, ImageView ballysLogoImageView,
      FrameLayout viewContainer) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.ballysLogoImageView = ballysLogoImageView;
    this.viewContainer = viewContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityOnboardingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityOnboardingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityOnboardingBinding bind(View rootView) {
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    ImageView logo = rootView.findViewById(R.id.ballys_logo_image_view);
    FrameLayout viewContainer = rootView.findViewById(R.id.view_container);
    if (toolbar == null || logo == null || viewContainer == null) {
      throw new NullPointerException("Missing required view in activity_onboarding");
    }
    return new ActivityOnboardingBinding((LinearLayout) rootView, toolbar, logo, viewContainer);
  }
}
