/*
 * A paged activity list response that adds lastReadTs, a long held alongside the cursors and items
 * inherited from the parent.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.activity.ActivityDto;

public final class ActivityItemsResponse extends GetTypedPagingListResultResponse<ActivityDto> {

    private final long lastReadTs;

    public ActivityItemsResponse(long lastReadTs) {
        this.lastReadTs = lastReadTs;
    }

    public final long getLastReadTs() {
        return this.lastReadTs;
    }
}
