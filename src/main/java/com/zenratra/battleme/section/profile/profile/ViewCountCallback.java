/*
 * Callback for the profile view request. Failures are ignored with no retry or message, and
 * success only writes a debug log line.
 */
package com.zenratra.battleme.section.profile.profile;

import com.zenratra.battleme.v2.model.ViewPoint;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import unnamed.ApiCallback;
import unnamed.Logger;
import unnamed.ApiResponse;

public final class ViewCountCallback extends ApiCallback<ViewPoint> {
    @Override
    public void onFailure(ErrorResponse errorResponse, Throwable th) {
    }

    @Override
    public void onSuccess(ViewPoint viewPoint, ApiResponse<ViewPoint> apiResponse) {
        Logger.debug("Views incremented successfully");
    }
}
