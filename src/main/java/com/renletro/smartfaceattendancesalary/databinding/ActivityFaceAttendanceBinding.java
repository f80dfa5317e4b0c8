/*
 * Binds the activity_face_attendance layout, whose root is a FrameLayout, to typed fields. These
 * are a CameraX PreviewView, a MaterialButton, two ImageViews, a progress bar and three text
 * views. inflate creates the tree, and bind looks up the eight children by id, in order. bind
 * returns a binding only when all eight exist and otherwise throws with the missing id's name.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivityFaceAttendanceBinding implements ViewBinding {
  /**
   * Root is a FrameLayout; getRoot returns that type, and bind casts the passed view to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnCapture;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView ivStatusIcon;

  /**
   * The CameraX preview surface; it must be present in the layout like every other field, or bind
   * throws.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvEmployeeId;

  @NonNull
  public final TextView tvEmployeeName;

  @NonNull
  public final TextView tvInstruction;

  /**
   * Private; bind is the only path here, after checking each view for null.
   */
  private ActivityFaceAttendanceBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnCapture, @NonNull ImageView btnClose,
      @NonNull ImageView ivStatusIcon, @NonNull PreviewView previewView,
      @NonNull ProgressBar progressBar, @NonNull TextView tvEmployeeId,
      @NonNull TextView tvEmployeeName, @NonNull TextView tvInstruction) {
    this.rootView = rootView;
    this.btnCapture = btnCapture;
    this.btnClose = btnClose;
    this.ivStatusIcon = ivStatusIcon;
    this.previewView = previewView;
    this.progressBar = progressBar;
    this.tvEmployeeId = tvEmployeeId;
    this.tvEmployeeName = tvEmployeeName;
    this.tvInstruction = tvInstruction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaceAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching; the caller is responsible for placing
    // getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaceAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root, which bind needs to cast to
    // FrameLayout. Attaching happens afterwards only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.activity_face_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaceAttendanceBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The order is btnCapture, btnClose, ivStatusIcon, previewView, progressBar, then the three
    // text views. A null at any step breaks out with id naming that view, and later views are not
    // looked up.
    missingId: {
      id = R.id.btnCapture;
      MaterialButton btnCapture = ViewBindings.findChildViewById(rootView, id);
      if (btnCapture == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.ivStatusIcon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvEmployeeId;
      TextView tvEmployeeId = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeId == null) {
        break missingId;
      }

      id = R.id.tvEmployeeName;
      TextView tvEmployeeName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmployeeName == null) {
        break missingId;
      }

      id = R.id.tvInstruction;
      TextView tvInstruction = ViewBindings.findChildViewById(rootView, id);
      if (tvInstruction == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new ActivityFaceAttendanceBinding((FrameLayout) rootView, btnCapture, btnClose,
          ivStatusIcon, previewView, progressBar, tvEmployeeId, tvEmployeeName, tvInstruction);
    }
    // Turns the failing id into its resource name, so the NullPointerException states which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
