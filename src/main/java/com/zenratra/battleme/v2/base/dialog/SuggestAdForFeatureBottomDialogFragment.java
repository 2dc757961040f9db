/*
 * Base for bottom-sheet dialogs that offer a rewarded ad in exchange for a feature; subclasses
 * supply the content layout, the ad section and the content setup. onCreateView reads a result
 * receiver from the arguments, creates an ad listener and inflates the subclass layout into a
 * stub. showRewardedAd then drives the ad through RewardedAdManager, whose callbacks toggle
 * progress and report the outcome. Outcomes reach the caller as result code 0 for a reward, 1 for
 * a failure and 2 for a cancel, which OnActionSelectedListener turns into callbacks on the main
 * thread. The receiver and listener live only between onCreateView and onDestroyView.
 */
package com.zenratra.battleme.v2.base.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.zenratra.battleme.R;

import java.util.HashMap;

import unnamed.AdShowSection;
import unnamed.AnalyticsEvents;
import unnamed.AppConfig;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.DialogHelper;
import unnamed.RewardedAdManager;
import unnamed.ToastHelper;
import kotlin.Unit;

public abstract class SuggestAdForFeatureBottomDialogFragment extends BaseDialogFragment {
    public static final SuggestAdForFeatureBottomDialogFragment.Companion Companion = new SuggestAdForFeatureBottomDialogFragment.Companion((DefaultConstructorMarker)null);

    @Override
    public boolean isBottomSheet() {
        return bottomSheet;
    }

    /**
     * Set to true in the constructor and final, so isBottomSheet always reports a bottom sheet.
     */
    public final boolean bottomSheet;
    /**
     * Receiver from the arguments. It is cleared in onDestroyView so no result goes out
     * afterwards.
     */
    public ResultReceiver selectionReceiver;
    /**
     * Ad listener for the current view's lifetime. It is removed from the manager in
     * onDestroyView.
     */
    public RewardedAdManager.AdListener adListener;
    public HashMap viewCache;

    public SuggestAdForFeatureBottomDialogFragment() {
        this.bottomSheet = true;
    }

    /**
     * Layout that onCreateView inflates into the content stub.
     */
    public abstract int getLayoutRes();

    public abstract AdShowSection getAdSection();

    /**
     * Called from onViewCreated, after the stub content has been inflated.
     */
    public abstract void setupContent();

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel reports code 2 before the base handling.
        ResultReceiver receiver = this.selectionReceiver;
        if (receiver != null) {
            this.sendResult(receiver, 2);
        }

        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Bundle arguments = this.getArguments();
        this.selectionReceiver = arguments != null ? (ResultReceiver)arguments.getParcelable("ARG_SELECTION_RECEIVER") : null;
        this.adListener = this.createAdListener();
        View view = inflater.inflate(R.layout.fragment_suggest_ad_for_feature, container, false);
        ViewStub stub = (ViewStub)view.findViewById(R.id.stubSuggestAdContent);
        // The stub's layout must be set before inflate, which replaces the stub with the subclass
        // content.
        stub.setLayoutResource(this.getLayoutRes());
        stub.inflate();
        // The ad loading state and the shown event are set only on first creation, not when the
        // fragment is recreated from saved state.
        if (savedInstanceState == null) {
            RewardedAdManager.INSTANCE.setLoading(true);
            AnalyticsEvents.INSTANCE.logAdShown(this.getAdSection());
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        this.selectionReceiver = null;
        // Removing the listener from the shared manager stops ad callbacks from reaching this
        // destroyed view.
        RewardedAdManager.AdListener listener = this.adListener;
        if (listener != null) {
            RewardedAdManager.INSTANCE.removeListener(listener);
        }

        this.adListener = null;
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setupContent();
    }

    public final ResultReceiver getSelectionReceiver() {
        return this.selectionReceiver;
    }

