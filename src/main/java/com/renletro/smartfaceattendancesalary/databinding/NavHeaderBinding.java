/*
 * Binds the nav_header layout, a LinearLayout root, to its logo image and four text views for
 * company, device, subscription status and version. inflate builds the tree and calls bind, which
 * finds each child by id in a fixed order and throws a NullPointerException naming the first one
 * that is missing. Once bound, all five fields are non-null and final.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renletro.smartfaceattendancesalary.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView navCompany;

  @NonNull
  public final TextView navDevice;

  @NonNull
  public final ImageView navLogo;

  @NonNull
  public final TextView navSubStatus;

  @NonNull
  public final TextView navVersion;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView navCompany,
      @NonNull TextView navDevice, @NonNull ImageView navLogo, @NonNull TextView navSubStatus,
      @NonNull TextView navVersion) {
    this.rootView = rootView;
    this.navCompany = navCompany;
    this.navDevice = navDevice;
    this.navLogo = navLogo;
    this.navSubStatus = navSubStatus;
    this.navVersion = navVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates the header without a parent, so it has no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The addView below attaches the header when requested and
    // needs parent to be non-null in that case.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup either continues or breaks to the error path. Success exits through the return
    // at the end of the block.
    missingId: {
      id = R.id.navCompany;
      TextView navCompany = ViewBindings.findChildViewById(rootView, id);
      if (navCompany == null) {
        break missingId;
      }

      id = R.id.navDevice;
      TextView navDevice = ViewBindings.findChildViewById(rootView, id);
      if (navDevice == null) {
        break missingId;
      }

      id = R.id.navLogo;
      ImageView navLogo = ViewBindings.findChildViewById(rootView, id);
      if (navLogo == null) {
        break missingId;
      }

      id = R.id.navSubStatus;
      TextView navSubStatus = ViewBindings.findChildViewById(rootView, id);
      if (navSubStatus == null) {
        break missingId;
      }

      id = R.id.navVersion;
      TextView navVersion = ViewBindings.findChildViewById(rootView, id);
      if (navVersion == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new NavHeaderBinding((LinearLayout) rootView, navCompany, navDevice, navLogo,
          navSubStatus, navVersion);
    }
    // Turns the id of the missing view into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
