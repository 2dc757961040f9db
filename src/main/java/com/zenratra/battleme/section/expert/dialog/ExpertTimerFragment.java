/*
 * Runs a full-screen dialog that shows the user's expert-session status with a countdown, and lets
 * them start a session with a ticket, buy a ticket, watch a rewarded ad that leads to a benjis
 * purchase, or quit. On view creation the content stays hidden behind a loader while
 * loadExpertSlots fetches slot data into SessionStatusHolder; refreshState copies the holder's
 * status into sessionState and applyStateToViews renders it. showContentAndTick then reveals the
 * content and runs a one-second loop on the main-looper handler; each pass calls updateTimerState,
 * which redraws the timer, refetches slots near expiry and checks the holder for a status change.
 * When the status turns SESSION_ACTIVE, ExpertSessionActivity is opened and the dialog dismisses.
 * An OnCloseListener passed in the arguments learns on cancel and on dismiss whether a session was
 * started.
 */
package com.zenratra.battleme.section.expert.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.zenratra.battleme.section.expert.ExpertSessionService;
import com.zenratra.battleme.section.expert.session.ExpertSessionActivity;
import com.zenratra.battleme.util.SessionStatusHolder;
import com.zenratra.battleme.v2.base.BattleMeIntent;
import com.zenratra.battleme.v2.base.dialog.BillingDialogFragment;
import com.zenratra.battleme.v2.base.dialog.PurchaseBottomDialogFragment;
import com.zenratra.battleme.v2.model.expert.ExpertSessionConfig;
import com.zenratra.battleme.v2.model.rest.request.BuyForBenjisRequest;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.ExpertSessionInfo;
import com.zenratra.battleme.v2.model.rest.response.ExpertSlotsInfo;
import com.zenratra.battleme.v2.model.shop.ShopProductType;
import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.ui.view.WithIconButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.ActiveTimeTracker;
import unnamed.AdPlacement;
import unnamed.AdShowSection;
import unnamed.AdsHelper;
import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ConfirmCallback;
import unnamed.ConnectivityUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.ErrorUtils;
import unnamed.ExpertSection;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import unnamed.PreferenceDelegate;
import kotlin.jvm.internal.Reflection;
import unnamed.ServerConfig;
import unnamed.SubscriptionManager;
import unnamed.ToastHelper;
import kotlin.Unit;

public final class ExpertTimerFragment extends BillingDialogFragment {
    public static final Companion Companion = new Companion(null);
    /**
     * Persistent flag, false by default. onSessionStarted sets it. showContentAndTick reads it:
     * when it is set and a ticket is available on first display, a session is created at once
     * instead of showing the content.
     */
    public static final PreferenceDelegate judgesLaunchedOnceKey = new PreferenceDelegate<>("JUDGES_LAUNCHED_ONCE", Boolean.FALSE);
    /**
     * Makes the ad prefetch in the TICKET_FARMING branch without ad suggestion run once per
     * fragment instance, however often the state is re-rendered.
     */
    public boolean ticketPromptShown;
    /**
     * Remaining milliseconds from the previous tick, used to detect the step from a positive value
     * to zero while the session is waiting.
     */
    public long lastTimerValue;
    /**
     * elapsedRealtime of the latest loadExpertSlots call; updateTimerState uses it to refetch at
     * most every 3 seconds while farming.
     */
    public long lastFetchElapsed;
    /**
     * Set only when createExpertSession succeeds; onCancel and onDismiss pass it to the close
     * listener.
     */
    public boolean sessionStarted;
    /**
     * Created in onCreateView, unregistered and nulled in onDestroyView; the watchAd click skips
     * the ad request while it is null.
     */
    public AdsHelper.Listener adsListener;
    /**
     * Maps view ids to views from the current hierarchy; findViewCached creates it and
     * clearViewCache empties it when the view is destroyed.
     */
    public HashMap viewCache;
    public final SimpleDateFormat timerFormat;
    /**
     * Every tick runnable is posted to this one handler, so a single
     * removeCallbacksAndMessages(null) cancels all pending ticks.
     */
    public final Lazy mainHandler;
    /**
     * Status as last copied from SessionStatusHolder. It starts as DISABLED, which no switch
     * handles: runPrimaryAction does nothing and applyStateToViews leaves the views as inflated
     * until refreshState reads a real status.
     */
    public SessionStatusHolder.SessionStatus sessionState;
    public final int themeRes;
    /**
     * Resolved on first use from the arguments; yields null when there are no arguments or the
     * parcelable is not an OnCloseListener.
     */
    public final Lazy closeListener;
    /**
     * Section handed to ExpertSessionActivity; falls back to UNKNOWN when the argument is missing
     * or fromName does not recognise it.
     */
    public final Lazy startSection;

