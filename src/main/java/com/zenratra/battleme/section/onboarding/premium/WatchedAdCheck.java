/*
 * Lazy initialiser that reports whether a rewarded ad can be shown, asking isReady(0) when paywall
 * ads are enabled and isAvailable(0) otherwise.
 */
package com.zenratra.battleme.section.onboarding.premium;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import unnamed.RewardedAds;
import unnamed.ServerConfig;

public final class WatchedAdCheck extends Lambda implements Function0 {
    public static final WatchedAdCheck INSTANCE = new WatchedAdCheck();

    public WatchedAdCheck() {
        super(0);
    }

    public final boolean checkAdAvailable() {
        return ServerConfig.adsConfig.INSTANCE.isPaywallAdEnabled() ? RewardedAds.manager.isReady(0) : RewardedAds.manager.isAvailable(0);
    }

    @Override
    public Object invoke() {
        return this.checkAdAvailable();
    }
}
