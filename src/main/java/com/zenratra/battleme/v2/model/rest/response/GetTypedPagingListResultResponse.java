/*
 * Generic paged response holding one result list and two string cursors. getItems and getResult
 * return the same list, cast from its wildcard type.
 */
package com.zenratra.battleme.v2.model.rest.response;

import java.util.List;

public class GetTypedPagingListResultResponse<T> implements TypedListHolder<T> {

    /**
     * Only deserialisation fills the cursors, since neither has a setter.
     */
    private String nextCursor;

    private String prevCursor;

    private List<? extends T> result;

    @Override
    public List<T> getItems() {
        return (List) this.result;
    }

    public final String getNextCursor() {
        return this.nextCursor;
    }

    public final String getPrevCursor() {
        return this.prevCursor;
    }

    public final List<T> getResult() {
        return (List) this.result;
    }

    public final void setResult(List<? extends T> list) {
        this.result = list;
    }
}
