package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rewarded-ad flow of the feature suggestions (an ad watched in exchange for a feature). No ad
 * service is reached: the ads themselves go through RewardedAds, which never has one loaded, so a
 * request finds none and a show reports to its listener that it failed (and tells the user that
 * ads are not available). Shows asked for and ads missed are counted per day in the preferences.
 */
public final class RewardedAdManager {
    private static final String TAG = "RewardedAdManager";
    private static final String KEY_DAY = "SP_KEY_REWARDED_AD_DAY";
    private static final String KEY_SHOWN_TODAY = "SP_KEY_REWARDED_AD_SHOWN_TODAY";
    private static final String KEY_MISSED = "SP_KEY_REWARDED_AD_MISSED";
    /** Rewarded ads a user may watch in one day. */
    private static final int DAILY_LIMIT = 10;
    /** The error code a listener gets when no ad could be shown. */
    public static final int ERROR_NO_FILL = 3;

    public static final RewardedAdManager INSTANCE = new RewardedAdManager();

    private final CopyOnWriteArrayList<AdListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean loading;

    private RewardedAdManager() {
    }

    /** Callbacks of the ad flow; each does nothing unless overridden. */
    public abstract static class AdListener {
        /** An ad was loaded; isVideoAd when it is a video (the only kind shown). */
        public void onAdReady(boolean isVideoAd) {
        }

        /** Loading started (true) or ended (false) while the screen waits for it. */
        public void onAdLoadResult(boolean isOnScreen) {
        }

        public void onAdStarted() {
        }

        public void onUserEarnedReward(RewardItem rewardItem) {
        }

        public void onRewardedAdClosed() {
        }

        public void onRewardedAdFailedToShow(int errorCode) {
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** Marks that an ad is being waited for; listeners hear of its start and end. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        for (AdListener listener : listeners) {
            listener.onAdLoadResult(loading);
        }
    }

    public void addListener(AdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AdListener listener) {
        listeners.remove(listener);
    }

    /** Whether an ad can be had for the suggestion: never, as no ad service is reached. */
    public boolean isAdAvailable() {
        return RewardedAds.manager.isAvailable(1);
    }

    /** Whether the user watched the day's limit of rewarded ads already. */
    public boolean hasDailyLimitReached() {
        return shownToday() >= DAILY_LIMIT;
    }

    /** Asks for an ad of [slot] to be loaded; none can be, so the wait ends at once. */
    public void requestAd(int slot, boolean force) {
        Log.i(TAG, "ad request for slot " + slot + ": no ad service");
        setLoading(false);
    }

    /** Java's default-argument form of requestAd: bit 2 of mask leaves force false. */
    public static void requestAd(RewardedAdManager manager, int slot, boolean force, int mask, Object marker) {
        manager.requestAd(slot, (mask & 2) == 0 && force);
    }

    /** Counts a suggestion that could offer no ad (for slot), and asks for one to be loaded when [request]. */
    public void registerMissedAd(int slot, boolean request) {
        Prefs.INSTANCE.putInt(KEY_MISSED, Prefs.INSTANCE.getInt(KEY_MISSED, 0) + 1);
        Log.i(TAG, "no ad for slot " + slot);
        if (request) {
            requestAd(slot, false);
        }
    }

    public static void registerMissedAd$default(RewardedAdManager manager, int slot, boolean request, int mask, Object marker) {
        manager.registerMissedAd(slot, (mask & 2) == 0 && request);
    }

    /**
     * Shows an ad of [slot] for [section] to [listener] (registered for the flow's later events):
     * the show is counted for the day, then RewardedAds reports that no ad is available and the
     * listener hears that it failed.
     */
    public void showAd(Activity activity, int slot, Object section, final AdListener listener, boolean preload) {
        addListener(listener);
        countShown();
        listener.onAdStarted();
        RewardedAds.manager.showAd(activity, slot, section, new RewardedAds.Listener() {
            @Override
            public void onAdReady() {
                listener.onAdReady(true);
            }

            @Override
            public void onAdClosed(boolean completed) {
                listener.onRewardedAdClosed();
            }

            @Override
            public void onAdFailed(boolean completed) {
                setLoading(false);
                listener.onRewardedAdFailedToShow(ERROR_NO_FILL);
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                listener.onUserEarnedReward(rewardItem);
            }
        });
    }

    /** Java's default-argument form of showAd: bit 16 of mask leaves preload false. */
    public static void showAd$default(RewardedAdManager manager, Activity activity, int slot, Object section, AdListener listener, boolean preload, int mask, Object marker) {
        manager.showAd(activity, slot, section, listener, (mask & 16) == 0 && preload);
    }

    /** Shows a loaded ad; here none is ever loaded, so it is the same as showAd. */
    public void showRewardedAd(Activity activity, int slot, Object section, AdListener listener) {
        showAd(activity, slot, section, listener, false);
    }

    private int shownToday() {
        return today().equals(Prefs.INSTANCE.getString(KEY_DAY, null)) ? Prefs.INSTANCE.getInt(KEY_SHOWN_TODAY, 0) : 0;
    }

    private void countShown() {
        int shown = shownToday() + 1;
        Prefs.INSTANCE.putString(KEY_DAY, today());
        Prefs.INSTANCE.putInt(KEY_SHOWN_TODAY, shown);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