    public ExpertTimerFragment() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        // The remaining milliseconds are shown as a time of day, so no zone offset may apply
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        timerFormat = format;
        mainHandler = LazyKt.lazy(MainLooperHandlerProvider.INSTANCE);
        sessionState = SessionStatusHolder.SessionStatus.DISABLED;
        themeRes = com.zenratra.battleme.R.style.FullScreenDialog;
        final class CloseListenerProvider extends Lambda<OnCloseListener> implements Function0<OnCloseListener> {
            public CloseListenerProvider() {
                super(0);
            }

            @Override
            public final OnCloseListener invoke() {
                Bundle arguments = ExpertTimerFragment.this.getArguments();
                ResultReceiver parcelable;
                if (arguments != null) {
                    parcelable = (ResultReceiver) arguments.getParcelable("ARG_ON_CLOSE_LISTENER");
                } else {
                    parcelable = null;
                }
                // The instanceof test also covers a null parcelable, so a missing argument gives
                // null, not an exception.
                return parcelable instanceof OnCloseListener ? (OnCloseListener) parcelable : null;
            }
        }
        closeListener = LazyKt.lazy(new CloseListenerProvider());
        final class StartSectionProvider extends Lambda<ExpertSection> implements Function0<ExpertSection> {
            public StartSectionProvider() {
                super(0);
            }

