/*
 * Wraps one inflated subscription-lock layout and gives typed references to its thirty-five named
 * child views plus the root ScrollView. Callers either call inflate, which builds the view tree
 * from R.layout.activity_subscription_lock and passes it to bind, or call bind directly on a tree
 * they already hold. bind looks up every required id in a fixed order and reaches the private
 * constructor only when all of them are found; otherwise it throws on the first gap. Every field
 * is final, so one binding points at the same views for as long as it exists.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivitySubscriptionLockBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed through getRoot as a ScrollView, a type that bind
   * enforces with its cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public view field is set once in the constructor from a lookup that bind has already
   * checked for null, so callers can use these fields without null checks.
   */
  @NonNull
  public final MaterialButton btnBackToApp;

  @NonNull
  public final MaterialButton btnCopyUpi;

  @NonNull
  public final MaterialButton btnPickScreenshot;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final MaterialButton btnSubmit;

  @NonNull
  public final MaterialCardView cardDetails;

  @NonNull
  public final MaterialCardView cardForm;

  @NonNull
  public final MaterialCardView cardOffline;

  @NonNull
  public final MaterialCardView cardPending;

  @NonNull
  public final MaterialCardView cardRejected;

  @NonNull
  public final EditText etNote;

  @NonNull
  public final EditText etRef;

  @NonNull
  public final EditText etTxn;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivQr;

  @NonNull
  public final ImageView ivScreenshot;

  @NonNull
  public final LinearLayout planContainer;

  @NonNull
  public final ProgressBar planLoading;

  @NonNull
  public final ProgressBar progressSubmit;

  @NonNull
  public final TextView tvBusiness;

  @NonNull
  public final TextView tvDetailActivation;

  @NonNull
  public final TextView tvDetailAmount;

  @NonNull
  public final TextView tvDetailExpiry;

  @NonNull
  public final TextView tvDetailPlan;

  @NonNull
  public final TextView tvDetailRemaining;

  @NonNull
  public final TextView tvOfflineMsg;

  @NonNull
  public final TextView tvPendingMsg;

  @NonNull
  public final TextView tvPlansStatus;

  @NonNull
  public final TextView tvRejectedMsg;

  @NonNull
  public final TextView tvStateBadge;

  @NonNull
  public final TextView tvStatusMessage;

  @NonNull
  public final TextView tvSupport;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUpi;

  @NonNull
  public final TextView tvUpiName;

  /**
   * Private, so the only way to get an instance is through bind, which passes in views that are
   * all present; the arguments follow the order of the fields.
   */
  private ActivitySubscriptionLockBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnBackToApp, @NonNull MaterialButton btnCopyUpi,
      @NonNull MaterialButton btnPickScreenshot, @NonNull MaterialButton btnRetry,
      @NonNull MaterialButton btnSubmit, @NonNull MaterialCardView cardDetails,
      @NonNull MaterialCardView cardForm, @NonNull MaterialCardView cardOffline,
      @NonNull MaterialCardView cardPending, @NonNull MaterialCardView cardRejected,
      @NonNull EditText etNote, @NonNull EditText etRef, @NonNull EditText etTxn,
      @NonNull ImageView ivLogo, @NonNull ImageView ivQr, @NonNull ImageView ivScreenshot,
      @NonNull LinearLayout planContainer, @NonNull ProgressBar planLoading,
      @NonNull ProgressBar progressSubmit, @NonNull TextView tvBusiness,
      @NonNull TextView tvDetailActivation, @NonNull TextView tvDetailAmount,
      @NonNull TextView tvDetailExpiry, @NonNull TextView tvDetailPlan,
      @NonNull TextView tvDetailRemaining, @NonNull TextView tvOfflineMsg,
      @NonNull TextView tvPendingMsg, @NonNull TextView tvPlansStatus,
      @NonNull TextView tvRejectedMsg, @NonNull TextView tvStateBadge,
      @NonNull TextView tvStatusMessage, @NonNull TextView tvSupport, @NonNull TextView tvTitle,
      @NonNull TextView tvUpi, @NonNull TextView tvUpiName) {
    // Plain assignments with no checks here; the non-null guarantee comes from bind, not from this
    // constructor.
    this.rootView = rootView;
    this.btnBackToApp = btnBackToApp;
    this.btnCopyUpi = btnCopyUpi;
    this.btnPickScreenshot = btnPickScreenshot;
    this.btnRetry = btnRetry;
    this.btnSubmit = btnSubmit;
    this.cardDetails = cardDetails;
    this.cardForm = cardForm;
    this.cardOffline = cardOffline;
    this.cardPending = cardPending;
    this.cardRejected = cardRejected;
    this.etNote = etNote;
    this.etRef = etRef;
    this.etTxn = etTxn;
    this.ivLogo = ivLogo;
    this.ivQr = ivQr;
    this.ivScreenshot = ivScreenshot;
    this.planContainer = planContainer;
    this.planLoading = planLoading;
    this.progressSubmit = progressSubmit;
    this.tvBusiness = tvBusiness;
    this.tvDetailActivation = tvDetailActivation;
    this.tvDetailAmount = tvDetailAmount;
    this.tvDetailExpiry = tvDetailExpiry;
    this.tvDetailPlan = tvDetailPlan;
    this.tvDetailRemaining = tvDetailRemaining;
    this.tvOfflineMsg = tvOfflineMsg;
    this.tvPendingMsg = tvPendingMsg;
    this.tvPlansStatus = tvPlansStatus;
    this.tvRejectedMsg = tvRejectedMsg;
    this.tvStateBadge = tvStateBadge;
    this.tvStatusMessage = tvStatusMessage;
    this.tvSupport = tvSupport;
    this.tvTitle = tvTitle;
    this.tvUpi = tvUpi;
    this.tvUpiName = tvUpiName;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower ScrollView return type and returns the same
   * object that bind received.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut that inflates with no parent and no attachment, so no parent is available to build
   * layout params for the root.
   */
  @NonNull
  public static ActivitySubscriptionLockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates, optionally attaches, then binds; a caller passing attachToParent true must also pass
   * a non-null parent, because the attach step calls parent.addView.
   */
  @NonNull
  public static ActivitySubscriptionLockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build layout params for the root
    // that suit the parent without adding it yet, so the returned view is the layout's own root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_subscription_lock, parent, false);
    if (attachToParent) {
      // Attaching as a separate step keeps the binding rooted at the inflated view whichever way
      // attachToParent is set.
      parent.addView(root);
    }
    // Lookups run on the inflated root, not on parent, so views elsewhere in the parent's tree are
    // never matched.
    return bind(root);
  }

  /**
   * Resolves all required child ids under rootView and builds the binding, or throws
   * NullPointerException naming the first id it cannot find; rootView must be the layout's
   * ScrollView root, or the final cast fails with ClassCastException.
   */
  @NonNull
  public static ActivitySubscriptionLockBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still
    // holding the id that failed, instead of nesting thirty-five if statements.
    missingId: {
      // id is assigned before each lookup, so at any break it names exactly the missing view;
      // because the lookups run in this fixed order, only the earliest in the list is reported
      // when several views are absent.
      id = R.id.btnBackToApp;
      // ViewBindings.findChildViewById returns null rather than throwing when nothing under
      // rootView has the id, which is what the null check below relies on.
      MaterialButton btnBackToApp = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToApp == null) {
        break missingId;
      }

      id = R.id.btnCopyUpi;
      MaterialButton btnCopyUpi = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyUpi == null) {
        break missingId;
      }

      id = R.id.btnPickScreenshot;
      MaterialButton btnPickScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (btnPickScreenshot == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      MaterialButton btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      // Cards are looked up after the buttons; if all five buttons exist but cardDetails does not,
      // the break leaves id equal to R.id.cardDetails.
      id = R.id.cardDetails;
      MaterialCardView cardDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardDetails == null) {
        break missingId;
      }

      id = R.id.cardForm;
      MaterialCardView cardForm = ViewBindings.findChildViewById(rootView, id);
      if (cardForm == null) {
        break missingId;
      }

      id = R.id.cardOffline;
      MaterialCardView cardOffline = ViewBindings.findChildViewById(rootView, id);
      if (cardOffline == null) {
        break missingId;
      }

      id = R.id.cardPending;
      MaterialCardView cardPending = ViewBindings.findChildViewById(rootView, id);
      if (cardPending == null) {
        break missingId;
      }

      id = R.id.cardRejected;
      MaterialCardView cardRejected = ViewBindings.findChildViewById(rootView, id);
      if (cardRejected == null) {
        break missingId;
      }

      // The lookup is generic, so the type comes from the local variable; a view with this id that
      // is not an EditText fails with ClassCastException at this assignment, not at the null
      // check.
      id = R.id.etNote;
      EditText etNote = ViewBindings.findChildViewById(rootView, id);
      if (etNote == null) {
        break missingId;
      }

      id = R.id.etRef;
      EditText etRef = ViewBindings.findChildViewById(rootView, id);
      if (etRef == null) {
        break missingId;
      }

      id = R.id.etTxn;
      EditText etTxn = ViewBindings.findChildViewById(rootView, id);
      if (etTxn == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivQr;
      ImageView ivQr = ViewBindings.findChildViewById(rootView, id);
      if (ivQr == null) {
        break missingId;
      }

      id = R.id.ivScreenshot;
      ImageView ivScreenshot = ViewBindings.findChildViewById(rootView, id);
      if (ivScreenshot == null) {
        break missingId;
      }

      id = R.id.planContainer;
      LinearLayout planContainer = ViewBindings.findChildViewById(rootView, id);
      if (planContainer == null) {
        break missingId;
      }

      id = R.id.planLoading;
      ProgressBar planLoading = ViewBindings.findChildViewById(rootView, id);
      if (planLoading == null) {
        break missingId;
      }

      id = R.id.progressSubmit;
      ProgressBar progressSubmit = ViewBindings.findChildViewById(rootView, id);
      if (progressSubmit == null) {
        break missingId;
      }

      id = R.id.tvBusiness;
      TextView tvBusiness = ViewBindings.findChildViewById(rootView, id);
      if (tvBusiness == null) {
        break missingId;
      }

      id = R.id.tvDetailActivation;
      TextView tvDetailActivation = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailActivation == null) {
        break missingId;
      }

      id = R.id.tvDetailAmount;
      TextView tvDetailAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailAmount == null) {
        break missingId;
      }

      id = R.id.tvDetailExpiry;
      TextView tvDetailExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailExpiry == null) {
        break missingId;
      }

      id = R.id.tvDetailPlan;
      TextView tvDetailPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailPlan == null) {
        break missingId;
      }

      id = R.id.tvDetailRemaining;
      TextView tvDetailRemaining = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailRemaining == null) {
        break missingId;
      }

      id = R.id.tvOfflineMsg;
      TextView tvOfflineMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineMsg == null) {
        break missingId;
      }

      id = R.id.tvPendingMsg;
      TextView tvPendingMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingMsg == null) {
        break missingId;
      }

      id = R.id.tvPlansStatus;
      TextView tvPlansStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvPlansStatus == null) {
        break missingId;
      }

      id = R.id.tvRejectedMsg;
      TextView tvRejectedMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRejectedMsg == null) {
        break missingId;
      }

      id = R.id.tvStateBadge;
      TextView tvStateBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStateBadge == null) {
        break missingId;
      }

      id = R.id.tvStatusMessage;
      TextView tvStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusMessage == null) {
        break missingId;
      }

      id = R.id.tvSupport;
      TextView tvSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvSupport == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUpi;
      TextView tvUpi = ViewBindings.findChildViewById(rootView, id);
      if (tvUpi == null) {
        break missingId;
      }

      // Last check; getting past it means all thirty-five lookups succeeded.
      id = R.id.tvUpiName;
      TextView tvUpiName = ViewBindings.findChildViewById(rootView, id);
      if (tvUpiName == null) {
        break missingId;
      }

      // The cast narrows rootView to ScrollView only after every child is found, so a layout with
      // a different root type fails here with ClassCastException instead of a missing-view error.
      return new ActivitySubscriptionLockBinding((ScrollView) rootView, btnBackToApp, btnCopyUpi,
          btnPickScreenshot, btnRetry, btnSubmit, cardDetails, cardForm, cardOffline, cardPending,
          cardRejected, etNote, etRef, etTxn, ivLogo, ivQr, ivScreenshot, planContainer, planLoading,
          progressSubmit, tvBusiness, tvDetailActivation, tvDetailAmount, tvDetailExpiry,
          tvDetailPlan, tvDetailRemaining, tvOfflineMsg, tvPendingMsg, tvPlansStatus, tvRejectedMsg,
          tvStateBadge, tvStatusMessage, tvSupport, tvTitle, tvUpi, tvUpiName);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix joined with that name, for example "Missing required view
    // with ID: com.renletro.smartfaceattendancesalary:id/tvUpi".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
