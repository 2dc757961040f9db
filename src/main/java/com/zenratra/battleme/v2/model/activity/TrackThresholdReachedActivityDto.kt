/*
 * A track activity whose threshold is a var, so it can change after the object is built.
 */
package com.zenratra.battleme.v2.model.activity

import com.zenratra.battleme.v2.model.Track

/**
 * num is passed straight to the superclass unchanged.
 */
abstract class TrackThresholdReachedActivityDto(num: Int?) : FeedActivityDto<Track>(num) {
    abstract var threshold: Int
}
