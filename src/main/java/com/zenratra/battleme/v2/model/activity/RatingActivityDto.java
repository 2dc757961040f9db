package com.zenratra.battleme.v2.model.activity;

/**
 * Activity that reports a place within an interval.
 */
public interface RatingActivityDto {
    int getInterval();

    int getPlace();
}
