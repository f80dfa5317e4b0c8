/*
 * Binds the activity_attendance_success layout: an ImageView, a toolbar and six text views.
 * inflate produces the view tree, and bind resolves the eight children by id. bind returns a
 * complete binding or throws for the first absent view. Nothing here sets text or images; the
 * fields are only references for the screen to fill.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivityAttendanceSuccessBinding implements ViewBinding {
  /**
   * The layout's top-level LinearLayout; getRoot hands it out, and bind casts the passed view to
   * this type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvEmpName;

  @NonNull
  public final TextView tvGpsStatus;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvPunchTime;

  @NonNull
  public final TextView tvPunchType;

  @NonNull
  public final TextView tvStatus;

  /**
   * Invoked only from bind, once every view is known to exist.
   */
  private ActivityAttendanceSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivStatusIcon, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvEmpName, @NonNull TextView tvGpsStatus, @NonNull TextView tvMessage,
      @NonNull TextView tvPunchTime, @NonNull TextView tvPunchType, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivStatusIcon = ivStatusIcon;
    this.toolbar = toolbar;
    this.tvEmpName = tvEmpName;
    this.tvGpsStatus = tvGpsStatus;
    this.tvMessage = tvMessage;
    this.tvPunchTime = tvPunchTime;
    this.tvPunchType = tvPunchType;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root is inflated detached and gets no layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false regardless of attachToParent, so the inflater returns the
    // layout root itself. The optional addView that follows needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_attendance_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceSuccessBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run ivStatusIcon, then toolbar, then the six text views in alphabetical order. The
    // first null breaks out with id still set to that view's id.
    missingId: {
      id = R.id.ivStatusIcon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpName;
      TextView tvEmpName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpName == null) {
        break missingId;
      }

      id = R.id.tvGpsStatus;
      TextView tvGpsStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvGpsStatus == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvPunchTime;
      TextView tvPunchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPunchTime == null) {
        break missingId;
      }

      id = R.id.tvPunchType;
      TextView tvPunchType = ViewBindings.findChildViewById(rootView, id);
      if (tvPunchType == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // Reached only when all eight views were found. A root that is not a LinearLayout fails the
      // cast here with ClassCastException.
      return new ActivityAttendanceSuccessBinding((LinearLayout) rootView, ivStatusIcon, toolbar,
          tvEmpName, tvGpsStatus, tvMessage, tvPunchTime, tvPunchType, tvStatus);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
