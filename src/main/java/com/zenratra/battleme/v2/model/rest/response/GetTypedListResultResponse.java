/*
 * Generic result-list response. getItems and getResult both return the one result list, cast from
 * its wildcard type, so any TypedListHolder consumer can read it.
 */
package com.zenratra.battleme.v2.model.rest.response;

import java.util.List;

public class GetTypedListResultResponse<T> implements TypedListHolder<T> {

    private List<? extends T> result;

    @Override
    public List<T> getItems() {
        return (List) this.result;
    }

    public final List<T> getResult() {
        return (List) this.result;
    }

    public final void setResult(List<? extends T> list) {
        this.result = list;
    }
}
