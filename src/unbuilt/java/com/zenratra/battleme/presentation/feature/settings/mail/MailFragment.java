/*
 * Builds a support form from an email field, a request-type spinner and a message field, then
 * submits it as a support ticket. onCreateView binds the views, pre-fills the email from the
 * current session and fills the spinner from developerEmailTypes. A tap on the send button runs
 * sendFeedback, which validates the input and builds a SupportTicketRequest from the form plus
 * device, language, app version and user id. It then posts the request asynchronously through
 * WebApiManager while a full-screen progress view is shown. Because the response can arrive after
 * the fragment is detached, the callback checks isAdded before touching views.
 */
package com.zenratra.battleme.presentation.feature.settings.mail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenratra.battleme.R;
import com.zenratra.battleme.data.network.WebApiManager;
import com.zenratra.battleme.domain.model.rest.request.SupportTicketRequest;
import com.zenratra.battleme.domain.model.rest.response.ErrorResponse;
import com.zenratra.battleme.domain.model.rest.response.SupportTicketTypesResponse;
import com.zenratra.battleme.presentation.base.BaseFragment;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.ClickTracker;
import unnamed.DeviceInfo;
import unnamed.ErrorHandler;
import unnamed.InputValidator;
import unnamed.LocaleUtil;
import unnamed.ApiResponse;
import unnamed.SimpleSpinnerAdapter;
import unnamed.ToastUtil;
import unnamed.UserPreferences;
import unnamed.UserSession;

public class MailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The same list backs the spinner adapter and the lookup in sendFeedback, so a spinner
     * position indexes straight into it.
     */
    public final List<String> developerEmailTypes = SupportTicketTypesResponse.getEmailDevelopersTypes();

    public EditText emailEditText;
    public EditText mailEditText;
    public Button sendButton;
    public View progressView;
    public Spinner requestTypeSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_mail, container, false);

        this.emailEditText = v.findViewById(R.id.emailEt);
        this.mailEditText = v.findViewById(R.id.mailEt);

        this.sendButton = v.findViewById(R.id.sendBtn);
        this.sendButton.setOnClickListener(this);
        this.progressView = v.findViewById(R.id.progress_whole_screen);
        this.requestTypeSpinner = v.findViewById(R.id.spRequestType);
        // Must run after emailEditText is assigned above.
        this.fillSavedEmail();
        final SimpleSpinnerAdapter typesAdapter = new SimpleSpinnerAdapter(this.getContext(), developerEmailTypes);
        this.requestTypeSpinner.setAdapter(typesAdapter);
        return v;
    }

    public final void fillSavedEmail() {
        String savedEmail = UserSession.current.getEmail();
        // TextUtils.isEmpty is true for both null and "", so the field keeps its layout default in
        // either case.
        if (!TextUtils.isEmpty(savedEmail)) {
            this.emailEditText.setText(savedEmail);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button registers this listener; any other id falls through without effect.
        switch (v.getId()) {
            case R.id.sendBtn:
                ClickTracker.track("R.id.sendBtn");
                sendFeedback();
                break;
        }
    }

    public final void sendFeedback() {
        // Only the email is trimmed; the message keeps its whitespace, which counts toward the
        // length check.
        String email = emailEditText.getText().toString().trim();
        String message = mailEditText.getText().toString();

        // An empty email shows a toast. A non-null error from getEmailError also stops the send,
        // with no toast from this method.
        if (TextUtils.isEmpty(email)) {
            ToastUtil.showToast(R.string.input_email);
            return;
        } else if (InputValidator.INSTANCE.getEmailError(email, true) != null) return;

        // At least 16 characters are needed: a 15-character message is rejected and a 16-character
        // one passes, spaces included.
        if (message.length() <= 15) {
            ToastUtil.showToast(R.string.msg_too_short);
            return;
        }

        // Shown before the request starts and hidden again in onComplete.
        progressView.setVisibility(View.VISIBLE);
        // The selected position picks the entry at the same index in the list the adapter was
        // built from.
        String feedbackType = developerEmailTypes.get(requestTypeSpinner.getSelectedItemPosition());
        SupportTicketRequest request = SupportTicketRequest.feedback(feedbackType, message, email,
                DeviceInfo.INSTANCE.getDeviceName(), LocaleUtil.getLanguage(),
                DeviceInfo.INSTANCE.getAppVersion(), UserPreferences.getUserId());

        // enqueue returns at once; the callbacks below run when the call finishes.
        WebApiManager.getApi().postSupportTicket(request)
                .enqueue(new ApiCallback<Void>() {
                    @Override
                    public void onComplete(boolean canceled) {
                        // Hides the progress view whatever the canceled flag says, but only while
                        // the fragment is still attached.
                        if (isAdded())
                            getProgressView(MailFragment.this).setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(ErrorResponse error, Throwable t) {
                        ErrorHandler.showError(error, R.string.notification_feedback_fail);
                    }

                    @Override
                    public void onSuccess(Void aVoid, ApiResponse response) {
                        // Only the message is cleared, so the email stays filled for another
                        // ticket.
                        ToastUtil.showToast(R.string.notification_feedback_success);
                        if (isAdded())
                            getMailEditText(MailFragment.this).setText("");
                    }
                });
    }

    /**
     * Static accessors that the anonymous callback uses to reach the fragment's views.
     */
    public static EditText getMailEditText(MailFragment fragment) {
        return fragment.mailEditText;
    }

    public static View getProgressView(MailFragment fragment) {
        return fragment.progressView;
    }
}
