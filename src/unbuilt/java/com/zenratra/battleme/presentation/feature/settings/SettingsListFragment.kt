/*
 * Builds the settings screen and routes every settings action to a dialog, another screen or a web
 * API request. setupViews decides which rows are visible from the sign-in state, auth type, email
 * verification and subscription. Most rows send their clicks to onClick, which logs an analytics
 * action and then dispatches. The dialogs' callbacks feed into request methods that show the
 * progress overlay, enqueue a call and hide the overlay in the callback. The view model drives the
 * new-tracks-judging checkbox and an error stream, and the fragment sends checkbox clicks back to
 * it. A Handler created in onViewCreated is shared by the hidden-options tap counter and the
 * delayed purchase-sync result.
 */
package com.zenratra.battleme.presentation.feature.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.zenratra.battleme.R
import com.zenratra.battleme.data.network.WebApiManager
import com.zenratra.battleme.databinding.FragmentSettingsListBinding
import com.zenratra.battleme.domain.model.User
import com.zenratra.battleme.domain.model.UserUpdate
import com.zenratra.battleme.domain.model.auth.AuthType
import com.zenratra.battleme.domain.model.rest.request.SupportTicketRequest
import com.zenratra.battleme.domain.model.rest.response.ErrorResponse
import com.zenratra.battleme.domain.model.rest.response.StringResponse
import com.zenratra.battleme.presentation.base.BattleMeIntent
import com.zenratra.battleme.presentation.base.BillingFragment
import com.zenratra.battleme.presentation.feature.myactivity.settings.PushSettingsActivity
import com.zenratra.battleme.presentation.feature.settings.block.BlockedUsersActivity
import com.zenratra.battleme.presentation.feature.settings.region.RegionActivity
import com.zenratra.battleme.presentation.feature.settings.support.SupportFormActivity
import com.zenratra.battleme.presentation.feature.settings.web.WebViewActivity
import kotlinx.android.synthetic.main.layout_dialog_change_password_.view.*
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.scope.fragmentScope
import org.koin.core.component.KoinScopeComponent
import org.koin.core.scope.Scope
import retrofit2.Response
import unnamed.AdvertisingIdProvider
import unnamed.ApiCallback
import unnamed.AuthHelper
import unnamed.DebugSettings
import unnamed.DialogClickListener
import unnamed.DialogUtil
import unnamed.ErrorHandler
import unnamed.EventLogger
import unnamed.FeatureFlags
import unnamed.InputValidator
import unnamed.InviteHelper
import unnamed.ItemSelectedListener
import unnamed.LogUtil
import unnamed.MessageSwipeSettings
import unnamed.OnTextInputListener
import unnamed.PushTokenProvider
import unnamed.SettingsAction
import com.zenratra.battleme.util.StringUtil
import unnamed.StudioSettings
import unnamed.SubscriptionUtil
import unnamed.ToastUtil
import unnamed.UserManager

/**
 * Serves as the one View.OnClickListener for the settings rows, with onClick dispatching on view
 * id; the scope property gives it a Koin fragment scope.
 */
