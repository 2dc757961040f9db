/*
 * Handles uncaught exceptions from the coroutines it is attached to by turning each into an
 * ErrorResponse through ApiCallback, logging it, and showing the error through ErrorUtils' default
 * display.
 */
package com.zenratra.battleme.v2.base;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import org.jetbrains.annotations.NotNull;

import kotlinx.coroutines.CoroutineExceptionHandler;

import kotlin.coroutines.AbstractCoroutineContextElement;
import unnamed.ApiCallback;
import kotlin.coroutines.CoroutineContext;
import unnamed.ErrorUtils;
import unnamed.Logger;

public final class ExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    @Override
    public void handleException(@NotNull CoroutineContext context, @NotNull Throwable exception) {
        ErrorResponse errorResponse = ApiCallback.Companion.getErrorResponse(exception);
        Logger.logException(exception);
        ErrorUtils.showErrorDefault(errorResponse, 0, 2, (Object) null);
    }

    public ExceptionHandler(@NotNull CoroutineExceptionHandler.Key key) {
        // SinglePageFragment passes CoroutineExceptionHandler.Key, so coroutines find this object
        // as their exception handler.
        super(key);
    }
}
