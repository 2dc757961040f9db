/*
 * Carries the benjis count from the JSON key benjis, which stays 0 when the key is absent.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.google.gson.annotations.SerializedName;

public final class OnboardingLevelUpResponse {

    @SerializedName("benjis")
    private int benjis;

    public final int getBenjis() {
        return this.benjis;
    }

    public final void setBenjis(int benjis) {
        this.benjis = benjis;
    }
}
