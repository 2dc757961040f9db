/*
 * Lets the user send a support message to the developers. onCreateView inflates the form, binds
 * its fields, prefills the e-mail from saved settings and fills the request-type spinner. A click
 * on the send button runs sendFeedback, which checks the e-mail and message length, shows a
 * full-screen progress overlay and posts a support ticket asynchronously. The ticket's subject is
 * the selected request type, and it also carries device identifiers, the advertising id and the
 * subscription state. The request's callbacks hide the overlay and clear the message, touching
 * views only while the fragment is still added.
 */
package com.zenratra.battleme.fragment.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.zenratra.battleme.R;
import com.zenratra.battleme.v2.base.BaseFragment;
import com.zenratra.battleme.v2.model.rest.request.SupportTicketRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.SupportTicketTypesResponse;
import com.zenratra.battleme.v2.rest.WebApiManager;

import java.util.List;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ToastHelper;
import unnamed.InputValidator;
import unnamed.AdvertisingInfo;
import unnamed.AppSettings2;
import unnamed.DeviceUtil;
import unnamed.Logger;
import unnamed.SubscriptionManager;
import unnamed.RequestTypeAdapter;
import unnamed.ErrorUtils;

public class MailFragment extends BaseFragment implements View.OnClickListener {
    public EditText mailEditText;
    public EditText emailEditText;
    public Button sendButton;
    public View progressView;
    public Spinner requestTypeSpinner;

    /**
     * The same list instance backs the spinner adapter and the subject lookup in sendFeedback, so
     * a spinner position indexes straight into it.
     */
    public final List<String> emailDeveloperTypes = SupportTicketTypesResponse.getEmailDevelopersTypes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mail, container, false);
        emailEditText = (EditText) view.findViewById(R.id.emailEt);
        mailEditText = (EditText) view.findViewById(R.id.mailEt);
        sendButton = (Button) view.findViewById(R.id.sendBtn);
        sendButton.setOnClickListener(this);
        progressView = view.findViewById(R.id.progress_whole_screen);
        requestTypeSpinner = view.findViewById(R.id.spRequestType);

        // Must run after emailEditText is bound above, because loadSavedEmail writes into it.
        loadSavedEmail();
        requestTypeSpinner.setAdapter(new RequestTypeAdapter(getContext(), emailDeveloperTypes));
        return view;
    }

    public final void sendFeedback() {
        // The e-mail is trimmed but the message is not, so leading and trailing spaces count
        // toward the length check below.
        String email = emailEditText.getText().toString().trim();
        String mailText = mailEditText.getText().toString();

        if (TextUtils.isEmpty(email)) {
            ToastHelper.show(R.string.input_email);
            return;
        }

        // A non-null result means the e-mail did not pass validation
        if (InputValidator.instance.validateEmail(email, true) != null) {
            return;
        }

        if (mailText.length() <= 15) {
            ToastHelper.show(R.string.msg_too_short);
            return;
        }

        // The overlay stays up until onComplete hides it, whichever way the request ends.
        progressView.setVisibility(View.VISIBLE);
        // The subject is the type string at the spinner's selected index; this relies on the
        // adapter showing emailDeveloperTypes in its original order.
        String subject = emailDeveloperTypes.get(requestTypeSpinner.getSelectedItemPosition());
        SupportTicketRequest supportTicketRequest = SupportTicketRequest.feedback(subject, mailText,
                email, DeviceUtil.getAndroidId(), DeviceUtil.getSerialNumber(),
                AdvertisingInfo.getAdvertisingId(), SubscriptionManager.isActive());
        WebApiManager.getApi().postSupportTicket(supportTicketRequest).enqueue(new ApiCallback<Void>() {
            @Override
            public void onError(ErrorResponse errorResponse, Throwable t) {
                ErrorUtils.showError(errorResponse, R.string.notification_feedback_fail);
            }

            @Override
            public void onComplete(boolean success) {
                // The request may finish after the fragment is detached, so view access is guarded
                // by isAdded.
                if (isAdded()) {
                    progressView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(Void response, ApiResponse<Void> responseRaw) {
                // The toast needs no view of this fragment, so only the field reset below is
                // guarded.
                ToastHelper.show(R.string.notification_feedback_success);
                if (isAdded()) {
                    // Only the message is cleared and the e-mail is kept, so another message can
                    // be sent without retyping it.
                    mailEditText.setText("");
                }
            }
        });
    }

    /**
     * The field is written only when a saved address exists; otherwise whatever the layout shows
     * is left untouched.
     */
    public final void loadSavedEmail() {
        String savedEmail = AppSettings2.instance.getEmail();
        if (!TextUtils.isEmpty(savedEmail)) {
            emailEditText.setText(savedEmail);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the send button registers this listener, so every other id falls through to default
        // and is ignored.
        switch (v.getId()) {
        case R.id.sendBtn:
            Logger.log("R.id.sendBtn");
            sendFeedback();
            break;
        default:
            break;
        }
    }
}
