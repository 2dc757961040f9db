/*
 * Holds what a user status label shows: a string resource for its text, a drawable for its
 * background, an optional message and an optional expiry date. All fields are final, and the
 * Companion factories build the two variants, banned and ambassador, from resource ids.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.R;

import java.util.Date;

public final class UserStatusInfo {
    private final int statusNameId;
    private final int bgId;
    /**
     * Description of status
     */
    private final String infoMessage;
    /**
     * Null when the status has no expiry.
     */
    private final Date banExpirationDate;

    /**
     * Constructor of status info entity
     *
     * @param statusNameId       Text status
     * @param bgId               Bg of label status
     * @param infoMessage        description of status
     * @param banExpirationDate  Date when status expire (if exists)
     */
    public UserStatusInfo(final int statusNameId,
                          final int bgId, final String infoMessage,
                          final Date banExpirationDate) {
        this.statusNameId = statusNameId;
        this.bgId = bgId;
        this.infoMessage = infoMessage;
        this.banExpirationDate = banExpirationDate;
    }

    public final Date getBanExpirationDate() {
        return banExpirationDate;
    }

    public final int getBgId() {
        return bgId;
    }

    public final String getInfoMessage() {
        return infoMessage;
    }

    public final int getStatusNameId() {
        return statusNameId;
    }

    public static final Companion Companion = new Companion();
    public static final class Companion {
        private Companion() {
        }

        /**
         * Uses the ban reason as the message; an expiration of 0 or below gives a null date, so a
         * permanent ban shows no end, while 1700000000000 becomes that instant.
         */
        public final UserStatusInfo banned(final BanInfo banInfo) {
            return new UserStatusInfo(R.string.banned,
                    R.drawable.bg_status_label_banned_selectable, banInfo.getReason(),
                    banInfo.getExpirationMillis() > 0
                            ? new Date(banInfo.getExpirationMillis())
                            : null);
        }

        /**
         * Carries no message and no expiry date.
         */
        public final UserStatusInfo ambassador() {
            return new UserStatusInfo(R.string.ambassador, R.drawable.bg_status_label_ambassador, null, null);
        }
    }
}
