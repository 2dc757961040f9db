/*
 * Lists the benji promo campaigns, each pairing a string id with a background drawable and a top
 * icon drawable from the app's resources. Lookup by id goes through the Companion's linear scan,
 * which the static getFromId forwards to. It returns null for an id that matches no constant.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum BenjisPromoCampaign {
    CYBER_MONDAY("cyber-monday", R.drawable.bg_benjis_promo_cyber_monday, R.drawable.ic_benjis_promo_cyber_monday_top),
    BLACK_FRIDAY("black-friday", R.drawable.bg_benjis_promo_black_friday, R.drawable.ic_benjis_promo_black_friday_top);

    /**
     * Single holder for the lookup, in the shape of a Kotlin companion object; the static field is
     * set up when the enum class loads.
     */
    public static final Companion Companion = new Companion(null);

    private final int bgResId;

    private final String id;

    private final int topIconResId;

    BenjisPromoCampaign(String id, int bgResId, int topIconResId) {
        this.id = id;
        this.bgResId = bgResId;
        this.topIconResId = topIconResId;
    }

    // Default-argument variant: bits 2 and 4 of mask fall back to 0 for the resource ids
    BenjisPromoCampaign(String id, int bgResId, int topIconResId, int mask, DefaultConstructorMarker marker) {
        this(id, (mask & 2) != 0 ? 0 : bgResId, (mask & 4) != 0 ? 0 : topIconResId);
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Compares ids with the null-safe Intrinsics.areEqual, so a null id just returns null. For
         * example, "black-friday" returns BLACK_FRIDAY on the second pass, while "black friday"
         * with a space returns null.
         */
        public final BenjisPromoCampaign getFromId(String id) {
            BenjisPromoCampaign campaign;
            BenjisPromoCampaign[] values = BenjisPromoCampaign.values();
            int length = values.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    campaign = null;
                    break;
                }
                campaign = values[i];
                if (Intrinsics.areEqual(campaign.getId(), id)) {
                    break;
                }
                i++;
            }
            return campaign;
        }
    }

    /** Static form of Companion.getFromId, as @JvmStatic gives it, for the Kotlin callers. */
    public static BenjisPromoCampaign getFromId(String id) {
        return Companion.getFromId(id);
    }

    public final int getBgResId() {
        return this.bgResId;
    }

    public final String getId() {
        return this.id;
    }

    public final int getTopIconResId() {
        return this.topIconResId;
    }
}
