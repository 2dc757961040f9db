/*
 * Drives the account settings screen: onViewCreated reads stored account state from AppSettings to
 * decide which buttons are shown and what they say, then routes most buttons to the single onClick
 * dispatcher. Most dispatches record a SettingsEvent and then open another screen, show a dialog,
 * or start a WebApiManager call. Network calls share one progress overlay through showProgress and
 * hideProgress. Several callbacks check isAdded before touching views, because they can return
 * after the fragment is detached. One Handler carries both the delayed tap-count reset for the
 * hidden options trigger and the delayed sync-purchases toast, and every handler?. call is skipped
 * until onViewCreated creates it.
 */
package com.zenratra.battleme.fragment.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.zenratra.battleme.R
import com.zenratra.battleme.fragment.settings.block.BlockedUsersActivity
import com.zenratra.battleme.v2.base.BattleMeIntent
import com.zenratra.battleme.v2.base.BillingFragment
import com.zenratra.battleme.v2.model.User
import com.zenratra.battleme.v2.model.UserUpdate
import com.zenratra.battleme.v2.model.rest.request.SupportTicketRequest
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse
import com.zenratra.battleme.v2.model.rest.response.StringResponse
import com.zenratra.battleme.v2.rest.WebApiManager
import com.zenratra.battleme.v2.ui.activity.section.MailActivity
import com.zenratra.battleme.v2.ui.activity.section.RegionActivity
import com.zenratra.battleme.v2.ui.activity.section.WebViewActivity
import kotlinx.coroutines.launch
import unnamed.ActiveTimeTracker
import unnamed.ApiCallback
import unnamed.ApiResponse
import unnamed.AdvertisingInfo
import unnamed.AppSettings
import unnamed.AuthManager
import unnamed.AuthType
import unnamed.BranchHelper
import unnamed.ConfirmCallback
import unnamed.DialogHelper
import unnamed.ErrorUtils
import unnamed.Features
import unnamed.FirebaseIds
import unnamed.InputCallback
import unnamed.ItemSelectListener
import unnamed.MediaUtils
import unnamed.ResourceHelper
import unnamed.SessionLimits
import unnamed.SettingsEvent
import unnamed.SubscriptionManager
import unnamed.ServerConfig
import unnamed.ToastHelper
import unnamed.Validator