            @Override
            public final ExpertSection invoke() {
                ExpertSection.Companion companion = ExpertSection.Companion;
                Bundle arguments = ExpertTimerFragment.this.getArguments();
                ExpertSection section = companion.fromName(arguments != null ? arguments.getString("ARG_START_SECTION", null) : null);
                return section == null ? ExpertSection.UNKNOWN : section;
            }
        }
        startSection = LazyKt.lazy(new StartSectionProvider());
    }

    public final Handler getMainHandler() {
        return (Handler) mainHandler.getValue();
    }

    @Override
    public int getThemeResId() {
        return themeRes;
    }

    /**
     * Ignores the text argument and only shows the progress overlay included in the layout,
     * skipped when the fragment is detached. The dialog is also made cancelable while the overlay
     * shows.
     */
    @Override
    public void showActivityLoader(String... textInCenter) {
        if (isAdded()) {
            View includedProgress = findViewCached(com.zenratra.battleme.R.id.includedProgress);
            includedProgress.setVisibility(View.VISIBLE);
            setCancelable(true);
        }
    }

    /**
     * Hides the overlay only while the fragment is added, because findViewCached needs a live
     * view.
     */
    @Override
    public void onHideLoader() {
        super.onHideLoader();
        if (isAdded()) {
            View includedProgress = findViewCached(com.zenratra.battleme.R.id.includedProgress);
            includedProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The listener exists before any view is bound, so the watchAd click wired in
        // setupActionButtons finds it.
        adsListener = createAdsListener();
        return inflater.inflate(com.zenratra.battleme.R.layout.fragment_expert_timer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewGroup containerRoot = (ConstraintLayout) findViewCached(com.zenratra.battleme.R.id.containerRoot);
        // The content stays invisible until the first slot load finishes; showContentAndTick, or a
        // failed session creation, makes it visible.
        containerRoot.setVisibility(View.INVISIBLE);
        showActivityLoader();
        // The fetch runs asynchronously. setupActionButtons, called next, renders whatever status
        // the holder already has, and the callback re-renders with fresh data.
        loadExpertSlots();
        setupActionButtons();
    }

    /**
     * Connects ad events to the dialog. Loading state toggles the loader. A non-rewarded ad that
     * completes, or a rewarded ad that fails to show, falls back to runPrimaryAction. An earned
     * reward buys a ticket with benjis.
     */
    public final AdsHelper.Listener createAdsListener() {
        return new AdsHelper.Listener() {
            @Override
            public void onLoadingChanged(boolean isLoading) {
                if (isLoading) {
                    showActivityLoader();
                } else {
                    onHideLoader();
                }
            }

            @Override
            public void onAdStarted() {
                showActivityLoader();
            }

            @Override
            public void onAdCompleted(boolean isRewardedAd) {
                onHideLoader();
                if (isRewardedAd) {
                    // A completed rewarded load leads to showing the ad, with this same listener
                    // passed in for its callbacks.
                    AdsHelper.INSTANCE.showRewardedAd(getLifecycleActivity(), 1, AdShowSection.JUDGE_SESSION, this);
                } else {
                    runPrimaryAction();
                }
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                runPrimaryAction();
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                purchaseTicketForBenjis();
            }
        };
    }

    public final void loadExpertSlots() {
        // Stamped before the connectivity check, so the 3-second throttle in updateTimerState also
        // counts offline attempts.
        lastFetchElapsed = SystemClock.elapsedRealtime();
        if (ConnectivityUtils.isOnline$default(false, 1, null)) {
            WebApiManager.getApi().getExpertSlots(ServerConfig.INSTANCE.environment.getCurrent()).enqueue(new ApiCallback<ExpertSlotsInfo>() {
                @Override
                public void onSuccess(ExpertSlotsInfo info, ApiResponse<ExpertSlotsInfo> response) {
                    SessionStatusHolder.INSTANCE.saveSlots(info);
                    // Stores the slots first, so refreshState reads the new status from the
                    // holder.
                    refreshState();
                }

                @Override
                public void onFailure(ErrorResponse errorResponse, Throwable error) {
                    // A failed fetch is only logged; the dialog keeps showing the status the
                    // holder already had.
                    AnalyticsEvents.logApiError$default(AnalyticsEvents.INSTANCE, errorResponse, error, null, 4, null);
                }

                @Override
                public void onFinished(boolean success) {
                    // Runs after both success and failure. It hides the loader and restarts the
                    // tick loop if the fragment is still attached.
                    onHideLoader();
                    if (isAdded()) {
                        showContentAndTick();
                    }
                }
            });
        } else {
            // Offline, the network call is skipped and the content appears with the holder's
            // current status.
            onHideLoader();
            showContentAndTick();
        }
    }

    public final OnCloseListener getCloseListener() {
        return (OnCloseListener) closeListener.getValue();
    }

    public final ExpertSection getStartSection() {
        return (ExpertSection) startSection.getValue();
    }

    /**
     * Both positive buttons lead to runPrimaryAction, and the negative button and close icon both
     * lead to confirmQuit. It ends by rendering the current status and timer at once.
     */
    public final void setupActionButtons() {
        ((TextView) findViewCached(com.zenratra.battleme.R.id.tvActionPositive)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                runPrimaryAction();
            }
        });
        ((TextView) findViewCached(com.zenratra.battleme.R.id.tvActionNegative)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                confirmQuit();
            }
        });
        ((TextView) findViewCached(com.zenratra.battleme.R.id.tvActionPositiveWithAds)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                runPrimaryAction();
            }
        });
        ((WithIconButton) findViewCached(com.zenratra.battleme.R.id.watchAd)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AdShowSection section = AdShowSection.JUDGE_SESSION;
                // When the daily ad limit is reached, a toast explains it and runPrimaryAction
                // runs directly, which in the farming state opens the purchase sheet.
                if (AdsHelper.INSTANCE.isAdLimitReached()) {
                    ToastHelper.showToast(com.zenratra.battleme.R.string.ad_limit_per_day_warn, false);
                    runPrimaryAction();
                } else {
                    AnalyticsEvents.INSTANCE.trackAdRequested(section);
                    AdsHelper.Listener listener = adsListener;
                    if (listener != null) {
                        // The request goes through only while the listener is registered, so a
                        // click arriving after onDestroyView starts no ad.
                        AdsHelper.requestRewardedAd$default(AdsHelper.INSTANCE, getLifecycleActivity(), 1, section, listener, false, 16, null);
                    }
                }
            }
        });
        refreshState();
        refreshTimerText();
        ((ImageView) findViewCached(com.zenratra.battleme.R.id.ivClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                confirmQuit();
            }
        });
    }

    /**
     * While a session is waiting or active, quitting asks for confirmation, and confirming stops
     * the session polling service before dismissing. In every other state the dialog closes at
     * once.
     */
    public final void confirmQuit() {
        if (this.sessionState == SessionStatusHolder.SessionStatus.SESSION_WAITING || this.sessionState == SessionStatusHolder.SessionStatus.SESSION_ACTIVE) {
            DialogHelper.showConfirmDialog(getLifecycleActivity(), com.zenratra.battleme.R.string.dialog_expert_session_quit_warn, com.zenratra.battleme.R.string.yes_button, 0, com.zenratra.battleme.R.string.no_button, (ConfirmCallback) (new ConfirmCallback() {
                @Override
                public void onConfirm(boolean positive) {
                    ExpertSessionService.Companion.stopPolling(true);
                    dismissAllowingStateLoss();
                }
            }));
        } else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * TICKET_AVAILABLE creates a session through the default wrapper, which turns confetti on.
     * TICKET_FARMING opens the expert-ticket purchase sheet. Any other state does nothing.
     */
    public final void runPrimaryAction() {
        switch (this.sessionState) {
            case TICKET_AVAILABLE:
                createExpertSession$default(this, false, 1, null);
                break;
            case TICKET_FARMING:
                ActiveTimeTracker.trackPurchase$default(ActiveTimeTracker.INSTANCE, false, AdPlacement.FEED, null, 4, null);
                PurchaseBottomDialogFragment.Companion companion = PurchaseBottomDialogFragment.Companion;
                FragmentManager childFragmentManager = getChildFragmentManager();
                companion.showExpertTicket(childFragmentManager, (PurchaseBottomDialogFragment.OnDoneListener) (new PurchaseBottomDialogFragment.OnDoneListener() {
                    @Override
                    public void onResult(PurchaseBottomDialogFragment.DialogType type, boolean isPurchased, boolean isBenjis, boolean isGoldBenjis) {
                        if (isPurchased && type == PurchaseBottomDialogFragment.DialogType.EXPERT_TICKET) {
                            // Reacts only to a completed expert-ticket purchase. Confetti is shown
                            // only when the purchase was not paid with benjis.
                            onTicketPurchased(!isBenjis);
                        }
                    }
                }));
                break;
            default:
                break;
        }
    }

    /**
     * sessionState is set to SESSION_ACTIVE before the activity opens, so a later confirmQuit
     * still asks for confirmation. The persistent flag makes later dialogs with a ticket start a
     * session on their own.
     */
    public final void onSessionStarted() {
        this.sessionState = SessionStatusHolder.SessionStatus.SESSION_ACTIVE;
        Companion.writeJudgesLaunched(Companion, true);
        onHideLoader();
        this.openSessionActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The animation style is written into the dialog window's attributes after the base class
        // has set the dialog up.
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                if (params != null) {
                    params.windowAnimations = com.zenratra.battleme.R.style.OnboardingDialogAnimation;
                }
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        OnCloseListener listener = getCloseListener();
        if (listener != null) {
            // onDismiss sends the same result as well, so the listener hears from each callback
            // that runs.
            listener.sendResult(sessionStarted);
        }
    }

    public final void onTicketPurchased(boolean showConfetti) {
        // Records the purchase with the caller's confetti choice, then creates the session with
        // confetti off.
        ActiveTimeTracker.INSTANCE.trackPurchase(true, AdPlacement.FEED, showConfetti);
        createExpertSession(false);
    }

    /**
     * Shows the loader and buys the ticket product whose id comes from the subscription's
     * expert-session config. If the config, its ticket-purchase entry or the id is missing, the
     * loader is hidden and nothing is bought.
     */
    public final void purchaseTicketForBenjis() {
        showActivityLoader();
        WebApiManager.IWebApi api = WebApiManager.getApi();
        ShopProductType type = ShopProductType.EXPERT_SESSION_TICKET;
        ExpertSessionConfig config = SubscriptionManager.INSTANCE.getExpertSessionConfig();
        if (config != null) {
            ExpertSessionConfig.TicketPurchase ticketPurchase = config.getTicketPurchase();
            if (ticketPurchase != null) {
                Integer ticketForBenjisId = ticketPurchase.getTicketForBenjisId();
                if (ticketForBenjisId != null) {
                    int productId = ticketForBenjisId;
                    Integer zero = 0;
                    api.purchaseItemForBenjis(new BuyForBenjisRequest(type, productId, zero)).enqueue(new ApiCallback<Unit>() {
                        @Override
                        public void onSuccess(Unit result, ApiResponse<Unit> response) {
                            // A benjis purchase counts as a ticket purchase with confetti and goes
                            // on to create the session.
                            onTicketPurchased(true);
                        }

                        @Override
                        public void onFailure(ErrorResponse errorResponse, Throwable error) {
                            Integer errorCode;
                            if (errorResponse != null) {
                                errorCode = errorResponse.getErrorCode();
                            } else {
                                errorCode = null;
                            }
                            // A failure without an error response, or with any other code, shows
                            // the generic error message.
                            if (errorCode == null || errorCode.intValue() != 5043) {
                                ErrorUtils.showError$default(errorResponse, 0, 2, null);
                            } else if (isAdded()) {
                                // This error code opens the benjis purchase dialog instead of an error message
                                PurchaseBottomDialogFragment.Companion.showBenjisRefill$default(PurchaseBottomDialogFragment.Companion,
                                        getChildFragmentManager(), null, 2, null);
                            }
                        }

                        @Override
                        public void onFinished(boolean success) {
                            onHideLoader();
                        }
                    });
                    // Returning here leaves the loader up until onFinished hides it, instead of
                    // falling through to the immediate hide below.
                    return;
                }
            }
        }
        onHideLoader();
    }

    /**
     * Runs only while the fragment is attached to an activity. It starts ExpertSessionActivity for
     * the requested start section, then dismisses the dialog, which triggers the onDismiss report.
     */
    public final void openSessionActivity() {
        if (isAdded()) {
            FragmentActivity lifecycleActivity = getLifecycleActivity();
            ExpertSessionActivity.Companion companion = ExpertSessionActivity.Companion;
            FragmentActivity activity = getLifecycleActivity();
            if (activity != null) {
                BattleMeIntent.startIntent(lifecycleActivity,
                        ExpertSessionActivity.Companion.createIntentWithDefaults$default(companion, activity, getStartSection(), false, 4, null));
                dismissAllowingStateLoss();
            }
        }
    }

    public final void showContentAndTick() {
        // Cancels any pending tick first, so only one loop runs even when several callbacks
        // re-enter here.
        getMainHandler().removeCallbacksAndMessages((Object) null);
        int containerRootId = com.zenratra.battleme.R.id.containerRoot;
        ViewGroup containerRoot = (ConstraintLayout) findViewCached(containerRootId);
        // Content is shown and ticking starts unless this is the first display, a ticket is
        // available and a session was launched before. Example: reopening with a ticket after an
        // earlier session gives an invisible root, TICKET_AVAILABLE and the flag true, so a
        // session is created instead. If that fails, the content is made visible and this method
        // runs again, this time taking the first branch.
        if (containerRoot != null && containerRoot.getVisibility() == View.VISIBLE || sessionState != SessionStatusHolder.SessionStatus.TICKET_AVAILABLE || !Companion.readJudgesLaunched(Companion)) {
            ViewGroup root = (ConstraintLayout) findViewCached(containerRootId);
            if (root != null) {
                root.setVisibility(View.VISIBLE);
            }
            // updateTimerState returns false once the session activity was opened, which ends the
            // loop.
            if (updateTimerState()) {
                getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // After one second the runnable updates again and, if still running,
                        // re-enters this method, which updates once more and schedules the next
                        // tick.
                        getMainHandler().removeCallbacksAndMessages((Object) null);
                        if (updateTimerState()) {
                            showContentAndTick();
                        }
                    }
                }, 1000L);
            }
        } else {
            createExpertSession$default(this, false, 1, null);
        }
    }

    /**
     * Shows the loader and asks the server to create a session. On success it marks
     * sessionStarted, resets the holder, stores the new session info, flags it as not yet shown
     * and starts the polling service. Failures show and log the error.
     */
    public final void createExpertSession(boolean showConfetti) {
        showActivityLoader();
        WebApiManager.getApi().createExpertSession().enqueue(new ApiCallback<ExpertSessionInfo>() {
            @Override
            public void onSuccess(ExpertSessionInfo info, ApiResponse<ExpertSessionInfo> response) {
                sessionStarted = true;
                ActiveTimeTracker.INSTANCE.trackSessionStart(showConfetti);
                SessionStatusHolder holder = SessionStatusHolder.INSTANCE;
                holder.reset();
                holder.saveSessionInfo(info);
                holder.setSessionShown(false);
                ExpertSessionService.Companion.startPolling$default(ExpertSessionService.Companion, false, 1, null);
            }

            @Override
            public void onFailure(ErrorResponse errorResponse, Throwable error) {
                ErrorUtils.showError$default(errorResponse, 0, 2, null);
                AnalyticsEvents.logApiError$default(AnalyticsEvents.INSTANCE, errorResponse, error, null, 4, null);
            }

            @Override
            public void onFinished(boolean success) {
                onHideLoader();
                // Success opens the session activity; failure reveals the content and restarts the
                // tick loop so the user can retry.
                if (success) {
                    onSessionStarted();
                } else {
                    ViewGroup containerRoot = (ConstraintLayout) findViewCached(com.zenratra.battleme.R.id.containerRoot);
                    if (containerRoot != null) {
                        containerRoot.setVisibility(View.VISIBLE);
                    }
                    showContentAndTick();
                }
            }
        });
    }

    public final void refreshState() {
        // sessionState must be updated before refreshTimerText runs, because the remaining time is
        // looked up for that state.
        applyStateToViews(sessionState = SessionStatusHolder.INSTANCE.getStatus());
        refreshTimerText();
    }

    /**
     * Returns true to keep the tick loop going and false once syncSessionState has opened the
     * session activity.
     */
    public final boolean updateTimerState() {
        long remaining = refreshTimerText();
        long previous = lastTimerValue;
        // When a waiting session's timer has just reached zero, the loader covers the time until
        // the holder reports the next status. Example: previous 400 ms, now 0 ms, state
        // SESSION_WAITING, so the loader is shown.
        if (remaining <= 0L && previous > 0L && sessionState == SessionStatusHolder.SessionStatus.SESSION_WAITING) {
            showActivityLoader();
        }
        lastTimerValue = remaining;
        // Refetches when 1 to 99 ms remain, in any state. At exactly zero it refetches only in
        // TICKET_FARMING, and then at most every 3 seconds. Example: 50 ms left refetches at once;
        // 0 ms while waiting does not.
        if ((remaining != 0L || sessionState == SessionStatusHolder.SessionStatus.TICKET_FARMING) && remaining < 100L) {
            // While farming with an expired timer, slots are refetched at most every 3 seconds
            if (sessionState == SessionStatusHolder.SessionStatus.TICKET_FARMING && remaining == 0L) {
                if (SystemClock.elapsedRealtime() - lastFetchElapsed > 3000) {
                    loadExpertSlots();
                }
            } else {
                loadExpertSlots();
            }
        }
        if (!isAdded()) {
            // Detached fragments keep ticking, since syncSessionState would touch views.
            return true;
        }
        return !syncSessionState();
    }

    /**
     * Renders one status onto the description, timer, buttons, ad suggestion group and close icon,
     * and sets whether back or an outside tap can cancel. Nothing is drawn while detached.
     */
    public final void applyStateToViews(SessionStatusHolder.SessionStatus status) {
        if (!isAdded()) return;

        TextView tvDescription = (TextView) findViewCached(com.zenratra.battleme.R.id.tvDescription);
        TextView tvTimer = (TextView) findViewCached(com.zenratra.battleme.R.id.tvTimer);
        TextView tvActionPositive = (TextView) findViewCached(com.zenratra.battleme.R.id.tvActionPositive);
        TextView tvActionPositiveWithAds = (TextView) findViewCached(com.zenratra.battleme.R.id.tvActionPositiveWithAds);
        TextView tvActionNegative = (TextView) findViewCached(com.zenratra.battleme.R.id.tvActionNegative);
        Group containerSuggestAds = (Group) findViewCached(com.zenratra.battleme.R.id.containerSuggestAds);
        ImageView ivClose = (ImageView) findViewCached(com.zenratra.battleme.R.id.ivClose);

        switch (status) {
            case TICKET_AVAILABLE:
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(com.zenratra.battleme.R.string.expert_ticket_available);
                tvTimer.setVisibility(View.INVISIBLE);
                tvActionPositive.setVisibility(View.VISIBLE);
                tvActionPositive.setText(com.zenratra.battleme.R.string.expert_ticket_start_session);
                containerSuggestAds.setVisibility(View.GONE);
                tvActionNegative.setVisibility(View.VISIBLE);
                tvActionNegative.setText(com.zenratra.battleme.R.string.later);
                ivClose.setVisibility(View.INVISIBLE);
                // The timer is hidden and "later" closes the dialog through confirmQuit, which
                // dismisses directly in this state.
                setCancelable(true);
                break;
            case TICKET_FARMING:
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(com.zenratra.battleme.R.string.expert_ticket_farming);
                tvTimer.setVisibility(View.VISIBLE);
                AdsHelper adsHelper = AdsHelper.INSTANCE;
                if (adsHelper.shouldSuggestAds()) {
                    tvActionPositiveWithAds.setText(com.zenratra.battleme.R.string.expert_ticket_buy_it_now);
                    // The suggestion-shown event is logged only when the group goes from GONE to
                    // visible, so re-renders on every tick do not log it again.
                    if (containerSuggestAds.getVisibility() == View.GONE) {
                        AnalyticsEvents.INSTANCE.trackSuggestionShown(AdShowSection.JUDGE_SESSION);
                        adsHelper.setSuggestAdsShown(true);
                    }
                    containerSuggestAds.setVisibility(View.VISIBLE);
                    tvActionPositive.setVisibility(View.GONE);
                } else {
                    tvActionPositive.setVisibility(View.VISIBLE);
                    tvActionPositive.setText(com.zenratra.battleme.R.string.expert_ticket_buy_it_now);
                    containerSuggestAds.setVisibility(View.GONE);
                    if (!ticketPromptShown) {
                        ticketPromptShown = true;
                        // Without an ad suggestion, ads are prefetched once so a later watch-ad
                        // request has one ready.
                        AdsHelper.prefetchAds$default(adsHelper, 1, false, 2, (Object) null);
                    }
                }
                tvActionNegative.setVisibility(View.INVISIBLE);
                tvActionNegative.setText(com.zenratra.battleme.R.string.later);
                ivClose.setVisibility(View.VISIBLE);
                setCancelable(true);
                break;
            case SESSION_WAITING:
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(com.zenratra.battleme.R.string.expert_session_starts_in);
                tvTimer.setVisibility(View.VISIBLE);
                // Views are only taken from VISIBLE to INVISIBLE; views already GONE stay GONE, so
                // the layout is not reflowed.
                if (tvActionPositive.getVisibility() == View.VISIBLE) {
                    tvActionPositive.setVisibility(View.INVISIBLE);
                }
                if (containerSuggestAds.getVisibility() == View.VISIBLE) {
                    containerSuggestAds.setVisibility(View.INVISIBLE);
                }
                tvActionNegative.setVisibility(View.VISIBLE);
                tvActionNegative.setText(com.zenratra.battleme.R.string.expert_session_quit);
                ivClose.setVisibility(View.INVISIBLE);
                // Back and outside taps cannot close a waiting session; the quit button's
                // confirmation is the only way out.
                setCancelable(false);
                break;
            case SESSION_ACTIVE:
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText("Session Active!\nTime left is");
                tvTimer.setVisibility(View.VISIBLE);
                if (tvActionPositive.getVisibility() == View.VISIBLE) {
                    tvActionPositive.setVisibility(View.INVISIBLE);
                }
                if (containerSuggestAds.getVisibility() == View.VISIBLE) {
                    containerSuggestAds.setVisibility(View.INVISIBLE);
                }
                tvActionNegative.setVisibility(View.VISIBLE);
                tvActionNegative.setText(com.zenratra.battleme.R.string.expert_session_quit);
                ivClose.setVisibility(View.INVISIBLE);
                // Cancelability is left as it was in this state.
                break;
            case ERROR:
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(com.zenratra.battleme.R.string.expert_session_error_detect_status);
                tvTimer.setVisibility(View.INVISIBLE);
                if (tvActionPositive.getVisibility() == View.VISIBLE) {
                    tvActionPositive.setVisibility(View.INVISIBLE);
                }
                if (containerSuggestAds.getVisibility() == View.VISIBLE) {
                    containerSuggestAds.setVisibility(View.INVISIBLE);
                }
                tvActionNegative.setVisibility(View.VISIBLE);
                tvActionNegative.setText(com.zenratra.battleme.R.string.cancel);
                ivClose.setVisibility(View.VISIBLE);
                // Views here are reset in the same way as for a waiting session, but the close
                // icon shows and the dialog can be cancelled.
                setCancelable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the remaining milliseconds for the current state from the holder, treats null or
     * negative values as 0 and formats them as a UTC time of day. Example: 3,723,000 ms shows
     * "01:02:03". Values of 24 hours or more wrap around: 90,000,000 ms shows "01:00:00".
     */
    public final long refreshTimerText() {
        Long remainingMs = SessionStatusHolder.INSTANCE.getRemainingMs(sessionState);
        long remaining = Math.max(0L, remainingMs != null ? remainingMs.longValue() : 0L);
        if (isAdded()) {
            TextView tvTimer = (TextView) findViewCached(com.zenratra.battleme.R.id.tvTimer);
            tvTimer.setText(timerFormat.format(new Date(remaining)));
        }
        return remaining;
    }

    /**
     * Travels inside the fragment arguments as a parcelable and carries the session-started flag
     * back to its creator. sendResult packs the flag under result code 1. onReceiveResult unpacks
     * it on the main-looper handler and passes it to onSessionResult, which subclasses override.
     */
    public static class OnCloseListener extends ResultReceiver {
        static {
            new Companion(null);
        }

        public OnCloseListener() {
            super(new Handler(Looper.getMainLooper()));
        }

        public void onSessionResult(boolean sessionStarted) {
        }

        public final void sendResult(boolean sessionStarted) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("EXTRA_SESSION_STARTED", sessionStarted);
            send(1, bundle);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            if (resultData != null) {
                // The flag defaults to false when the bundle lacks the key.
                onSessionResult(resultData.getBoolean("EXTRA_SESSION_STARTED", false));
            }
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker marker) {
                this();
            }
        }
    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /**
     * Looks a view up once per id and caches it. It returns null before the view is created or
     * after it is destroyed. A null lookup is stored but looked up again next time, because get
     * cannot tell it from a missing key.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    /**
     * Compares the current status with the one shown; on a change re-renders, or opens the session when it became active.
     * Returns true when the session activity was opened.
     */
    public final boolean syncSessionState() {
        SessionStatusHolder.SessionStatus status = SessionStatusHolder.INSTANCE.getStatus();
        if (status != this.sessionState) {
            // Hides the loader that updateTimerState may have shown at the zero crossing, before
            // the new status is rendered or the session opens.
            onHideLoader();
            if (status == SessionStatusHolder.SessionStatus.SESSION_ACTIVE) {
                onSessionStarted();
                return true;
            } else {
                refreshState();
            }
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are cancelled before the view goes, because every tick reads and writes
        // views.
        getMainHandler().removeCallbacksAndMessages((Object) null);
        AdsHelper.Listener listener = this.adsListener;
        if (listener != null) {
            AdsHelper.INSTANCE.removeListener(listener);
        }

        this.adsListener = null;
        super.onDestroyView();
        // Cleared after the base teardown, so no cached view from the destroyed hierarchy survives
        // into a recreated one.
        this.clearViewCache();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Only explicit actions close the dialog, not a tap outside it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Android's no-title feature, a transparent background and match-parent size make the
            // dialog fill the screen. requestFeature must run before content is set, which is why
            // it sits here.
            window.requestFeature(1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
        }
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        OnCloseListener listener = this.getCloseListener();
        if (listener != null) {
            listener.sendResult(this.sessionStarted);
        }
    }

    /**
     * These static methods each forward to the instance member they name, for callers holding a
     * fragment reference.
     */
    public static final AdsHelper.Listener getAdsListenerOf(ExpertTimerFragment fragment) {
        return fragment.adsListener;
    }

    public static final Handler getHandlerOf(ExpertTimerFragment fragment) {
        return fragment.getMainHandler();
    }

    public static final boolean updateTimerStateOf(ExpertTimerFragment fragment) {
        return fragment.updateTimerState();
    }

    public static final PreferenceDelegate getJudgesLaunchedOnceKey() {
        return judgesLaunchedOnceKey;
    }

    public static final void requestQuit(ExpertTimerFragment fragment) {
        fragment.confirmQuit();
    }

    public static final void runPrimaryActionOf(ExpertTimerFragment fragment) {
        fragment.runPrimaryAction();
    }

    public static final void onSessionStartedOf(ExpertTimerFragment fragment) {
        fragment.onSessionStarted();
    }

    public static final void onTicketPurchasedOf(ExpertTimerFragment fragment, boolean withConfetti) {
        fragment.onTicketPurchased(withConfetti);
    }

    public static final void onRewardEarned(ExpertTimerFragment fragment) {
        fragment.purchaseTicketForBenjis();
    }

    public static final void setSessionStarted(ExpertTimerFragment fragment, boolean value) {
        fragment.sessionStarted = value;
    }

    public static final void refreshContent(ExpertTimerFragment fragment) {
        fragment.showContentAndTick();
    }

    public static final void onSlotsLoaded(ExpertTimerFragment fragment) {
        fragment.refreshState();
    }

    /**
     * Bit 1 of the mask replaces showConfetti with true. Example:
     * createExpertSession$default(this, false, 1, null) calls createExpertSession(true).
     */
    public static void createExpertSession$default(ExpertTimerFragment fragment, boolean showConfetti, int mask, Object marker) {
        fragment.createExpertSession((mask & 1) != 0 ? true : showConfetti);
    }

    /**
     * Holds the persistent judges-launched flag and the entry point that creates and shows the
     * dialog.
     */
    public static final class Companion {
        /**
         * Property metadata handed to PreferenceDelegate on each read and write of the flag.
         */
        public static final KProperty[] delegatedProperties = {Reflection.mutableProperty1(new MutablePropertyReference1Impl(Companion.class, "isJudgesLaunchedOnce",
                "isJudgesLaunchedOnce()Z", 0))};

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public static final boolean readJudgesLaunched(Companion companion) {
            return companion.isJudgesLaunchedOnce();
        }

        public static final void writeJudgesLaunched(Companion companion, boolean value) {
            companion.setJudgesLaunchedOnce(value);
        }

        public static boolean showDialog$default(Companion companion, FragmentManager fragmentManager, ExpertSection startSection,
                OnCloseListener listener, int mask, Object marker) {
            // Bit 4 of the mask, for the third parameter, replaces the listener with null.
            return companion.showDialog(fragmentManager, startSection, (mask & 4) != 0 ? null : listener);
        }

        public final boolean isJudgesLaunchedOnce() {
            return (Boolean) ExpertTimerFragment.getJudgesLaunchedOnceKey().getValue(ExpertTimerFragment.Companion, delegatedProperties[0]);
        }

        public final void setJudgesLaunchedOnce(boolean value) {
            ExpertTimerFragment.getJudgesLaunchedOnceKey().setValue(ExpertTimerFragment.Companion, delegatedProperties[0], value);
        }

        /**
         * Packs the listener and start-section name into the arguments and dismisses any added
         * dialog under the same tag, so only one is shown. It returns false when FragmentManager
         * refuses to show it with IllegalStateException, as happens after state has been saved.
         */
        public final boolean showDialog(FragmentManager fragmentManager, ExpertSection startSection, OnCloseListener listener) {
            ExpertTimerFragment fragment = new ExpertTimerFragment();
            Bundle args = new Bundle();
            args.putParcelable("ARG_ON_CLOSE_LISTENER", listener);
            args.putString("ARG_START_SECTION", startSection.name());
            fragment.setArguments(args);
            Fragment existing = fragmentManager.findFragmentByTag(ExpertTimerFragment.class.getSimpleName());
            if (existing instanceof DialogFragment && ((DialogFragment) existing).isAdded()) {
                ((DialogFragment) existing).dismissAllowingStateLoss();
            }
            try {
                fragment.show(fragmentManager, ExpertTimerFragment.class.getSimpleName());
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }
    }

    /** For Kotlin callers, which cannot reach the members of Companion through the field of that name. */
    public static final boolean showDialog(FragmentManager fragmentManager, ExpertSection startSection) {
        return Companion.showDialog(fragmentManager, startSection, null);
    }
}
