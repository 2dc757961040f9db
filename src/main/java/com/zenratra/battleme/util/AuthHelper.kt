/*
 * Handles what follows a successful sign-in or sign-up, and a feedback dialog for blocked
 * registrations. onAuthSuccess copies the server profile into UserUtil and sets onboarding and
 * auth-flow flags. It then reports analytics and finally sends a local
 * ACTION_BROADCAST_AUTH_COMPLETED broadcast. The navigate methods choose the next activity and
 * always finish the current one. showRegisterLimitDialog collects a reason and details. It then
 * tracks the failure and posts it to the web API as SIGN_UP_FAILED feedback, with device
 * identifiers serialized to JSON. The registration timestamp is persisted in SharedPrefs.
 */
package com.zenratra.battleme.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RadioButton
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.R
import com.zenratra.battleme.annotation.ProguardKeepClassField
import com.zenratra.battleme.section.auth.experience.ProBeginnerActivity
import com.zenratra.battleme.section.main.MainTabActivity
import com.zenratra.battleme.section.onboarding.easymix.TalkRecordingActivity
import com.zenratra.battleme.section.onboarding.video.OnboardingDemosActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.model.AuthBaseModelContract
import com.zenratra.battleme.v2.model.ExperienceType
import com.zenratra.battleme.v2.model.Feedback
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.SignInResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.NotepadActivity
import unnamed.ApiResponse
import unnamed.AnalyticsConstants.Auth.SignUpFailed.Reason
import unnamed.AnalyticsTracker
import unnamed.ApiCallback
import unnamed.AuthEventReporter
import unnamed.AuthFlowState
import unnamed.AuthType
import unnamed.DeviceUtil
import unnamed.DialogHelper
import unnamed.DialogListenerAdapter
import unnamed.ExperienceTracker
import com.google.gson.Gson
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.Logger
import unnamed.OnboardingManager
import unnamed.OnboardingProgress
import unnamed.SharedPrefs
import unnamed.SignUpFailureTracker
import unnamed.ToastUtil
import unnamed.TrialPopupManager
import unnamed.UserNameHelper
import unnamed.UserUtil

object AuthHelper {

    /**
     * Not cached: every read and write goes straight to SharedPrefs under the fixed key.
     */
    var registrationTimestamp: Long
        get() = SharedPrefs.getInstance().getLong("SP_KEY_REGISTRATION_TIMESTAMP")
        set(registrationTimestamp) = SharedPrefs.getInstance().putLong("SP_KEY_REGISTRATION_TIMESTAMP", registrationTimestamp)

    /**
     * The token and profile fields are stored first, then the flow flags, then analytics. The
     * broadcast is sent last, so it fires only after everything else has been set.
     */
    fun onAuthSuccess(isSignUp: Boolean, authType: AuthType, authToken: String, signInResponse: SignInResponse) {
        Logger.log("Auth success: sign-up = $isSignUp; type = ${authType.name}")

        UserUtil.setAuthToken(authToken)
        UserUtil.setUserId(signInResponse.userId)
        UserUtil.setUserName(signInResponse.userName)
        UserUtil.setDisplayName(signInResponse.displayName)
        UserUtil.setLocation(signInResponse.location)
        UserUtil.setMusicStyle(signInResponse.musicStyle)
        UserUtil.setUserpic(signInResponse.userpic)
        // An empty email in the response leaves any previously stored email in place.
        if (!TextUtils.isEmpty(signInResponse.email)) {
            UserUtil.setEmail(signInResponse.email)
        }
        // A null sign-up method is stored as the name of AuthType.unknown.
        UserUtil.setSignUpMethod(signInResponse.signUpMethod ?: AuthType.unknown.name)
        UserUtil.setMoney(signInResponse.money)
        UserUtil.setTrackCount(signInResponse.trackCount)
        UserUtil.setRegion(signInResponse.region)
        UserUtil.setCreatedAt(signInResponse.createdAt)
        AnalyticsTracker.setUser(signInResponse)

        // Sign-up switches onboarding mode to 1 and turns onboarding progress on. Sign-in turns
        // progress off and marks the user as signed in instead.
        if (isSignUp) {
            OnboardingManager.setOnboardingMode(1)
            if (!OnboardingProgress.isActive()) {
                OnboardingProgress.setActive(true)
            }
            AuthFlowState.setSignedUp(true)
        } else {
            if (OnboardingProgress.isActive()) {
                OnboardingProgress.setActive(false)
            }
            AuthFlowState.setSignedIn(true)
        }
        // The response is passed as AuthBaseModelContract, so the tracker receives only that
        // interface.
        AnalyticsTracker.trackAuth(isSignUp, signInResponse as AuthBaseModelContract, authType)
        AuthEventReporter.reportAuth(isSignUp, signInResponse.userId, authType, signInResponse.region)

        LocalBroadcastManager.getInstance(BattleMeApplication.getInstance()).sendBroadcast(Intent("ACTION_BROADCAST_AUTH_COMPLETED"))
    }

