/*
 * Holds one snapshot of a request: a state plus either data or an error. The Companion factories
 * set the matching field and leave the other null. Subclasses such as RestResource call the
 * constructor directly and choose the state themselves.
 */
package com.zenratra.battleme.v2.model.rest;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Обертка для результата сетевого запроса
 */
public class GeneralResource<DataT, ErrorT> {

    /**
     * A static holder for the factory methods, so callers write
     * GeneralResource.Companion.success(x).
     */
    public static final Companion Companion = new Companion(null);

    private final ResourceState state;

    private final DataT data;

    private final ErrorT error;

    public enum ResourceState {
        LOADING,
        SUCCEEDED,
        FAILED
    }

    public GeneralResource(ResourceState state, DataT data, ErrorT error) {
        this.state = state;
        this.data = data;
        this.error = error;
    }

    public final DataT getData() {
        return data;
    }

    public final ErrorT getError() {
        return error;
    }

    public final ResourceState getState() {
        return state;
    }

    /**
     * A FAILED resource returns false from both isLoading and isSuccessful, so callers use
     * getState or getError to recognise it.
     */
    public final boolean isLoading() {
        return state == ResourceState.LOADING;
    }

    public final boolean isSuccessful() {
        return state == ResourceState.SUCCEEDED;
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both data and error are null while loading, so getData carries a value only after
         * success.
         */
        public final <DataT, ErrorT> GeneralResource<DataT, ErrorT> loading() {
            return new GeneralResource<>(ResourceState.LOADING, null, null);
        }

        public final <DataT, ErrorT> GeneralResource<DataT, ErrorT> success(DataT data) {
            return new GeneralResource<>(ResourceState.SUCCEEDED, data, null);
        }

        public final <DataT, ErrorT> GeneralResource<DataT, ErrorT> error(ErrorT error) {
            return new GeneralResource<>(ResourceState.FAILED, null, error);
        }
    }
}
