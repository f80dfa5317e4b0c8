/*
 * Binds the activity_admin_login layout to typed fields: three TextInputEditTexts, a
 * MaterialButton, a progress bar, a toolbar and an error text. inflate builds the view tree and
 * passes it to bind, which resolves every field by id. A binding therefore either has all seven
 * views or is never created.
 */
package com.renletro.smartfaceattendancesalary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.renletro.smartfaceattendancesalary.R;

public final class ActivityAdminLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAdminLogin;

  @NonNull
  public final TextInputEditText etCompanyCode;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvError;

  /**
   * Private, so instances come only from bind after each view has been checked.
   */
  private ActivityAdminLoginBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAdminLogin, @NonNull TextInputEditText etCompanyCode,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etUsername,
      @NonNull ProgressBar progressBar, @NonNull MaterialToolbar toolbar, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.btnAdminLogin = btnAdminLogin;
    this.etCompanyCode = etCompanyCode;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdminLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating a detached root; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdminLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here keeps the inflater from adding the view; the manual addView below does
    // that instead. As a result, attachToParent true with a null parent fails at that call.
    View root = inflater.inflate(R.layout.activity_admin_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdminLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below, with id
    // naming the culprit. The search order runs from btnAdminLogin first to tvError last.
    missingId: {
      id = R.id.btnAdminLogin;
      MaterialButton btnAdminLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnAdminLogin == null) {
        break missingId;
      }

      id = R.id.etCompanyCode;
      TextInputEditText etCompanyCode = ViewBindings.findChildViewById(rootView, id);
      if (etCompanyCode == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.etUsername;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      // Argument order must match the private constructor. The root cast fails if the layout's top
      // element is not a LinearLayout.
      return new ActivityAdminLoginBinding((LinearLayout) rootView, btnAdminLogin, etCompanyCode,
          etPassword, etUsername, progressBar, toolbar, tvError);
    }
    // Builds the message from the resource name of the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