    /**
     * RESULT_OK is set before finishing so the calling activity receives it.
     */
    fun navigateAfterLogin(activity: Activity, navigateBeginner: Boolean) {
        activity.setResult(Activity.RESULT_OK)

        // A new screen is launched only when this activity is the task root. Otherwise finishing
        // simply returns to the activity beneath it.
        if (activity.isTaskRoot) {
            if (navigateBeginner) {
                BattleMeIntent.startWithTransition<Unit>(activity, ProBeginnerActivity.getIntent(activity))
            } else {
                BattleMeIntent.start(activity, MainTabActivity.buildIntent(activity))
            }
        }
        activity.finish()
    }

    fun navigateAfterRegistration(activity: Activity, experienceType: ExperienceType, isFromEmailRegistration: Boolean) {
        // The cached trial popup is updated with null before any onboarding screen opens.
        TrialPopupManager.update(null)

        // An empty stored user name is replaced by the default name before being passed to
        // OnboardingManager.
        val userName = UserUtil.getUserName().let { if (it.isEmpty()) UserNameHelper.getDefaultUserName() else it }
        OnboardingManager.onUserRegistered(userName, experienceType)

        ExperienceTracker.trackExperience(experienceType, isFromEmailRegistration)

        // Onboarding is re-armed only for users who have not completed it.
        if (!UserUtil.isOnboardingCompleted()) {
            OnboardingManager.setOnboardingMode(1)
            OnboardingProgress.setActive(true)
        }
        // The habits flow is checked before the talk-recording flow, and the demos screen is the
        // fallback when neither applies.
        if (OnboardingManager.isHabitsFlow()) {
            BattleMeIntent.startWithTransition<Unit>(activity, NotepadActivity.getIntent(
                    activity,
                    true,
                    false))
        } else if (OnboardingManager.isTalkRecordingFlow()) {
            BattleMeIntent.startWithTransition<Unit>(activity, TalkRecordingActivity.getIntent(activity, true))
        } else {
            BattleMeIntent.start(activity, OnboardingDemosActivity.buildIntent(activity))
        }
        activity.finish()
    }

    fun showRegisterLimitDialog(context: Context, uid: String?) {
        // The view is inflated with a null root because the dialog hosts it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_register_limit, null)
        val radioBtnFirstTime = view.findViewById<RadioButton>(R.id.radio_btn_first_time_use)
        val radioBtnForgotAccount = view.findViewById<RadioButton>(R.id.radio_btn_forgot_account)
        val radioButtonOther = view.findViewById<RadioButton>(R.id.radio_btn_other)
        val etDetails = view.findViewById<EditText>(R.id.et_details)

        DialogHelper.showCustomViewDialog(context, view, StringUtil.getStringOrEmpty(R.string.dialog_title_register_limit), StringUtil.getStringOrEmpty(R.string.submit), null, StringUtil.getStringOrEmpty(R.string.cancel), object : DialogListenerAdapter() {
            override fun onPositiveClicked(positive: Boolean) {
                // Radio buttons are checked in priority order. If none is checked, the reason is
                // OTHER.
                val reasonType = when {
                    radioBtnFirstTime.isChecked -> Reason.FIRST_TIME_USE
                    radioBtnForgotAccount.isChecked -> Reason.FORGOT_ACCOUNT
                    else -> Reason.OTHER
                }
                // The thank-you toast appears immediately and does not wait for the network
                // request.
                sendSignUpFeedback(context, uid, etDetails.text.toString(), reasonType)
                ToastUtil.show(R.string.signup_message_feedback_thank, false)
            }
        })
    }

    /**
     * Uses the reason's enum name plus the device serial number and Android ID as JSON metadata.
     * The uid parameter is passed to sendFeedback separately.
     */
    private fun sendSignUpFeedback(context: Context, uid: String?, details: String, reason: Reason) {
        val meta = FeedbackMeta(
                reason = reason.name,
                sn = DeviceUtil.getSerialNumber(),
                androidId = DeviceUtil.getAndroidId(),
                uid = ""
        )
        // The failure is tracked locally before the network request is made.
        SignUpFailureTracker.trackSignUpFailed(meta.sn, meta.androidId, meta.uid, reason)
        // Both callbacks are empty, so success and failure are ignored silently.
        WebApiManager.getWebApi().sendFeedback(uid, details, "SIGN_UP_FAILED", Gson().toJson(meta), object : ApiCallback<Feedback>() {
            override fun onSuccess(feedback: Feedback?, response: ApiResponse<Feedback>) {}

            override fun onFailure(errorResponse: ErrorResponse?, error: Throwable?) {}
        })
    }

    /**
     * Gson reads these fields reflectively, so the property names become the JSON keys, including
     * the private reason.
     */
    private class FeedbackMeta(@ProguardKeepClassField private val reason: String, @ProguardKeepClassField val sn: String?, @ProguardKeepClassField val androidId: String?, @ProguardKeepClassField val uid: String)
}
