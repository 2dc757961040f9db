/*
 * Single instance for rewarded ads. requestRewardedAd registers the listener, reports loading
 * start and stop, then calls showRewardedAd. showRewardedAd asks RewardedAds.manager to show and
 * turns its callbacks into calls on this Listener. The $default methods are static forms whose
 * mask bits pick defaults for omitted arguments. suggestAdsShown is a flag that callers set and
 * read.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rewarded ads of the judge session's ticket offer. No ad service is reached here: no ad is ever
 * loaded, so ads are never suggested, and a request reports the start and end of its loading and
 * then that the ad failed to show (the user is told that ads are not available), so the caller
 * falls back to its purchase flow. The daily limit is the count of ads shown today, which stays 0.
 */
public final class AdsHelper {
    private static final String TAG = "AdsHelper";
    /** The error code of an ad that cannot be had. */
    public static final int ERROR_NO_FILL = 3;

    public static final AdsHelper INSTANCE = new AdsHelper();

    /**
     * A listener is added at most once and kept until removeListener.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts false and changes only through setSuggestAdsShown.
     */
    private boolean suggestAdsShown;

    private AdsHelper() {
    }

    /** Callbacks of one rewarded ad request and show. */
    public interface Listener {
        void onLoadingChanged(boolean isLoading);

        void onAdStarted();

        /** The ad ended; [isRewardedAd] when it was a rewarded one still to be shown. */
        void onAdCompleted(boolean isRewardedAd);

        void onRewardedAdFailedToShow(int errorCode);

        void onUserEarnedReward(RewardItem rewardItem);
    }

    /** Whether the ticket offer should suggest watching an ad: only when ads can be had. */
    public boolean shouldSuggestAds() {
        // Passes the question to RewardedAds.manager with the argument 1; the answer comes from
        // there.
        return RewardedAds.manager.isAvailable(1);
    }

    public boolean isSuggestAdsShown() {
        return suggestAdsShown;
    }

    public void setSuggestAdsShown(boolean shown) {
        suggestAdsShown = shown;
    }

    /** Whether today's ads are used up; none is ever shown here. */
    public boolean isAdLimitReached() {
        return false;
    }

    /** Loads ads of [slot] ahead of time; no ad service is reached, so nothing is loaded. */
    public void prefetchAds(int slot, boolean force) {
        Log.i(TAG, "prefetch of rewarded ads (slot " + slot + ") skipped: no ad service");
    }

    public static void prefetchAds$default(AdsHelper helper, int slot, boolean force, int mask, Object marker) {
        // Mask bit 2 stands for the force argument. When it is set, force takes its default false,
        // so mask 2 gives prefetchAds(slot, false).
        helper.prefetchAds(slot, (mask & 2) != 0 ? false : force);
    }

    /** Requests a rewarded ad of [slot] for [section] and reports to [listener]. */
    public void requestRewardedAd(Activity activity, int slot, AdShowSection section, Listener listener, boolean showWhenLoaded) {
        // A null listener is never stored, and the request ends there with no callbacks.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (listener == null) {
            return;
        }
        // Loading starts and ends at once with nothing fetched, then the show is tried.
        listener.onLoadingChanged(true);
        listener.onLoadingChanged(false);
        showRewardedAd(activity, slot, section, listener);
    }

    public static void requestRewardedAd$default(AdsHelper helper, Activity activity, int slot, AdShowSection section, Listener listener,
            boolean showWhenLoaded, int mask, Object marker) {
        // Mask bit 16 stands for the fifth argument. When it is set, showWhenLoaded takes its
        // default true.
        helper.requestRewardedAd(activity, slot, section, listener, (mask & 16) != 0 ? true : showWhenLoaded);
    }

    /** Shows the loaded ad; none is ever loaded, so the show fails through RewardedAds. */
    public void showRewardedAd(Activity activity, int slot, AdShowSection section, final Listener listener) {
        // Each callback checks for null because this public method can be called with a null
        // listener.
        RewardedAds.manager.showAd(activity, slot, section, new RewardedAds.Listener() {
            @Override
            public void onAdReady() {
                if (listener != null) {
                    listener.onAdStarted();
                }
            }

            @Override
            public void onAdClosed(boolean completed) {
                if (listener != null) {
                    // Always reports false, whatever completed is, so the caller never treats a
                    // closed ad as a rewarded one still to show.
                    listener.onAdCompleted(false);
                }
            }

            @Override
            public void onAdFailed(boolean completed) {
                if (listener != null) {
                    // Every failure is reported as ERROR_NO_FILL, whatever RewardedAds passes.
                    listener.onRewardedAdFailedToShow(ERROR_NO_FILL);
                }
            }

            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (listener != null) {
                    listener.onUserEarnedReward(rewardItem);
                }
            }
        });
    }

    public void removeListener(Listener listener) {
        // Removing a listener that was never added does nothing.
        listeners.remove(listener);
    }
}
