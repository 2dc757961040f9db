/*
 * Shared observer that hands each ErrorResponse it receives to ErrorUtils.handleError$default. It
 * keeps no state, so the single INSTANCE can be registered on any number of LiveData.
 */
package com.zenratra.battleme.section.dialog.verification;

import androidx.lifecycle.Observer;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import unnamed.ErrorUtils;

public final class ErrorObserver<T> implements Observer<ErrorResponse> {
    public static final ErrorObserver INSTANCE = new ErrorObserver();

    @Override
    public void onChanged(ErrorResponse errorResponse) {
        ErrorUtils.handleError$default(errorResponse, 0, 2, null);
    }
}
