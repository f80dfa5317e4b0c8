/*
 * Binds the activity_attendance_history layout: two spinners, a progress bar, a RecyclerView with
 * an empty-state text, a toolbar, a nested LinearLayout and four more text views. inflate creates
 * the view tree and hands it to bind. bind looks up all eleven child views by id, in order, and
 * builds the binding only when each is found; otherwise it throws, naming the first missing id.
 * The fields are final and set once in the constructor.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivityAttendanceHistoryBinding implements ViewBinding {
  /**
   * Top-level LinearLayout of the layout, returned from getRoot. It is distinct from
   * summaryContainer, which is a nested LinearLayout found by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Spinner spinnerMonth;

  @NonNull
  public final Spinner spinnerYear;

  @NonNull
  public final LinearLayout summaryContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvAbsent;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLateDays;

  @NonNull
  public final TextView tvLeaveDays;

  @NonNull
  public final TextView tvPresent;

  /**
   * Private: the only caller is bind, so each argument has already been null-checked.
   */
  private ActivityAttendanceHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView,
      @NonNull Spinner spinnerMonth, @NonNull Spinner spinnerYear,
      @NonNull LinearLayout summaryContainer, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvAbsent, @NonNull TextView tvEmpty, @NonNull TextView tvLateDays,
      @NonNull TextView tvLeaveDays, @NonNull TextView tvPresent) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.spinnerMonth = spinnerMonth;
    this.spinnerYear = spinnerYear;
    this.summaryContainer = summaryContainer;
    this.toolbar = toolbar;
    this.tvAbsent = tvAbsent;
    this.tvEmpty = tvEmpty;
    this.tvLateDays = tvLateDays;
    this.tvLeaveDays = tvLeaveDays;
    this.tvPresent = tvPresent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with no attaching, so the root gets no layout parameters from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAttendanceHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then adding by hand keeps the returned view equal to the
    // layout root rather than the parent. bind needs that root for its lookups and its cast.
    View root = inflater.inflate(R.layout.activity_attendance_history, parent, false);
    // Needs a non-null parent; passing true with a null parent throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAttendanceHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each step stores the id before looking it up, so when a lookup returns null the break leaves
    // id pointing at the missing view. For example, with summaryContainer absent, the later views
    // from toolbar onward are never searched.
    missingId: {
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.spinnerMonth;
      Spinner spinnerMonth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMonth == null) {
        break missingId;
      }

      id = R.id.spinnerYear;
      Spinner spinnerYear = ViewBindings.findChildViewById(rootView, id);
      if (spinnerYear == null) {
        break missingId;
      }

      id = R.id.summaryContainer;
      LinearLayout summaryContainer = ViewBindings.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAbsent;
      TextView tvAbsent = ViewBindings.findChildViewById(rootView, id);
      if (tvAbsent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvLateDays;
      TextView tvLateDays = ViewBindings.findChildViewById(rootView, id);
      if (tvLateDays == null) {
        break missingId;
      }

      id = R.id.tvLeaveDays;
      TextView tvLeaveDays = ViewBindings.findChildViewById(rootView, id);
      if (tvLeaveDays == null) {
        break missingId;
      }

      id = R.id.tvPresent;
      TextView tvPresent = ViewBindings.findChildViewById(rootView, id);
      if (tvPresent == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast assumes the layout's root element
      // is a LinearLayout.
      return new ActivityAttendanceHistoryBinding((LinearLayout) rootView, progressBar,
          recyclerView, spinnerMonth, spinnerYear, summaryContainer, toolbar, tvAbsent, tvEmpty,
          tvLateDays, tvLeaveDays, tvPresent);
    }
    // The resource name turns the failing numeric id into a readable name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
