/*
 * Gathers the twelve corner-frame drawable ids as constants: four corners in each of three
 * colours, green, red and white. Scan code picks a frame by these names instead of reaching into
 * R.
 */
package scan

import com.ralvonex.chicago.ballyrewards.R

/**
 * Corner frames of the camera screen: green in focus, red out of focus, white without auto capture.
 */
object DrawableRes {
    /**
     * Each constant holds the same Int as its R.drawable field; const val needs a compile-time
     * value, so these ids must be final in R.
     */
    const val onboarding_sdk_green_bottom_left = R.drawable.onboarding_sdk_green_bottom_left
    const val onboarding_sdk_green_bottom_right = R.drawable.onboarding_sdk_green_bottom_right
    const val onboarding_sdk_green_top_left = R.drawable.onboarding_sdk_green_top_left
    const val onboarding_sdk_green_top_right = R.drawable.onboarding_sdk_green_top_right
    const val onboarding_sdk_red_bottom_left = R.drawable.onboarding_sdk_red_bottom_left
    const val onboarding_sdk_red_bottom_right = R.drawable.onboarding_sdk_red_bottom_right
    const val onboarding_sdk_red_top_left = R.drawable.onboarding_sdk_red_top_left
    const val onboarding_sdk_red_top_right = R.drawable.onboarding_sdk_red_top_right
    const val onboarding_sdk_white_bottom_left = R.drawable.onboarding_sdk_white_bottom_left
    const val onboarding_sdk_white_bottom_right = R.drawable.onboarding_sdk_white_bottom_right
    const val onboarding_sdk_white_top_left = R.drawable.onboarding_sdk_white_top_left
    const val onboarding_sdk_white_top_right = R.drawable.onboarding_sdk_white_top_right
}
