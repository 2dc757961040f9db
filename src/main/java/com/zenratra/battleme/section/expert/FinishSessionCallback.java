/*
 * Handles the reply to the request that finishes an expert session: a failure is only logged to
 * analytics, and a success needs no further action.
 */
package com.zenratra.battleme.section.expert;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;
import com.zenratra.battleme.v2.model.rest.response.ExpertSessionInfo;

import unnamed.AnalyticsEvents;
import unnamed.ApiCallback;
import unnamed.ApiResponse;

public final class FinishSessionCallback extends ApiCallback<ExpertSessionInfo> {
    @Override
    public void onError(ErrorResponse errorResponse, Throwable t) {
        AnalyticsEvents.logError$default(AnalyticsEvents.INSTANCE, errorResponse, t, null, 4, null);
    }

    @Override
    public void onSuccess(ExpertSessionInfo data, ApiResponse<ExpertSessionInfo> response) {
        // Nothing to do once the session has been finished
    }
}
