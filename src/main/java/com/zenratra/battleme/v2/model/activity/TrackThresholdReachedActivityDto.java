package com.zenratra.battleme.v2.model.activity;

import com.zenratra.battleme.v2.model.Track;

public abstract class TrackThresholdReachedActivityDto extends FeedActivityDto<Track> {
    /**
     * num is passed straight to the superclass unchanged.
     */
    public TrackThresholdReachedActivityDto(Integer num) {
        super(num);
    }

    public abstract int getThreshold();

    public abstract void setThreshold(int threshold);
}
