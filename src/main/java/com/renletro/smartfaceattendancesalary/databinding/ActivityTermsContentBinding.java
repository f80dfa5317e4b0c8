/*
 * Binds the terms content screen, a LinearLayout root holding a MaterialToolbar and a WebView.
 * inflate builds the tree from R.layout.activity_terms_content, and bind checks that both children
 * exist before it constructs the binding, throwing NullPointerException with the resource name of
 * the first one missing.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivityTermsContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialToolbar toolbarTerms;

  @NonNull
  public final WebView webTerms;

  /**
   * Private; only bind creates instances, after both lookups succeed.
   */
  private ActivityTermsContentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialToolbar toolbarTerms, @NonNull WebView webTerms) {
    this.rootView = rootView;
    this.toolbarTerms = toolbarTerms;
    this.webTerms = webTerms;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout params; attachment, if requested, happens below and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_terms_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The toolbar is checked before the WebView, so if both are missing the error names
      // toolbarTerms.
      id = R.id.toolbarTerms;
      MaterialToolbar toolbarTerms = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTerms == null) {
        break missingId;
      }

      id = R.id.webTerms;
      WebView webTerms = ViewBindings.findChildViewById(rootView, id);
      if (webTerms == null) {
        break missingId;
      }

      return new ActivityTermsContentBinding((LinearLayout) rootView, toolbarTerms, webTerms);
    }
    // Reached only after a failed lookup, with id holding the missing view's id, which is resolved
    // to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
