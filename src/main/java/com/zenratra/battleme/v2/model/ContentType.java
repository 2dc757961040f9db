/*
 * Lists the content kinds, each with a fixed int code (0, 1 or 2) returned by getValue.
 */
package com.zenratra.battleme.v2.model;

public enum ContentType {
    TRACK_SOLO(0),
    BATTLE(1),
    TOURNAMENT(2);
    
    private final int value;

    ContentType(int value) {
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }
}
