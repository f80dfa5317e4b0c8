/*
 * Binds the terms layout, whose LinearLayout root holds nine required child views, among them four
 * MaterialButtons and a MaterialCheckBox. inflate builds the tree from R.layout.activity_terms and
 * hands it to bind, which looks up each id in a fixed order. If a view is missing, bind throws
 * NullPointerException naming the first id it cannot find, so an instance exists only when every
 * view is present. All references are final and fixed at construction.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivityTermsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAgreeContinue;

  @NonNull
  public final MaterialButton btnExitTerms;

  @NonNull
  public final MaterialButton btnReadPrivacy;

  @NonNull
  public final MaterialButton btnReadTerms;

  @NonNull
  public final MaterialCheckBox cbAgree;

  @NonNull
  public final ImageView ivTermsLogo;

  @NonNull
  public final TextView tvRefundNote;

  @NonNull
  public final TextView tvTermsBrand;

  @NonNull
  public final TextView tvTermsLoadState;

  /**
   * Private; instances come only from bind, which has already rejected any missing view.
   */
  private ActivityTermsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAgreeContinue, @NonNull MaterialButton btnExitTerms,
      @NonNull MaterialButton btnReadPrivacy, @NonNull MaterialButton btnReadTerms,
      @NonNull MaterialCheckBox cbAgree, @NonNull ImageView ivTermsLogo,
      @NonNull TextView tvRefundNote, @NonNull TextView tvTermsBrand,
      @NonNull TextView tvTermsLoadState) {
    this.rootView = rootView;
    this.btnAgreeContinue = btnAgreeContinue;
    this.btnExitTerms = btnExitTerms;
    this.btnReadPrivacy = btnReadPrivacy;
    this.btnReadTerms = btnReadTerms;
    this.cbAgree = cbAgree;
    this.ivTermsLogo = ivTermsLogo;
    this.tvRefundNote = tvRefundNote;
    this.tvTermsBrand = tvTermsBrand;
    this.tvTermsLoadState = tvTermsLoadState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that suit the
    // parent, while the returned view stays the layout's own LinearLayout root.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in declaration order; if btnAgreeContinue and btnExitTerms are found but
   * btnReadPrivacy is not, the break leaves id = R.id.btnReadPrivacy, and that name goes into the
   * exception.
   */
  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btnAgreeContinue;
      MaterialButton btnAgreeContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnAgreeContinue == null) {
        break missingId;
      }

      id = R.id.btnExitTerms;
      MaterialButton btnExitTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnExitTerms == null) {
        break missingId;
      }

      id = R.id.btnReadPrivacy;
      MaterialButton btnReadPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (btnReadPrivacy == null) {
        break missingId;
      }

      id = R.id.btnReadTerms;
      MaterialButton btnReadTerms = ViewBindings.findChildViewById(rootView, id);
      if (btnReadTerms == null) {
        break missingId;
      }

      id = R.id.cbAgree;
      // cbAgree is typed as a MaterialCheckBox, so a view with this id of another widget type
      // fails with ClassCastException at this assignment instead of returning null.
      MaterialCheckBox cbAgree = ViewBindings.findChildViewById(rootView, id);
      if (cbAgree == null) {
        break missingId;
      }

      id = R.id.ivTermsLogo;
      ImageView ivTermsLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivTermsLogo == null) {
        break missingId;
      }

      id = R.id.tvRefundNote;
      TextView tvRefundNote = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundNote == null) {
        break missingId;
      }

      id = R.id.tvTermsBrand;
      TextView tvTermsBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsBrand == null) {
        break missingId;
      }

      id = R.id.tvTermsLoadState;
      TextView tvTermsLoadState = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsLoadState == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all nine lookups pass; a layout with a different
      // root type fails here.
      return new ActivityTermsBinding((LinearLayout) rootView, btnAgreeContinue, btnExitTerms,
          btnReadPrivacy, btnReadTerms, cbAgree, ivTermsLogo, tvRefundNote, tvTermsBrand,
          tvTermsLoadState);
    }
    // Converts the failing numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
