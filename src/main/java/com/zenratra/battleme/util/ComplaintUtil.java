package com.zenratra.battleme.util;

/**
 * Complaint helpers (missing from the first commit; written from its callers): the reasons a user
 * can give when reporting content. SupportTicketTypesResponseKt maps each to a ticket type.
 */
public final class ComplaintUtil {

    private ComplaintUtil() {
    }

    public enum ComplaintReason {
        HARASSING,
        COPYRIGHT,
        PORNOGRAPHY,
        RACISM,
        SPAM,
        FAKE
    }
}