    public final RewardedAdManager.AdListener createAdListener() {
        // Builds a fresh listener for each view lifetime, so the reward flag starts false every
        // time.
        return new RewardedAdManager.AdListener() {
            // Set when the reward is earned. It decides whether closing the ad counts as a
            // failure.
            private boolean rewardEarned;

            // Closing the ad before a reward reports failure; a reward, if any, was already reported.
            @Override
            public void onRewardedAdClosed() {
                if (!rewardEarned) {
                    SuggestAdForFeatureBottomDialogFragment.this.onAdFailed();
                    return;
                }
                SuggestAdForFeatureBottomDialogFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onAdReady(boolean isVideoAd) {
                // Only a video ad is shown. Any other ready ad is treated as a failure, which
                // sends code 1 and dismisses the dialog.
                SuggestAdForFeatureBottomDialogFragment.this.hideProgress();
                if (isVideoAd) {
                    RewardedAdManager.INSTANCE.showRewardedAd(SuggestAdForFeatureBottomDialogFragment.this.getLifecycleActivity(), 1, SuggestAdForFeatureBottomDialogFragment.this.getAdSection(), this);
                } else {
                    SuggestAdForFeatureBottomDialogFragment.this.onAdFailed();
                }

            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                // The flag is set before code 0 is sent, so the later close of the ad does not
                // report a failure.
                rewardEarned = true;
                ResultReceiver receiver = SuggestAdForFeatureBottomDialogFragment.this.getSelectionReceiver();
                if (receiver != null) {
                    SuggestAdForFeatureBottomDialogFragment.this.sendResult(receiver, 0);
                }

                SuggestAdForFeatureBottomDialogFragment.this.dismissAllowingStateLoss();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                SuggestAdForFeatureBottomDialogFragment.this.onAdFailed();
            }

            @Override
            public void onAdLoadResult(boolean isOnScreen) {
                // Shows progress while an ad is loading on screen and hides it otherwise.
                if (isOnScreen) {
                    SuggestAdForFeatureBottomDialogFragment.this.showProgress();
                } else {
                    SuggestAdForFeatureBottomDialogFragment.this.hideProgress();
                }

            }

            @Override
            public void onAdStarted() {
                SuggestAdForFeatureBottomDialogFragment.this.showProgress();
            }
        };
    }

    /**
     * At the daily limit a toast is shown and the outcome is a failure. Otherwise the request is
     * logged, the ad counter is updated and the ad is shown with this view's listener. Nothing is
     * shown if the view was already destroyed and the listener is null.
     */
    public void showRewardedAd() {
        RewardedAdManager manager = RewardedAdManager.INSTANCE;
        if (manager.hasDailyLimitReached()) {
            ToastHelper.showToast(R.string.ad_limit_per_day_warn, false);
            this.onAdFailed();
        } else {
            AnalyticsEvents.INSTANCE.logAdRequested(this.getAdSection());
            AppConfig.updateAdCounter$default(AppConfig.INSTANCE, false, 1, (Object)null);
            RewardedAdManager.AdListener listener = this.adListener;
            if (listener != null) {
                RewardedAdManager.showAd$default(manager, this.getLifecycleActivity(), 1, this.getAdSection(), listener, false, 16, (Object)null);
            }
        }
    }

    /**
     * The buy-subscription button of the suggestion: opens the premium paywall and closes the
     * suggestion (the purchase itself goes through the paywall's billing).
     */
    public void onBuySubscriptionClicked() {
        // Opens the premium paywall for the shop section only while an activity is available, but
        // dismisses the suggestion either way.
        android.content.Context context = this.getLifecycleActivity();
        if (context != null) {
            com.zenratra.battleme.v2.base.BattleMeIntent.startIntent(context,
                    com.zenratra.battleme.section.shop.premium.PaywallPremiumActivity.Companion.createIntent(context, unnamed.IntentExtras.SHOP));
        }
        this.dismissAllowingStateLoss();
    }

    public void onAdFailed() {
        // The isAdded guard means a late callback after detach sends no result and does not
        // dismiss.
        if (!this.isAdded()) {
            return;
        }

        ResultReceiver receiver = this.selectionReceiver;
        if (receiver != null) {
            this.sendResult(receiver, 1);
        }

        try {
            // Any exception from dismissing is ignored.
            this.dismissAllowingStateLoss();
        } catch (Exception e) {
        }

    }

    public final void sendResult(ResultReceiver receiver, int resultCode) {
        // Sends only the result code, with no data bundle.
        receiver.send(resultCode, null);
    }

    @Override
    public void hideProgress() {
        // Runs the base class handling first, then hides the progress overlay while attached.
        super.hideProgress();
        if (this.isAdded()) {
            View progress = this.getCachedView(R.id.includedProgress);
            progress.setVisibility(View.GONE);
        }

    }

    @Override
    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void showProgress(String... textInCenter) {
        // Shows the progress overlay only while attached; the text arguments are not used.
        if (this.isAdded()) {
            View progress = this.getCachedView(R.id.includedProgress);
            progress.setVisibility(View.VISIBLE);
        }

    }



    /**
     * Same lookup as the paywall fragment. A view is found once under the root, then served from
     * the cache until clearViewCache runs; it returns null while there is no view.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Callback object that the caller passes in. Its constructor gives ResultReceiver a
     * main-looper handler, so each result is delivered on the main thread.
     */
    public static class OnActionSelectedListener extends ResultReceiver {
        static {
            new OnActionSelectedListener.Companion((DefaultConstructorMarker)null);
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Codes 0, 1 and 2 map to reward, failure and cancel. Any other code is ignored.
            switch(resultCode) {
                case 0:
                    onRewarded();
                    break;
                case 1:
                    onFailed();
                    break;
                case 2:
                    onCancelled();
            }

        }

        public void onRewarded() {
            throw null;
        }

        public void onFailed() {
            throw null;
        }

        /**
         * A cancel does nothing unless a subclass overrides this method.
         */
        public void onCancelled() {
        }

        public OnActionSelectedListener() {
            super(new Handler(Looper.getMainLooper()));
        }

        public static final class Companion {
            public Companion() {
            }

            public Companion(DefaultConstructorMarker constructorMarker) {
                this();
            }
        }
    }

    public static final class Companion {
        /**
         * Uses the given bundle, or a new one when it is null, and adds the listener under the key
         * that onCreateView reads. It then attaches the arguments and shows the fragment.
         */
        public final <T extends SuggestAdForFeatureBottomDialogFragment> void show(FragmentManager fragmentManager, T fragment, Bundle arguments, OnActionSelectedListener onActionSelectedListener) {
            Bundle bundle = arguments != null ? arguments : new Bundle();
            bundle.putParcelable("ARG_SELECTION_RECEIVER", onActionSelectedListener);
            Unit unit = Unit.INSTANCE;
            fragment.setArguments(bundle);
            DialogHelper.showDialog(fragmentManager, fragment);
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