class SettingsListFragment : BillingFragment(), View.OnClickListener {
    /**
     * Stays null until onViewCreated, so any delayed work posted through handler?. before then is
     * silently skipped.
     */
    private var handler: Handler? = null
    /**
     * Counts consecutive taps on the hidden locale view. It returns to 0 after 500 ms without a
     * tap, or as soon as the fifth tap opens the hidden options.
     */
    private var tapCount: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base result is discarded and this fragment's own layout is returned, inflated
        // without attaching to container.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_list, container, false)
    }

    /**
     * Paired with onResume under the same key, so active time for this screen is counted only
     * between resume and pause.
     */
    override fun onPause() {
        super.onPause()
        ActiveTimeTracker.setActive("time.active.settings", false)
    }

    override fun onResume() {
        super.onResume()
        ActiveTimeTracker.setActive("time.active.settings", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        handler = Handler()

        val btnEmail = view.findViewById<View>(R.id.btnEmail) as Button
        btnEmail.setOnClickListener(this)

        val settings = AppSettings

        // A null or empty stored email shows the input_email prompt in place of an address.
        val email = settings.email
        if (!email.isNullOrEmpty()) {
            (view.findViewById<View>(R.id.tvEmail) as TextView).text = email
        } else {
            (view.findViewById<View>(R.id.tvEmail) as TextView).setText(R.string.input_email)
        }

        var title: String? = null
        // The stored sign-up network picks the change-password label. Social networks get a
        // "signed up via" text naming the network, and plain accounts get change_password. Any
        // other value hides the button and leaves title null.
        val socialNetwork = settings.socialNetwork
        if (TextUtils.equals(socialNetwork, AuthType.fb.name)) {
            title = ResourceHelper.getFormattedString(R.string.you_sign_up_via_template, "Facebook")
        } else if (TextUtils.equals(socialNetwork, AuthType.twitter.name)) {
            title = ResourceHelper.getFormattedString(R.string.you_sign_up_via_template, "Twitter")
        } else if (TextUtils.equals(socialNetwork, AuthType.vk.name)) {
            title = ResourceHelper.getFormattedString(R.string.you_sign_up_via_template, "VKontakte")
        } else if (TextUtils.equals(socialNetwork, AuthType.plain.name)) {
            title = ResourceHelper.getString(R.string.change_password)
        } else {
            (view.findViewById<View>(R.id.btnChangePassword) as Button).visibility = View.GONE
        }
        (view.findViewById<View>(R.id.btnChangePassword) as Button).text = title

        // Taps on this view feed setupHiddenLocaleTrigger, which opens showHiddenOptions after
        // five quick taps.
        val hiddenLocaleView = view.findViewById<View>(R.id.viewHiddenLocale)
        setupHiddenLocaleTrigger(hiddenLocaleView)

        (view.findViewById<View>(R.id.btnInviteFriends) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnChangePassword) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnBlockedUsers) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnSyncPayments) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnCancelSubscription) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnRules) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnFaq) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnMailDevelopers) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnPrivacyCenter) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnThanks) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnPromoCode) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnResendVerification) as Button).setOnClickListener(this)
        (view.findViewById<View>(R.id.btnLogout) as Button).setOnClickListener(this)

        val checkBoxSuperpoweredOn = view.findViewById<View>(R.id.checkBoxSuperpoweredOn) as CheckBox
        // The box starts from the stored studio flag. The listener reads the state after the
        // toggle and writes it straight back.
        checkBoxSuperpoweredOn.isChecked = MediaUtils.isNewStudioEnabled()
        checkBoxSuperpoweredOn.setOnClickListener { v ->
            trackEvent(SettingsEvent.NEW_STUDIO)
            MediaUtils.setNewStudioEnabled((v as CheckBox).isChecked)
        }

        (view.findViewById<View>(R.id.tvVersion) as TextView).text = ResourceHelper.formatString("v%s", "2.86.0")

        // This relies on the fragment's view already existing, which holds here because
        // onViewCreated runs after onCreateView returned it.
        showCancelSubscriptionButton()

        // This comes after the social-network branch, so for a non-full account these GONE
        // settings override any visibility chosen above.
        if (!settings.isFullAccount) {
            (view.findViewById<View>(R.id.btnInviteFriends) as Button).visibility = View.GONE
            (view.findViewById<View>(R.id.containerChangeEmail) as ConstraintLayout).visibility = View.GONE
            (view.findViewById<View>(R.id.btnChangePassword) as Button).visibility = View.GONE
            (view.findViewById<View>(R.id.btnBlockedUsers) as Button).visibility = View.GONE
            (view.findViewById<View>(R.id.btnPromoCode) as Button).visibility = View.GONE
            (view.findViewById<View>(R.id.btnResendVerification) as Button).visibility = View.GONE
            (view.findViewById<View>(R.id.btnLogout) as Button).visibility = View.GONE
        }

        // This also applies to full accounts, so the resend button stays visible only while the
        // email is unverified.
        if (settings.isEmailVerified) {
            (view.findViewById<View>(R.id.btnResendVerification) as Button).visibility = View.GONE
        }
    }

    private fun trackEvent(event: SettingsEvent) {
        ActiveTimeTracker.trackEvent(event)
    }

    fun openMailDevelopers() {
        // The argument lifecycleActivity ?: return is evaluated before startActivity is called.
        // With no attached activity, the method returns without starting anything. The open
        // helpers below share this pattern.
        BattleMeIntent.startActivity(lifecycleActivity, MailActivity.createIntent(lifecycleActivity ?: return))
    }

    fun openRegion() {
        BattleMeIntent.startActivity(lifecycleActivity, RegionActivity.createIntent(lifecycleActivity ?: return))
    }

    fun openDefaultWebView() {
        // Same as openWebView with the type fixed at 3; the thanks button uses it.
        BattleMeIntent.startActivity(lifecycleActivity, WebViewActivity.createIntent(lifecycleActivity ?: return, 3))
    }

    fun openWebView(type: Int) {
        BattleMeIntent.startActivity(lifecycleActivity, WebViewActivity.createIntent(lifecycleActivity ?: return, type))
    }

    fun openSubscriptions() {
        // Opens the store's subscription management page for this package through an ACTION_VIEW
        // intent.
        BattleMeIntent.startActivity(lifecycleActivity, Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=" + "com.zenratra.battleme")))
    }

    /**
     * The dialog is prefilled with the stored email. Trimmed input goes to updateEmail, and blank
     * input is dropped without a message.
     */
    fun showChangeEmailDialog() {
        DialogHelper.showInputDialog(lifecycleActivity, ResourceHelper.getString(R.string.input_email),
                R.string.send, 0, R.string.cancel,
                R.string.email, AppSettings.email, false,
                object : InputCallback() {
                    override fun onInput(text: String) {
                        val trimmed = text.trim()
                        if (trimmed.isNotEmpty()) updateEmail(trimmed)
                    }
                })
    }

    /**
     * Plain accounts get the two-field password dialog. Social accounts only see a message telling
     * them to sign in through their network. Any other stored value does nothing.
     */
    fun showChangePasswordFlow() {
        val socialNetwork = AppSettings.socialNetwork
        if (TextUtils.equals(socialNetwork, AuthType.plain.name)) {
            showChangePasswordDialog()
            return
        }

        val socialName = if (TextUtils.equals(socialNetwork, AuthType.fb.name)) {
            "Facebook"
        } else if (TextUtils.equals(socialNetwork, AuthType.twitter.name)) {
            "Twitter"
        } else if (TextUtils.equals(socialNetwork, AuthType.vk.name)) {
            "VKontakte"
        } else {
            // For an unknown network no message is shown; onViewCreated hides the button in that
            // same case.
            return
        }

        DialogHelper.showMessage(lifecycleActivity, ResourceHelper.getFormattedString(R.string.use_social_for_sign_in_template, socialName), android.R.string.ok, null)
    }

    fun showCancelSubscriptionButton() {
        // Both an active subscription and the server billing flag are required. This method only
        // ever makes the button visible and never hides it.
        if (SubscriptionManager.isActive() && ServerConfig.Billing.isEnabled()) {
            val button = view!!.findViewById<View>(R.id.btnCancelSubscription) as Button
            button.visibility = View.VISIBLE
        }
    }

    fun showPromoCodeDialog() {
        DialogHelper.showInputDialog(lifecycleActivity, R.string.enter_promo_code, R.string.send, R.string.cancel,
                null, object : InputCallback() {
            override fun onInput(text: String) {
                // trim { it <= ' ' } strips spaces and control characters from both ends, so input
                // made only of whitespace never reaches sendPromoCode.
                if (!TextUtils.isEmpty(text.trim { it <= ' ' })) {
                    sendPromoCode(text.trim { it <= ' ' })
                }
            }
        })
    }

    /**
     * Each tap cancels the pending reset and bumps tapCount. The fifth tap opens the hidden
     * options; any other tap schedules a reset 500 ms later. Example: taps at 0, 300, 600, 900 and
     * 1200 ms reach 5. A 600 ms pause after the third tap lets the reset run, and counting
     * restarts from 0.
     */
    fun setupHiddenLocaleTrigger(view: View) {
        view.setOnClickListener(View.OnClickListener { v ->
            handler?.removeCallbacksAndMessages(null)

            tapCount++
            if (tapCount >= 5 && isAdded) {
                tapCount = 0
                showHiddenOptions()
            } else {
                // Use a Handler to post a delayed runnable that resets the tap count after 500ms
                handler?.postDelayed({ tapCount = 0 }, 500)
            }
        })
    }

    fun deleteAccount() {
        // The event is tracked when the dialog opens, before the user confirms or cancels.
        trackEvent(SettingsEvent.DELETE_ACCOUNT)
        DialogHelper.showConfirmDialog(lifecycleActivity, R.string.dialog_delete_account_warn, R.string.delete,
                R.string.cancel, object : ConfirmCallback {
            override fun onConfirm(isConfirm: Boolean) {
                sendPrivacyTicket(SupportTicketRequest.removeAccount())
            }
        })
    }

    /** Sends a privacy center request (account removal, personal data) as a support ticket. */
    private fun sendPrivacyTicket(request: SupportTicketRequest) {
        // The overlay is shown before the request and is cleared in onComplete, not in the success
        // or error branch.
        showProgress()
        WebApiManager.getInstance().postSupportTicket(request)
                .enqueue(object : ApiCallback<Void>() {
                    override fun onSuccess(response: Void?, apiResponse: ApiResponse<Void>) {
                        // The same toast serves both ticket kinds, account removal and personal
                        // data.
                        ToastHelper.showToast(R.string.privacy_sent_success, false)
                    }

                    override fun onError(errorResponse: ErrorResponse?, e: Throwable?) {
                        // The error body goes to ErrorUtils; the overlay is still cleared by
                        // onComplete below.
                        ErrorUtils.handleError(errorResponse)
                    }

                    override fun onComplete(success: Boolean) {
                        hideProgress()
                    }
                })
    }

    fun openPolicy() {
        trackEvent(SettingsEvent.POLICY)
        // The type 2 is passed unchanged to WebViewActivity.createIntent through openWebView.
        openWebView(2)
    }

    fun openRequestInfo() {
        trackEvent(SettingsEvent.REQUEST_INFO)
        // Sends the personal-data ticket at once, with no confirmation dialog, unlike
        // deleteAccount.
        sendPrivacyTicket(SupportTicketRequest.requestPersonalData())
    }

    fun openConditions() {
        trackEvent(SettingsEvent.CONDITIONS)
        openWebView(1)
    }

    fun confirmResendVerification() {
        // Returns before building the dialog when the fragment is detached.
        if (!isAdded) return

        DialogHelper.showConfirmDialog(lifecycleActivity, R.string.resend_confirm, android.R.string.yes,
                android.R.string.no, object : ConfirmCallback {
            override fun onConfirm(isConfirm: Boolean) {
                resendVerificationLink()
            }
        })
    }

    fun resendVerificationLink() {
        // ResendCallback only logs the result. The user sees no message either way, and no
        // progress overlay is shown.
        WebApiManager.getInstance().resendLink().enqueue(ResendCallback())
    }

    fun updateEmail(email: String) {
        val settings = AppSettings
        // Returns quietly when the address is unchanged, so no request is made. An address that
        // Validator rejects is also dropped without any message.
        if (email == settings.email) return

        val error = Validator.emailError(email)
        if (error == null) {
            val userUpdate = UserUpdate()
            userUpdate.email = email
            showProgress()
            WebApiManager.getInstance().updateUser(settings.userId, userUpdate)
                    .enqueue(object : ApiCallback<User>() {
                        override fun onSuccess(user: User?, apiResponse: ApiResponse<User>) {
                            if (user != null) {
                                // The stored email is updated from the server reply even after
                                // detachment; only the label update is guarded by isAdded.
                                AppSettings.email = user.email
                                if (isAdded) {
                                    (view?.findViewById<View>(R.id.tvEmail) as TextView).text = user.email
                                }
                            }
                        }

                        override fun onError(errorResponse: ErrorResponse?, e: Throwable?) {
                            ErrorUtils.handleError(errorResponse)
                        }

                        override fun onComplete(success: Boolean) {
                            hideProgress()
                        }
                    })
        }
    }

    fun sendPromoCode(code: String) {
        showProgress()
        // On success, the server's result string is shown in a message dialog. On error, a toast
        // appears only when errorResponse is non-null, so a failure carrying just a Throwable
        // shows nothing.
        WebApiManager.getInstance().sendPromoCode(code).enqueue(object : ApiCallback<StringResponse>() {
            override fun onSuccess(response: StringResponse?, apiResponse: ApiResponse<StringResponse>) {
                if (isAdded) {
                    DialogHelper.showMessage(lifecycleActivity, response?.result, android.R.string.ok, null)
                }
            }

            override fun onError(errorResponse: ErrorResponse?, e: Throwable?) {
                if (errorResponse != null) {
                    ToastHelper.showText(errorResponse.userMsg)
                }
            }

            override fun onComplete(success: Boolean) {
                hideProgress()
            }
        })
    }

    fun updatePassword(oldPassword: String, newPassword: String) {
        // Empty fields, or a new password equal to the old one, end the call with no request and
        // no message. For example, "abc" and "abc" return here.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || oldPassword == newPassword) {
            return
        }

        // Only the new password is checked by Validator; a non-null error drops the change
        // silently.
        val error = Validator.passwordError(newPassword)
        if (error == null) {
            val userUpdate = UserUpdate()
            userUpdate.oldPassword = oldPassword
            userUpdate.newPassword = newPassword
            showProgress()
            WebApiManager.getInstance().updateUserPassword(AppSettings.userId, userUpdate)
                    .enqueue(object : ApiCallback<User>() {
                        override fun onSuccess(response: User?, apiResponse: ApiResponse<User>) {
                            // This success toast is not guarded by isAdded, unlike the view
                            // updates elsewhere.
                            ToastHelper.showToast(R.string.password_change_success)
                        }

                        override fun onError(errorResponse: ErrorResponse?, e: Throwable?) {
                            ErrorUtils.handleError(errorResponse)
                        }

                        override fun onComplete(success: Boolean) {
                            hideProgress()
                        }
                    })
        }
    }

    fun inviteFriends() {
        showProgress()
        // The callback ignores both the referral link and the error; its only work here is
        // clearing the overlay.
        BranchHelper.invite(lifecycleActivity) { referralLink, error -> hideProgress() }
    }

    fun openBlockedUsers() {
        BattleMeIntent.startActivity(lifecycleActivity, BlockedUsersActivity.createIntent(lifecycleActivity ?: return))
    }

    fun showChangePasswordDialog() {
        // Inflated with no parent; the view is handed to showCustomDialog as its content, and its
        // two fields get old and new password hints.
        val content = LayoutInflater.from(lifecycleActivity).inflate(R.layout.layout_dialog_change_password_, null)
        (content.findViewById<View>(R.id.etDialogInput1) as TextInputEditText).setHint(R.string.old_password_hint)
        (content.findViewById<View>(R.id.etDialogInput2) as TextInputEditText).setHint(R.string.new_password_hint)
        DialogHelper.showCustomDialog(lifecycleActivity, content, ResourceHelper.getString(R.string.dialog_change_password_body), ResourceHelper.getString(R.string.update), null, ResourceHelper.getString(R.string.cancel),
                object : ConfirmCallback {
                    override fun onConfirm(isConfirm: Boolean) {
                        super.onConfirm(isConfirm)
                        // Both fields are read and trimmed on confirm, so leading or trailing
                        // spaces never become part of a password sent to updatePassword.
                        val oldPassword = content.findViewById<TextInputEditText>(R.id.etDialogInput1)?.text.toString().trim()
                        val newPassword = content.findViewById<TextInputEditText>(R.id.etDialogInput2)?.text.toString().trim()
                        updatePassword(oldPassword, newPassword)
                    }
                })
    }

    fun showHiddenOptions() {
        // Both flags are read once, when the dialog opens. The labels and the toggles below use
        // these captured values, so each choice flips exactly the state its label describes.
        val swipeAnyMessageEnabled = Features.isSwipeAnyMessageEnabled()
        val allFeedDatesShown = SessionLimits.FeedDates.isEnabled()
        DialogHelper.showListDialog(lifecycleActivity, "Select Action", arrayOf("Change Region",
                (if (swipeAnyMessageEnabled) "Disable" else "Enable") + " Swipe Any Message",
                (if (allFeedDatesShown) "Hide" else "Show") + " All Feed Dates",
                "Copy Firebase InstanceID and PushToken", "Copy Advertising Id"), object : ItemSelectListener<String>() {
            override fun onItemSelected(position: Int, item: String?) {
                // Positions follow the array order above: 0 opens region, 1 and 2 flip the two
                // flags, and 3 and 4 copy ids to the clipboard.
                when (position) {
                    0 -> openRegion()
                    1 -> Features.setSwipeAnyMessageEnabled(!swipeAnyMessageEnabled)
                    2 -> SessionLimits.FeedDates.setEnabled(!allFeedDatesShown)
                    // Launched in lifecycleScope, so this work is cancelled once the fragment's
                    // lifecycle is destroyed.
                    3 -> lifecycleScope.launch {
                        val instanceId = FirebaseIds.instanceId();
                        val pushToken = FirebaseIds.pushToken();
                        val message = "InstanceID: ${instanceId}\nPushToken: ${pushToken}";
                        val clip = ClipData.newPlainText("Copied Firebase ids", message);
                        (lifecycleActivity?.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip);
                        ToastHelper.showText("Copied: \n$message");
                    }
                    4 -> {
                        // Same clipboard-and-toast steps as position 3, but run directly on the
                        // calling thread without a coroutine.
                        val advertisingId = AdvertisingInfo.advertisingId;
                        val message = "AdvertisingId: ${advertisingId}";
                        val clip = ClipData.newPlainText("Copied AdvertisingId", message);
                        (lifecycleActivity?.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip);
                        ToastHelper.showText("Copied: \n$message");
                    }
                }
            }
        })
    }

    fun logout() {
        AuthManager.logout(lifecycleActivity)
    }

    fun syncPurchases() {
        showProgress()
        // restorePurchases belongs to BillingFragment. The toast below is posted on a fixed 2000
        // ms timer and does not wait for the restore's outcome.
        restorePurchases()

        // Show success message after 2 sec
        handler?.postDelayed({
            // The isAdded check covers the fragment being detached during the two-second delay,
            // before its view is touched.
            if (isAdded) {
                hideProgress()
                ToastHelper.showToast(R.string.purchase_sync_succeeded)
            }
        }, 2000)
    }

    override fun showProgress() {
        // The view!! is reached only after isAdded is true. This method shows only the local
        // included overlay.
        if (isAdded) {
            (view!!.findViewById<View>(R.id.includedProgress) as View).visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        // The base class's hideProgress runs first, then the local overlay is hidden if the
        // fragment is still attached.
        super.hideProgress()

        if (isAdded) {
            (view!!.findViewById<View>(R.id.includedProgress) as View).visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and does nothing. Each case pairs a SettingsEvent with its
        // action, except invite friends and the privacy center, which track nothing here.
        when (v?.id) {
            R.id.btnBlockedUsers -> {
                trackEvent(SettingsEvent.BLOCKED_USERS)
                openBlockedUsers()
            }
            R.id.btnChangePassword -> {
                trackEvent(SettingsEvent.CHANGE_PASSWORD)
                showChangePasswordFlow()
            }
            R.id.btnEmail -> {
                trackEvent(SettingsEvent.CHANGE_EMAIL)
                showChangeEmailDialog()
            }
            R.id.btnFaq -> {
                trackEvent(SettingsEvent.FAQ)
                openWebView(4)
            }
            R.id.btnInviteFriends -> inviteFriends()
            R.id.btnLogout -> {
                trackEvent(SettingsEvent.LOGOUT)
                logout()
            }
            R.id.btnMailDevelopers -> {
                trackEvent(SettingsEvent.MAIL_DEVELOPERS)
                openMailDevelopers()
            }
            R.id.btnPrivacyCenter -> {
                // Request info and account deletion are offered to full accounts only
                DialogHelper.showListDialog(lifecycleActivity, 0,
                        listOfNotNull(ResourceHelper.getString(R.string.terms_tab),
                                ResourceHelper.getString(R.string.privacy_tab),
                                if (AppSettings.isFullAccount) ResourceHelper.getString(R.string.settings_request_info) else null,
                                if (AppSettings.isFullAccount) ResourceHelper.getString(R.string.settings_delete_account) else null).toTypedArray(),
                        object : ItemSelectListener<String>() {
                            override fun onItemSelected(position: Int, item: String?) {
                                // listOfNotNull drops the two null entries at the end, so
                                // positions 0 and 1 stay fixed, while 2 and 3 exist only for full
                                // accounts. Example: a non-full account sees two items, so only 0
                                // or 1 can be picked.
                                when (position) {
                                    0 -> openConditions()
                                    1 -> openPolicy()
                                    2 -> openRequestInfo()
                                    3 -> deleteAccount()
                                }
                            }
                        })
            }
            R.id.btnPromoCode -> {
                trackEvent(SettingsEvent.PROMO_CODE)
                showPromoCodeDialog()
            }
            R.id.btnResendVerification -> {
                trackEvent(SettingsEvent.RESEND_CONFIRMATION)
                confirmResendVerification()
            }
            R.id.btnRules -> {
                trackEvent(SettingsEvent.COMMUNITY_RULES)
                // Types 4 and 5 for FAQ and rules are passed unchanged to
                // WebViewActivity.createIntent, like the 1 and 2 used by the privacy center
                // entries.
                openWebView(5)
            }
            R.id.btnSyncPayments -> {
                trackEvent(SettingsEvent.SYNC_PURCHASES)
                syncPurchases()
            }
            R.id.btnCancelSubscription -> {
                trackEvent(SettingsEvent.CANCEL_SUBSCRIPTION)
                openSubscriptions()
            }
            R.id.btnThanks -> {
                trackEvent(SettingsEvent.THANKS)
                openDefaultWebView()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): SettingsListFragment {
            return SettingsListFragment()
        }
    }
}