class SettingsListFragment : BillingFragment(R.layout.fragment_settings_list), View.OnClickListener,
    KoinScopeComponent {

    /**
     * The binding is tied to the fragment's view, so asynchronous callbacks below check isAdded
     * before touching it.
     */
    private val binding by viewBinding(FragmentSettingsListBinding::bind)

    /**
     * Supplies the visibility and checked state of checkBoxNewTracksJudging and an error stream,
     * all observed in observeViewModel.
     */
    private val viewModel: SettingsListViewModel by inject()

    /**
     * This injected instance handles only the view model's errors; the network callbacks call
     * handleErrorResponse on the ErrorHandler type directly.
     */
    private val errorHandler: ErrorHandler by inject()

    override val scope: Scope by fragmentScope()

    /**
     * Stays null until onViewCreated, so the safe calls on it do nothing if used before the view
     * exists.
     */
    private var handler: Handler? = null
    /**
     * Counts consecutive taps on viewHiddenLocale; it is reset to 0 by the delayed runnable or
     * when the hidden options open.
     */
    private var hiddenTapCount = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Handler() binds to the calling thread's looper, which is the main thread here, so the
        // posted runnables can touch views.
        handler = Handler()
        setupViews()
        observeViewModel()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the call in onResume under the same key, so the logged active time covers
        // only the periods when the screen is resumed.
        EventLogger.trackActiveTime("time.active.settings", false)
    }

    override fun onResume() {
        super.onResume()
        EventLogger.trackActiveTime("time.active.settings", true)
    }

    /**
     * A null view or an unknown id matches no branch. Most branches log a SettingsAction before
     * acting; the push notification branch logs nothing, and the privacy center logs only once an
     * item is picked.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btnInviteFriends -> inviteFriends()
            R.id.btnEmail -> {
                logEvent(SettingsAction.CHANGE_EMAIL)
                showChangeEmailDialog()
            }
            R.id.btnChangePassword -> {
                logEvent(SettingsAction.CHANGE_PASSWORD)
                showPasswordChangeOptions()
            }
            R.id.btnBlockedUsers -> {
                logEvent(SettingsAction.BLOCKED_USERS)
                openBlockedUsers()
            }
            R.id.btnSyncPayments -> {
                logEvent(SettingsAction.SYNC_PURCHASES)
                syncPurchases()
            }
            R.id.btnPushNotification -> {
                BattleMeIntent.startActivity(requireContext(), PushSettingsActivity.getIntent(requireContext()))
            }
            R.id.btnCancelSubscription -> {
                logEvent(SettingsAction.CANCEL_SUBSCRIPTION)
                openSubscriptionManagement()
            }
            R.id.btnRules -> {
                logEvent(SettingsAction.COMMUNITY_RULES)
                // The numeric page type is passed unchanged to WebViewActivity; openConditions,
                // openPolicy and openThanksPage use the same mechanism with their own values.
                openWebPage(5)
            }
            R.id.btnFaq -> {
                logEvent(SettingsAction.FAQ)
                openWebPage(4)
            }
            R.id.btnMailDevelopers -> {
                logEvent(SettingsAction.MAIL_DEVELOPERS)
                openSupportForm()
            }
            R.id.btnPrivacyCenter -> {
                // listOfNotNull drops the two account entries when signed out, so the indexes in
                // the when below line up only because those entries come last. Signed out, the
                // dialog has two items and positions 2 and 3 can't occur. Signed in, positions 0
                // to 3 map to terms, privacy, request info and delete account.
                DialogUtil.showItemsResDialog(
                    activity,
                    0,
                    listOfNotNull(
                        StringUtil.getString(R.string.terms_tab),
                        StringUtil.getString(R.string.privacy_tab),
                        if (UserManager.isLoggedIn()) StringUtil.getString(R.string.settings_request_info) else null,
                        if (UserManager.isLoggedIn()) StringUtil.getString(R.string.settings_delete_account) else null
                    ).toTypedArray(),
                    object : ItemSelectedListener<String>() {
                        override fun onItemSelected(position: Int, item: String) {
                            when (position) {
                                0 -> openConditions()
                                1 -> openPolicy()
                                2 -> openRequestInfo()
                                3 -> showDeleteAccountDialog()
                            }
                        }
                    }
                )
            }
            R.id.btnThanks -> {
                logEvent(SettingsAction.THANKS)
                openThanksPage()
            }
            R.id.btnResendVerification -> {
                logEvent(SettingsAction.RESEND_CONFIRMATION)
                showResendConfirmation()
            }
            R.id.btnPromoCode -> {
                logEvent(SettingsAction.PROMO_CODE)
                showPromoCodeDialog()
            }
            R.id.btnLogout -> {
                logEvent(SettingsAction.LOGOUT)
                logout()
            }
        }
    }

    private fun logEvent(name: SettingsAction) {
        EventLogger.logSettingsAction(name)
    }

    /**
     * Order matters here: the signed-out block near the end overrides any visibility set earlier
     * for the password and resend rows.
     */
    private fun setupViews() = with(binding) {
        btnInviteFriends.setOnClickListener(this@SettingsListFragment)

        with(UserManager) {
            val email = getEmail()
            // A null or empty stored email shows the input_email prompt in place of an address.
            tvEmail.text = if (email.isNullOrEmpty()) getString(R.string.input_email) else email

            val type = getAuthType()
            // The stored auth type is compared against enum names as strings. Any other value,
            // including null, hides the password row and clears its text.
            when {
                type == AuthType.fb.name -> {
                    btnChangePassword.text = StringUtil.getFormattedString(
                        R.string.you_sign_up_via_template, "Facebook"
                    )
                }
                type == AuthType.twitter.name -> {
                    btnChangePassword.text = StringUtil.getFormattedString(
                        R.string.you_sign_up_via_template, "Twitter"
                    )
                }
                type == AuthType.vk.name -> {
                    btnChangePassword.text = StringUtil.getFormattedString(
                        R.string.you_sign_up_via_template, "VKontakte"
                    )
                }
                type == AuthType.plain.name -> {
                    btnChangePassword.text = StringUtil.getString(R.string.change_password)
                }
                else -> {
                    btnChangePassword.visibility = View.GONE
                    btnChangePassword.text = null
                }
            }
        }

        // viewHiddenLocale gets its own tap-counting listener instead of going through onClick.
        setupHiddenOptionsTrigger(viewHiddenLocale)

        btnEmail.setOnClickListener(this@SettingsListFragment)
        btnChangePassword.setOnClickListener(this@SettingsListFragment)
        btnBlockedUsers.setOnClickListener(this@SettingsListFragment)
        btnThanks.setOnClickListener(this@SettingsListFragment)
        btnSyncPayments.setOnClickListener(this@SettingsListFragment)
        btnPushNotification.setOnClickListener(this@SettingsListFragment)
        btnCancelSubscription.setOnClickListener(this@SettingsListFragment)
        btnRules.setOnClickListener(this@SettingsListFragment)
        btnFaq.setOnClickListener(this@SettingsListFragment)
        btnMailDevelopers.setOnClickListener(this@SettingsListFragment)
        btnPrivacyCenter.setOnClickListener(this@SettingsListFragment)
        btnResendVerification.setOnClickListener(this@SettingsListFragment)
        btnPromoCode.setOnClickListener(this@SettingsListFragment)
        btnLogout.setOnClickListener(this@SettingsListFragment)

        // CheckBox toggles its checked state before calling its click listener, so the listener
        // below stores the new value.
        checkBoxSuperpoweredOn.isChecked = StudioSettings.isSuperpoweredEnabled()
        checkBoxSuperpoweredOn.setOnClickListener {
            logEvent(SettingsAction.NEW_STUDIO)
            StudioSettings.setSuperpoweredEnabled((it as CheckBox).isChecked)
        }

        // Nothing here changes the checkbox; its checked state comes back through the
        // newTracksJudgingDisabled observer.
        checkBoxNewTracksJudging.setOnClickListener {
            viewModel.onNewTracksJudgingClicked()
        }

        tvVersion.text = StringUtil.format("v%s", "2.95.1")

        // This can only make the button visible; otherwise it keeps the visibility set by the
        // layout.
        updateCancelSubscriptionVisibility()

        // The rows hidden here need an account. The privacy center, rules, FAQ and support rows
        // stay visible.
        if (!UserManager.isLoggedIn()) {
            btnPushNotification.visibility = View.GONE
            btnInviteFriends.visibility = View.GONE
            containerChangeEmail.visibility = View.GONE
            btnChangePassword.visibility = View.GONE
            btnBlockedUsers.visibility = View.GONE
            btnPromoCode.visibility = View.GONE
            btnResendVerification.visibility = View.GONE
            btnLogout.visibility = View.GONE
        }

        // Checked separately from sign-in, so a signed-in user with a verified email also loses
        // the resend row.
        if (UserManager.isEmailVerified()) {
            btnResendVerification.visibility = View.GONE
        }
    }

    // Five quick taps (each within 500 ms of the previous one) open the hidden options.
    private fun setupHiddenOptionsTrigger(view: View) {
        view.setOnClickListener {
            // Removing the pending reset restarts the 500 ms window from this tap. Taps at 0, 300,
            // 600, 900 and 1200 ms reach a count of 5 and open the options. A 700 ms gap lets the
            // reset fire first, so counting starts again at 1.
            handler?.removeCallbacksAndMessages(null)

            ++hiddenTapCount
            // If the fragment isn't added, the count stays at 5 or more and the else branch
            // schedules a reset instead.
            if (hiddenTapCount >= 5 && isAdded) {
                hiddenTapCount = 0
                showHiddenOptions()
            } else {
                handler?.postDelayed({ hiddenTapCount = 0 }, 500)
            }
        }
    }

    /**
     * The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
     * aren't added twice when it is recreated.
     */
    private fun observeViewModel() = with(viewModel) {
        showNewTracksJudging.observe(viewLifecycleOwner) {
            binding.checkBoxNewTracksJudging.visibility = if (it) View.VISIBLE else View.GONE
        }

        newTracksJudgingDisabled.observe(viewLifecycleOwner) {
            // The flag is inverted: newTracksJudgingDisabled true leaves the box unchecked.
            binding.checkBoxNewTracksJudging.isChecked = !it
        }

        error.observe(viewLifecycleOwner) {
            errorHandler.handleError(it)
        }
    }

    private fun showDeleteAccountDialog() {
        // The action is logged when the warning appears, before the user confirms; only the
        // positive button sends the removal ticket.
        logEvent(SettingsAction.DELETE_ACCOUNT)
        DialogUtil.showConfirmDialog(activity, R.string.dialog_delete_account_warn, R.string.delete, R.string.cancel,
            object : DialogClickListener() {
                override fun onPositiveClicked(which: Boolean) {
                    sendPrivacyTicket(SupportTicketRequest.removeAccount())
                }
            })
    }

    /** Sends a privacy center request (account removal, personal data) as a support ticket. */
    private fun sendPrivacyTicket(request: SupportTicketRequest) {
        // Shared by account removal and the personal data request. On success a confirmation
        // dialog is shown; on error the ErrorResponse goes to handleErrorResponse.
        showProgress()
        WebApiManager.getWebApi().postSupportTicket(request).enqueue(
            object : ApiCallback<Void>() {
                override fun onFinish(success: Boolean) {
                    hideProgress()
                }

                override fun onError(error: ErrorResponse?, e: Throwable?) {
                    ErrorHandler.handleErrorResponse(error)
                }

                override fun onSuccess(
                    body: Void?,
                    response: Response<Void?>
                ) {
                    DialogUtil.showMessageResDialog(activity, R.string.privacy_sent_success,
                        android.R.string.ok, null)
                }
            }
        )
    }

    private fun openPolicy() {
        logEvent(SettingsAction.POLICY)
        openWebPage(2)
    }

    private fun openRequestInfo() {
        logEvent(SettingsAction.REQUEST_INFO)
        sendPrivacyTicket(SupportTicketRequest.requestPersonalData())
    }

    private fun openConditions() {
        logEvent(SettingsAction.CONDITIONS)
        openWebPage(1)
    }

    private fun showResendConfirmation() {
        // Returns early when the fragment isn't attached, so no dialog is built against a missing
        // activity.
        if (!isAdded) {
            return
        }

        DialogUtil.showConfirmDialog(activity, R.string.resend_confirm, android.R.string.yes, android.R.string.no,
            object : DialogClickListener() {
                override fun onPositiveClicked(which: Boolean) {
                    // resendLink shows no progress and only logs its outcome, so the user gets no
                    // visible result.
                    resendLink()
                }
            })
    }

    private fun showChangeEmailDialog() {
        DialogUtil.showEditTextDialog(activity, StringUtil.getString(R.string.input_email), R.string.send, 0,
            R.string.cancel, R.string.email, UserManager.getEmail(), false,
            object : OnTextInputListener() {
                override fun onTextEntered(input: String) {
                    // The input is trimmed and empty input is dropped; updateEmail then skips an
                    // unchanged or invalid address.
                    input.trim().takeIf { it.isNotEmpty() }?.let(::updateEmail)
                }
            })
    }

    private fun showPasswordChangeOptions() {
        with(UserManager) {
            val type = getAuthType()
            when {
                // TextUtils.equals accepts a null auth type. An auth type matching none of the
                // four branches does nothing, although setupViews hides the row in that case.
                TextUtils.equals(type, AuthType.plain.name) -> showChangePasswordForm()
                type == AuthType.fb.name -> {
                    DialogUtil.showMessageDialog(
                        activity, StringUtil.getFormattedString(
                            R.string.use_social_for_sign_in_template, "Facebook"
                        ), android.R.string.ok, null
                    )
                }
                type == AuthType.twitter.name -> {
                    DialogUtil.showMessageDialog(
                        activity, StringUtil.getFormattedString(
                            R.string.use_social_for_sign_in_template, "Twitter"
                        ), android.R.string.ok, null
                    )
                }
                type == AuthType.vk.name -> {
                    DialogUtil.showMessageDialog(
                        activity, StringUtil.getFormattedString(
                            R.string.use_social_for_sign_in_template, "VKontakte"
                        ), android.R.string.ok, null
                    )
                }
            }
        }
    }

    private fun showChangePasswordForm() {
        // Inflated with a null parent because the dialog attaches the view. Input 1 holds the old
        // password and input 2 the new one, and both are read on the positive click.
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_change_password_, null)
        view.etDialogInput1.setHint(R.string.old_password_hint)
        view.etDialogInput2.setHint(R.string.new_password_hint)

        DialogUtil.showCustomViewDialog(activity, view, StringUtil.getString(R.string.dialog_change_password_body),
            StringUtil.getString(R.string.update), null, StringUtil.getString(R.string.cancel),
            object : DialogClickListener() {
                override fun onPositiveClicked(which: Boolean) {
                    super.onPositiveClicked(which)

                    val oldPassword = view?.etDialogInput1?.text.toString().trim()
                    val newPassword = view?.etDialogInput2?.text.toString().trim()
                    changePassword(oldPassword, newPassword)
                }
            }
        )
    }

    private fun showPromoCodeDialog() {
        DialogUtil.showInputDialog(
            activity, R.string.enter_promo_code, R.string.send, R.string.cancel,
            null, object : OnTextInputListener() {
                override fun onTextEntered(input: String) {
                    // trim with it <= ' ' strips every character up to and including the space,
                    // control characters too, before the empty check.
                    input.trim { it <= ' ' }.takeIf { it.isNotEmpty() }?.let(::redeemPromoCode)
                }
            }
        )
    }

    private fun showHiddenOptions() {
        // Both flags are read once when the dialog opens. Labels and toggles use these snapshots:
        // if swipe is enabled, the item reads Disable, and choosing it stores false.
        val isAnyMessageSwipeEnabled = MessageSwipeSettings.isSwipeAnyMessageEnabled()
        val areAllFeedDatesShown = DebugSettings.FeedDates.isAllShown()
        DialogUtil.showItemsDialog(
            activity, "Select Action",
            arrayOf(
                "Change Region",
                (if (isAnyMessageSwipeEnabled) "Disable" else "Enable") + " Swipe Any Message",
                (if (areAllFeedDatesShown) "Hide" else "Show") + " All Feed Dates",
                "Copy Firebase InstanceID and PushToken",
                "Copy Advertising Id"
            ),
            object : ItemSelectedListener<String>() {
                override fun onItemSelected(position: Int, item: String) {
                    when (position) {
                        0 -> openRegionScreen()
                        1 -> MessageSwipeSettings.setSwipeAnyMessageEnabled(!isAnyMessageSwipeEnabled)
                        2 -> DebugSettings.FeedDates.setAllShown(!areAllFeedDatesShown)
                        // The ids are fetched in lifecycleScope, so the copy and toast are
                        // cancelled if the fragment is destroyed first.
                        3 -> lifecycleScope.launch {
                            val instanceId = PushTokenProvider.getInstanceId()
                            val pushToken = PushTokenProvider.getPushToken()
                            val message = "InstanceID: $instanceId\nPushToken: $pushToken"
                            val clip = ClipData.newPlainText("Copied Firebase ids", message)
                            (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip)
                            // If activity is null, the safe cast and call skip the copy, but the
                            // toast still reports it.
                            ToastUtil.show("Copied: \n$message")
                        }
                        4 -> {
                            val message = "AdvertisingId: ${AdvertisingIdProvider.getAdvertisingId()}"
                            val clip = ClipData.newPlainText("Copied AdvertisingId", message)
                            (activity?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager)?.setPrimaryClip(clip)
                            ToastUtil.show("Copied: \n$message")
                        }
                    }
                }
            })
    }

    private fun updateCancelSubscriptionVisibility() {
        // Needs both an active subscription and the feature flag; either one false leaves the
        // button's layout visibility.
        if (SubscriptionUtil.hasSubscription() && FeatureFlags.CancelSubscription.isEnabled()) {
            binding.btnCancelSubscription.visibility = View.VISIBLE
        }
    }

    private fun resendLink() {
        WebApiManager.getWebApi().resendLink().enqueue(
            object : ApiCallback<Void>() {
                override fun onError(error: ErrorResponse?, e: Throwable?) {
                    LogUtil.log("Resend error")
                }

                override fun onSuccess(
                    body: Void?,
                    response: Response<Void?>
                ) {
                    LogUtil.log("Resend success")
                }
            }
        )
    }

    private fun updateEmail(email: String) {
        // An address equal to the stored one, or any non-null message from validateEmail, ends the
        // method before any request or progress.
        if (email == UserManager.getEmail()) {
            return
        }
        val errorMessage = InputValidator.validateEmail(email)
        if (errorMessage != null) {
            return
        }

        val update = UserUpdate()
        update.email = email

        showProgress()
        WebApiManager.getWebApi().updateUser(UserManager.getUserId(), update).enqueue(
            object : ApiCallback<User>() {
                override fun onFinish(success: Boolean) {
                    hideProgress()
                }

                override fun onError(error: ErrorResponse?, t: Throwable?) {
                    ErrorHandler.handleErrorResponse(error)
                }

                override fun onSuccess(
                    body: User?,
                    response: Response<User?>
                ) {
                    body?.let {
                        // The email returned by the server is stored and shown, not the typed
                        // text; the label is updated only while the fragment is added.
                        UserManager.setEmail(it.email)
                        if (isAdded) binding.tvEmail.text = it.email
                    }
                }
            }
        )
    }

    private fun redeemPromoCode(code: String) {
        showProgress()
        WebApiManager.getWebApi().sendPromoCode(code).enqueue(
            object : ApiCallback<StringResponse>() {
                override fun onFinish(success: Boolean) {
                    hideProgress()
                }

                override fun onError(error: ErrorResponse?, e: Throwable?) {
                    // A failure with no ErrorResponse, only a Throwable, shows nothing.
                    error?.let { ToastUtil.show(it.userMsg) }
                }

                override fun onSuccess(
                    body: StringResponse?,
                    response: Response<StringResponse?>
                ) {
                    // Skips the dialog when the fragment is detached; otherwise it shows the
                    // server's result text, which may be null.
                    if (!isAdded) {
                        return
                    }

                    DialogUtil.showMessageDialog(
                        activity, body?.result, android.R.string.ok, null
                    )
                }
            })
    }

    private fun changePassword(oldPassword: String, newPassword: String) {
        // Rejects empty fields, an unchanged password, or one that fails validatePassword before
        // any request. Old "abc1" with new "abc1" returns here with no request.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) ||
            TextUtils.equals(oldPassword, newPassword) || InputValidator.validatePassword(newPassword) != null
        ) {
            return
        }

        val update = UserUpdate()
        update.oldPassword = oldPassword
        update.newPassword = newPassword

        showProgress()
        WebApiManager.getWebApi().updateUserPassword(UserManager.getUserId(), update).enqueue(
            object : ApiCallback<User>() {
                override fun onFinish(success: Boolean) {
                    hideProgress()
                }

                override fun onError(error: ErrorResponse?, t: Throwable?) {
                    ErrorHandler.handleErrorResponse(error)
                }

                override fun onSuccess(
                    body: User?,
                    response: Response<User?>
                ) {
                    ToastUtil.showRes(R.string.password_change_success)
                }
            }
        )
    }

    private fun inviteFriends() {
        showProgress()
        // Progress is hidden in InviteHelper's completion callback, whatever its two arguments
        // are.
        InviteHelper.shareInviteLink(activity) { _, _ ->
            hideProgress()
        }
    }

    private fun openRegionScreen() {
        // The elvis return aborts when the fragment is detached, before an intent is built with a
        // null context.
        BattleMeIntent.startActivity(activity, RegionActivity.getIntent(activity ?: return))
    }

    private fun openThanksPage() {
        BattleMeIntent.startActivity(activity, WebViewActivity.getIntent(activity ?: return, 3))
    }

    private fun openWebPage(type: Int) {
        BattleMeIntent.startActivity(activity, WebViewActivity.getIntent(activity ?: return, type))
    }

    private fun openSupportForm() {
        val context = activity ?: return
        BattleMeIntent.startActivity(context, SupportFormActivity.getIntent(context))
    }

    private fun openSubscriptionManagement() {
        // The store's subscription page is opened through a plain ACTION_VIEW intent, with no
        // billing call involved.
        BattleMeIntent.startActivity(
            activity,
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?package=com.zenratra.battleme")
            )
        )
    }

    private fun syncPurchases() {
        // The outcome is driven by the timer, not by a result from restorePurchases. After 2000 ms
        // the overlay is hidden and the success toast shown, but only if the fragment is still
        // added. A detached fragment gets neither.
        showProgress()
        restorePurchases()
        handler?.postDelayed({
            if (!isAdded) {
                return@postDelayed
            }

            hideProgress()
            ToastUtil.showRes(R.string.purchase_sync_succeeded)
        }, 2000)
    }

    private fun openBlockedUsers() {
        val context = activity ?: return
        BattleMeIntent.startActivity(context, BlockedUsersActivity.getIntent(context))
    }

    private fun logout() {
        // Sign-out is handled by AuthHelper using the activity; the fragment clears none of its
        // own state.
        AuthHelper.logout(activity)
    }

    /**
     * The text argument is ignored and super isn't called; only the included overlay is shown, and
     * only while added.
     */
    override fun showProgress(vararg textInCenter: String) {
        if (isAdded) {
            binding.includedProgress.root.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        // Unlike showProgress, this calls super first and then hides the included overlay if the
        // fragment is still added.
        super.hideProgress()
        if (isAdded) {
            binding.includedProgress.root.visibility = View.GONE
        }
    }

    companion object {
        /**
         * Creates the fragment without arguments; everything it shows comes from UserManager,
         * settings objects and the view model.
         */
        fun newInstance(): SettingsListFragment {
            return SettingsListFragment()
        }
    }
}
