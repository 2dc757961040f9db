/*
 * Wraps a list of top items together with a lastUpdatedAt value. getItems and getTopItems return
 * the same list, which lets it act as a TypedListHolder.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.top.TopItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class ContestItemsResponse<T extends TopItem<?>> implements TypedListHolder<T> {

    @SerializedName("items")
    private final List<T> topItems;

    private final long lastUpdatedAt;

    public ContestItemsResponse(List<? extends T> topItems, long lastUpdatedAt) {
        // A raw cast widens List<? extends T> to List<T>; the list passed in is stored by
        // reference.
        this.topItems = (List) topItems;
        this.lastUpdatedAt = lastUpdatedAt;
    }

    @Override
    public List<T> getItems() {
        return this.topItems;
    }

    public final long getLastUpdatedAt() {
        return this.lastUpdatedAt;
    }

    public final List<T> getTopItems() {
        return this.topItems;
    }
}
