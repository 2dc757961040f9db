/*
 * An ErrorResponse for a missing network connection. It passes 0 and null as the first two parent
 * arguments, plus an optional message.
 */
package com.zenratra.battleme.v2.model.rest.response;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class NoConnectionResponse extends ErrorResponse {
    public NoConnectionResponse() {
        // Mask 1 goes through the default-argument constructor, leaving the message null.
        this(null, 1, null);
    }

    public NoConnectionResponse(String message) {
        super(0, null, message);
    }

    // Default-argument variant: bit 1 of mask means message is omitted
    public NoConnectionResponse(String message, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this((i & 1) != 0 ? (String) null : message);
    }
}
