package com.zenratra.battleme.fragment.settings;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.SetUsersRegionsResponse;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.AppSettings2;
import unnamed.Logger;
import unnamed.SubscriptionManager;

/**
 * Stores the region locally only after the server accepts it, so a failed request leaves the
 * stored region unchanged.
 */
public final class SetUsersRegionsCallback extends ApiCallback<SetUsersRegionsResponse> {

    public final String region;

    public SetUsersRegionsCallback(String region) {
        this.region = region;
    }

    /**
     * Called when the region update succeeds.
     *
     * @param responseBody result object from response
     * @param response     response received from server
     */
    @Override
    public void onSuccess(SetUsersRegionsResponse responseBody, ApiResponse<SetUsersRegionsResponse> response) {
        // The local region is updated before the subscription refresh runs.
        AppSettings2.instance.setRegion(region);
        Logger.log("setUsersRegions success true");
        SubscriptionManager.refresh(SubscriptionManager.instance, true, null, 2, null);
    }

    /**
     * Called when the region update fails.
     *
     * @param errorResponse error returned from server
     * @param t             thrown {@link Exception}
     */
    @Override
    public void onError(ErrorResponse errorResponse, Throwable t) {
        Logger.log("setUsersRegions error");
    }

}
