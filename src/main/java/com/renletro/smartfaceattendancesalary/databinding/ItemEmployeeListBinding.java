/*
 * Binds the item_employee_list layout, whose root must be a MaterialCardView, to one action button
 * and five text views. The inflate overloads create the view tree and delegate to bind. bind
 * resolves each child by id in a fixed order and fails fast with a NullPointerException naming the
 * first absent view. A returned binding always has all six fields set, and they never change
 * afterwards.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.renletro.smartfaceattendancesalary.R;

public final class ItemEmployeeListBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvEmpDept;

  @NonNull
  public final TextView tvEmpDetail;

  @NonNull
  public final TextView tvEmpId;

  @NonNull
  public final TextView tvEmpName;

  private ItemEmployeeListBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnAction, @NonNull TextView tvBadge, @NonNull TextView tvEmpDept,
      @NonNull TextView tvEmpDetail, @NonNull TextView tvEmpId, @NonNull TextView tvEmpName) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.tvBadge = tvBadge;
    this.tvEmpDept = tvEmpDept;
    this.tvEmpDetail = tvEmpDetail;
    this.tvEmpId = tvEmpId;
    this.tvEmpName = tvEmpName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmployeeListBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent. The row gets no container layout params and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmployeeListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params suited to
    // parent. The manual addView below then attaches only when asked, so a null parent with
    // attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.item_employee_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmployeeListBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any missing view breaks out of this labelled block. A complete set of views never leaves it,
    // because the constructor call at its end returns.
    missingId: {
      id = R.id.btnAction;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.tvBadge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tvEmpDept;
      TextView tvEmpDept = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpDept == null) {
        break missingId;
      }

      id = R.id.tvEmpDetail;
      TextView tvEmpDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpDetail == null) {
        break missingId;
      }

      id = R.id.tvEmpId;
      TextView tvEmpId = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpId == null) {
        break missingId;
      }

      id = R.id.tvEmpName;
      TextView tvEmpName = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpName == null) {
        break missingId;
      }

      // A root of any other type than MaterialCardView makes this cast throw ClassCastException.
      return new ItemEmployeeListBinding((MaterialCardView) rootView, btnAction, tvBadge, tvEmpDept,
          tvEmpDetail, tvEmpId, tvEmpName);
    }
    // id still holds the lookup that failed, and getResourceName turns it into the readable name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
