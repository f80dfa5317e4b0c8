/*
 * Binds the item_plan_card layout to a check image, four plan text views and the card itself.
 * inflate creates the tree, and bind resolves the children by id in order, throwing a
 * NullPointerException for the first absent one. The planCard field is not looked up: it is the
 * root view cast to MaterialCardView, so it and getRoot() return the same object. A successful
 * bind leaves all fields non-null.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renletro.smartfaceattendancesalary.R;

public final class ItemPlanCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivPlanCheck;

  @NonNull
  public final MaterialCardView planCard;

  @NonNull
  public final TextView tvPlanFeatures;

  @NonNull
  public final TextView tvPlanName;

  @NonNull
  public final TextView tvPlanPrice;

  @NonNull
  public final TextView tvPlanValidity;

  private ItemPlanCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageView ivPlanCheck,
      @NonNull MaterialCardView planCard, @NonNull TextView tvPlanFeatures,
      @NonNull TextView tvPlanName, @NonNull TextView tvPlanPrice,
      @NonNull TextView tvPlanValidity) {
    this.rootView = rootView;
    this.ivPlanCheck = ivPlanCheck;
    this.planCard = planCard;
    this.tvPlanFeatures = tvPlanFeatures;
    this.tvPlanName = tvPlanName;
    this.tvPlanPrice = tvPlanPrice;
    this.tvPlanValidity = tvPlanValidity;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, giving the card no container layout params and leaving it
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching is done separately and only on
    // request, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_plan_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanCardBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this block to the error path below. If every lookup succeeds,
    // the return at the end of the block exits the method.
    missingId: {
      id = R.id.ivPlanCheck;
      ImageView ivPlanCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPlanCheck == null) {
        break missingId;
      }

      // No id lookup or null check is needed, because the card is the root itself. The cast throws
      // ClassCastException if the root is some other type.
      MaterialCardView planCard = (MaterialCardView) rootView;

      id = R.id.tvPlanFeatures;
      TextView tvPlanFeatures = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanFeatures == null) {
        break missingId;
      }

      id = R.id.tvPlanName;
      TextView tvPlanName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanName == null) {
        break missingId;
      }

      id = R.id.tvPlanPrice;
      TextView tvPlanPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPrice == null) {
        break missingId;
      }

      id = R.id.tvPlanValidity;
      TextView tvPlanValidity = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanValidity == null) {
        break missingId;
      }

      // The root is passed twice: once as the binding's root and once as planCard.
      return new ItemPlanCardBinding((MaterialCardView) rootView, ivPlanCheck, planCard,
          tvPlanFeatures, tvPlanName, tvPlanPrice, tvPlanValidity);
    }
    // id names the child that was not found, because it is assigned just before each lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
