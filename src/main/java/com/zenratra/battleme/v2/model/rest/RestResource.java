/*
 * Derives its state from the payload: SUCCEEDED only when data is non-null and error is null,
 * otherwise FAILED, never LOADING.
 */
package com.zenratra.battleme.v2.model.rest;

import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

/**
 * Обертка для результата сетевого запроса
 */
public final class RestResource<T> extends GeneralResource<T, ErrorResponse> {

    /**
     * With both values null, the result is FAILED.
     */
    public RestResource() {
        this(null, null);
    }

    public RestResource(T data, ErrorResponse error) {
        super(data != null && error == null ? ResourceState.SUCCEEDED : ResourceState.FAILED, data, error);
    }
}
