/*
 * Lets the user request a password reset by username. onCreate binds a ResetPasswordViewModel
 * first, then inflates the layout and wires the views. Tapping the reset button trims the entered
 * username and passes it to the view model. The view model's loading, result and username-error
 * LiveData then drive the progress overlay, a success or error dialog and the field's error text.
 * A user search screen can be opened for a result, and a username picked there is both prefilled
 * and returned to this activity's caller.
 */
package com.zenratra.battleme.section.auth.password;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseActivity;
import com.zenratra.battleme.v2.model.rest.RestResource;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.ForgotPasswordResponse;
import com.zenratra.battleme.v2.ui.activity.section.UsersActivity;

import java.util.HashMap;

import unnamed.ActiveTimeTracker;
import unnamed.AndroidUtils;
import unnamed.ConfirmCallback;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ResetPasswordViewModel;
import kotlin.text.StringsKt;
import unnamed.ToastHelper;
import unnamed.TrackedSection;
import kotlin.Unit;

public final class ResetPasswordActivity extends BaseActivity {
   public static final ResetPasswordActivity.Companion Companion = new ResetPasswordActivity.Companion(null);
   public HashMap viewCache27;
   public ResetPasswordViewModel viewModel;

   /**
    * The listeners use this static accessor. It throws if bindViewModel has not yet assigned the
    * field, and onCreate prevents that by binding first.
    */
   public static final ResetPasswordViewModel getViewModel(ResetPasswordActivity activity) {
      ResetPasswordViewModel model = activity.viewModel;
      if (model == null) {
         Intrinsics.throwUninitializedPropertyAccessException("mViewModel");
      }

      return model;
   }

