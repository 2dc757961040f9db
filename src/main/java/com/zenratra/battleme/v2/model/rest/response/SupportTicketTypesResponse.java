package com.zenratra.battleme.v2.model.rest.response;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The kinds of support tickets (written for the recovered code, whose copy was lost): the types a
 * message to the developers can be sent as, in the order the mail form offers them.
 */
public final class SupportTicketTypesResponse {
    public static final String FEEDBACK_QUESTION = "FEEDBACK_QUESTION";
    public static final String FEEDBACK_BUG = "FEEDBACK_BUG";
    public static final String FEEDBACK_PAYMENT = "FEEDBACK_PAYMENT";
    public static final String FEEDBACK_IDEA = "FEEDBACK_IDEA";
    public static final String FEEDBACK_OTHER = "FEEDBACK_OTHER";

    private static final List<String> EMAIL_DEVELOPERS_TYPES = Collections.unmodifiableList(
            Arrays.asList(FEEDBACK_QUESTION, FEEDBACK_BUG, FEEDBACK_PAYMENT, FEEDBACK_IDEA, FEEDBACK_OTHER));

    private SupportTicketTypesResponse() {
    }

    public static List<String> getEmailDevelopersTypes() {
        return EMAIL_DEVELOPERS_TYPES;
    }
}
