/*
 * Declares a final AndroidX Fragment subclass with no members of its own.
 */
package com.ralvonex.retail.ballyrewards;

import androidx.fragment.app.Fragment;

public final class RewardsFragment extends Fragment {}