   public final void setupViews(Bundle savedInstanceState) {
      ((ImageView)this.findViewCached(R.id.ivBack)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ResetPasswordActivity.this.finish();
         }
      });
      ((TextView)this.findViewCached(R.id.tvResetPassword)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The keyboard is hidden before the request. The username is trimmed, so "  bob " is
            // sent as "bob".
            AndroidUtils.hideKeyboard((EditText)ResetPasswordActivity.this.findViewCached(R.id.etUsername));
            ResetPasswordViewModel model = ResetPasswordActivity.getViewModel(ResetPasswordActivity.this);
            EditText usernameView = (EditText)ResetPasswordActivity.this.findViewCached(R.id.etUsername);
            model.resetPassword(StringsKt.trim(usernameView.getText().toString()).toString());
         }
      });
      ((TextView)this.findViewCached(R.id.tvSearchUsername)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            ResetPasswordActivity.this.openUserSearch();
         }
      });
      ((EditText)this.findViewCached(R.id.etUsername)).addTextChangedListener(new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
            // The button is enabled only while the text has a non-blank character. For example, "
            // " trims to length 0 and leaves it disabled at 20% alpha, while "a" enables it at
            // full alpha.
            TextView resetView = (TextView)ResetPasswordActivity.this.findViewCached(R.id.tvResetPassword);
            if (text != null) {
               CharSequence trimmed = StringsKt.trim(text);
               if (trimmed != null && trimmed.length() > 0) {
                  resetView.setEnabled(true);
                  resetView.setAlpha(1.0F);
                  return;
               }
            }

            resetView.setEnabled(false);
            resetView.setAlpha(0.2F);
         }
      });
      // Clearing the field fires onTextChanged with empty text, which puts the reset button into
      // its disabled state from the start.
      EditText usernameView = (EditText)this.findViewCached(R.id.etUsername);
      usernameView.setText(null);
   }

   public final void bindViewModel() {
      // The observers use this activity as their lifecycle owner, so they receive values only
      // while it is at least started, which is after setupViews has found the views.
      ResetPasswordViewModel model = (ResetPasswordViewModel)BaseActivity.obtainViewModelWithDefaults(this, ResetPasswordViewModel.class, null, 2, null);
      model.getLoading().observe(this, new Observer() {
         @Override
         public void onChanged(Object value) {
            // A true value shows the progress overlay through onTextsChanged; false or null hides
            // it.
            if (Intrinsics.areEqual((Boolean)value, Boolean.TRUE)) {
               ResetPasswordActivity.this.onTextsChanged();
            } else {
               ResetPasswordActivity.this.onLoadingHidden();
            }
         }
      });
      model.getResetResult().observe(this, new Observer() {
         @Override
         public void onChanged(Object value) {
            RestResource<? extends ForgotPasswordResponse> resource = (RestResource<? extends ForgotPasswordResponse>)value;
            // Any resource that carries data counts as success. Otherwise its error, possibly
            // null, goes to showError, which falls back to a generic toast.
            if ((resource != null ? resource.getData() : null) != null) {
               ResetPasswordActivity.this.showForgotSuccess(resource.getData());
            } else {
               ResetPasswordActivity.this.showError(resource != null ? resource.getError() : null);
            }
         }
      });
      model.getUsernameError().observe(this, new Observer() {
         @Override
         public void onChanged(Object value) {
            EditText usernameView = (EditText)ResetPasswordActivity.this.findViewCached(R.id.etUsername);
            // A null value clears the field's error indicator.
            usernameView.setError((String)value);
         }
      });
      Unit unit = Unit.INSTANCE;
      this.viewModel = model;
   }

   public final void showError(ErrorResponse error) {
      if (error != null) {
         // The dialog has no callback, so the screen stays open and the user can try another
         // username.
         DialogHelper.showMessage(this, error.getUserMsg(), 17039370, null);
      } else {
         ToastHelper.show(R.string.error_general);
      }

   }

   public final void showForgotSuccess(ForgotPasswordResponse response) {
      // The activity finishes once the success dialog reports any result, because the confirmed
      // flag is not checked.
      DialogHelper.showMessage(this, response.getMessage(), 17039370, new ConfirmCallback() {
         @Override
         public void onResult(boolean confirmed) {
            ResetPasswordActivity.this.finish();
         }
      });
   }

   public final void openUserSearch() {
      ActiveTimeTracker.INSTANCE.onSectionOpened(TrackedSection.SEARCH_USERNAME);
      // The section is marked opened for active-time tracking before launch. Request code 100 lets
      // onActivityResult recognise the reply.
      this.startActivityForResult(UsersActivity.Companion.createSearchIntent(this), 100);
   }

   @Override
   public View findViewCached(int id) {
      if (this.viewCache27 == null) {
         this.viewCache27 = new HashMap();
      }

      View cached = (View)this.viewCache27.get(id);
      View view = cached;
      if (cached == null) {
         view = this.findViewById(id);
         this.viewCache27.put(id, view);
      }

      return view;
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // -1 is Activity.RESULT_OK. Other request codes, cancelled searches and a missing intent are
      // all ignored.
      if (requestCode == 100 && resultCode == -1 && data != null) {
         String username = data.getStringExtra("EXTRA_SELECTED_USERNAME");
         // resultCode is reused here as a flag: 1 when a non-empty username came back, 0
         // otherwise. An empty pick therefore leaves both the field and this screen's result
         // untouched.
         if (username != null && username.length() > 0) {
            resultCode = 1;
         } else {
            resultCode = 0;
         }

         if (resultCode != 0) {
            // Hand the picked username back to the caller and prefill the field
            Intent result = new Intent();
            result.putExtra("EXTRA_USERNAME_FOUND", username);
            Unit unit = Unit.INSTANCE;
            // With RESULT_OK set, the caller receives the username under EXTRA_USERNAME_FOUND
            // whenever this screen later finishes. For example, picking "bob" returns "bob" even
            // without a reset. Filling the field also fires the text watcher, which enables the
            // reset button.
            this.setResult(-1, result);
            ((EditText)this.findViewCached(R.id.etUsername)).setText(username);
         }
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // bindViewModel runs before super.onCreate and before the layout exists. It only obtains the
      // model and registers observers, which need no views until they deliver values.
      this.bindViewModel();
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_reset_password);
      this.setupViews(savedInstanceState);
   }

   @Override
   public void onLoadingHidden() {
      // This hook hides the shared progress overlay, and onTextsChanged shows the same included
      // view again.
      View progress = this.findViewCached(R.id.includedProgress);
      progress.setVisibility(View.GONE);
   }

   @Override
   public void onTextsChanged(String... texts) {
      View progress = this.findViewCached(R.id.includedProgress);
      progress.setVisibility(View.VISIBLE);
   }

   public static final class Companion {
      public Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * The intent carries no extras, so the username field always starts empty.
       */
      public final Intent createIntent(Context context) {
         return new Intent(context, ResetPasswordActivity.class);
      }
   }
}
