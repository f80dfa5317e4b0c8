/*
 * Holds typed references to the views of the item_attendance layout, whose root must be a
 * CardView. Both inflate methods build the layout and pass its root to bind. bind looks up six
 * child views by id in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names it. After a successful bind every public field is non-null and
 * fixed for the life of the binding, so callers can fill in the date, times, hours and status
 * without further lookups.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renletro.smartfaceattendancesalary.R;

public final class ItemAttendanceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final View statusIndicator;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvHours;

  @NonNull
  public final TextView tvInTime;

  @NonNull
  public final TextView tvOutTime;

  @NonNull
  public final TextView tvStatus;

  private ItemAttendanceBinding(@NonNull CardView rootView, @NonNull View statusIndicator,
      @NonNull TextView tvDate, @NonNull TextView tvHours, @NonNull TextView tvInTime,
      @NonNull TextView tvOutTime, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.statusIndicator = statusIndicator;
    this.tvDate = tvDate;
    this.tvHours = tvHours;
    this.tvInTime = tvInTime;
    this.tvOutTime = tvOutTime;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttendanceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttendanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from parent
    // without adding the view. Attaching happens below only on request, so parent must be non-null
    // whenever attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.item_attendance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttendanceBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this block. Reaching the end of the block means all views
    // were found and the method has already returned.
    missingId: {
      id = R.id.statusIndicator;
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvHours;
      TextView tvHours = ViewBindings.findChildViewById(rootView, id);
      if (tvHours == null) {
        break missingId;
      }

      id = R.id.tvInTime;
      TextView tvInTime = ViewBindings.findChildViewById(rootView, id);
      if (tvInTime == null) {
        break missingId;
      }

      id = R.id.tvOutTime;
      TextView tvOutTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOutTime == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a CardView.
      return new ItemAttendanceBinding((CardView) rootView, statusIndicator, tvDate, tvHours,
          tvInTime, tvOutTime, tvStatus);
    }
    // Only reached after a break. id then holds the view that was missing, and its resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
