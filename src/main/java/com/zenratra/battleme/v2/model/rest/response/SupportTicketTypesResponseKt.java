/*
 * Turns a complaint reason into the matching support ticket type string, using the same values as
 * the SupportTicketType constants.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.util.ComplaintUtil.ComplaintReason;

import kotlin.jvm.internal.Intrinsics;

public final class SupportTicketTypesResponseKt {

    public static final String toSupportType(ComplaintReason complaintReason) {
        String str;
        // A null receiver throws here, before the switch on the enum is reached.
        Intrinsics.checkNotNullParameter(complaintReason, "$this$toSupportType");
        switch (complaintReason) {
            case HARASSING:
                str = "COMPLAINT_BULLYING";
                break;
            case COPYRIGHT:
                str = "COMPLAINT_COPYRIGHT";
                break;
            case PORNOGRAPHY:
                str = "COMPLAINT_PORN";
                break;
            case RACISM:
                str = "COMPLAINT_RACISM";
                break;
            case SPAM:
                str = "COMPLAINT_SPAM";
                break;
            case FAKE:
                str = "COMPLAINT_FAKE";
                break;
            // Any reason without its own case lands here. For example, FAKE gives COMPLAINT_FAKE,
            // while a reason not listed above gives COMPLAINT_GENERAL.
            default:
                str = "COMPLAINT_GENERAL";
                break;
        }
        return str;
    }
}
