/*
 * Reads the outcome of a password reset request. The type string is matched against two fixed
 * values to tell whether an email was sent or the account uses social login, and msg carries text.
 */
package com.zenratra.battleme.v2.model.rest.response;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ForgotPasswordResponse {

    private static final String TYPE_EMAIL_SENT = "EMAIL_SENT";
    private static final String TYPE_SOCIAL_LOGIN = "SOCIAL_LOGIN";

    @SerializedName("type")
    private String mType;
    @SerializedName("msg")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }

    public boolean isEmailSent() {
        // TextUtils.equals accepts null, so a missing type makes both checks false.
        return TextUtils.equals(mType, TYPE_EMAIL_SENT);
    }

    public boolean isLoggedInSocial() {
        return TextUtils.equals(mType, TYPE_SOCIAL_LOGIN);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setType(String type) {
        mType = type;
    }
}
