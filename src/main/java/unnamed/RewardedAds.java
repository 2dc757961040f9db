package unnamed;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rewarded ads (an ad the user watches for a reward). No ad service is reached here: no ad is
 * ever loaded, so none is ready or available, and showing one reports at once to its listener that
 * it failed (and tells the user that ads are not available).
 */
public final class RewardedAds {
    private static final String TAG = "RewardedAds";

    public static final RewardedAds manager = new RewardedAds();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean watched;

    private RewardedAds() {
    }

    /** Callbacks of one ad show. */
    public interface Listener {
        /** The ad is loaded and about to show. */
        void onAdReady();

        /** The ad was closed; [completed] when it was watched to its end. */
        void onAdClosed(boolean completed);

        /** The ad could not be loaded or shown; [completed] when a retry may succeed. */
        void onAdFailed(boolean completed);

        void onUserEarnedReward(RewardItem rewardItem);
    }

    /** Whether an ad of [slot] is loaded and can be shown now. */
    public boolean isReady(int slot) {
        return false;
    }

    /** Whether an ad of [slot] can be had (loaded now or loadable). */
    public boolean isAvailable(int slot) {
        return false;
    }

    /** Whether the ad suggestion of the paywall was shown to the user already. */
    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Shows an ad of [slot] for [section]; here it always fails: no ad service is reached. */
    public void showAd(Activity activity, int slot, Object section, Listener listener) {
        Log.i(TAG, "rewarded ad for " + section + " is not available (no ad service)");
        if (activity != null) {
            ToastHelper.showToast(com.zenratra.battleme.R.string.ads_not_available);
        }
        if (listener != null) {
            listener.onAdFailed(false);
        }
    }
}
