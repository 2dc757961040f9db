/*
 * Carries a list of top items, read by Gson from the "items" key, together with a last-updated
 * timestamp. It exposes the list through TypedListHolder so that callers can handle it as a
 * generic item list.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.top.TopItem;

import java.util.List;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public class TopItemsResponse<T extends TopItem<?>> implements TypedListHolder<T> {
    private final long lastUpdatedAt;
    @SerializedName("items")
    private final List<T> topItems;

    public TopItemsResponse(List<? extends T> topItems, long lastUpdatedAt) {
        Intrinsics.checkNotNullParameter(topItems, "topItems");
        // Keeps the caller's list reference; the cast only changes the static type. getItems and
        // getTopItems both return this same list.
        this.topItems = (List<T>) (List) topItems;
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public final long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    @Override // com.zenratra.battleme.v2.model.rest.response.TypedListHolder
    public List<T> getItems() {
        return topItems;
    }

    public final List<T> getTopItems() {
        return topItems;
    }
}
