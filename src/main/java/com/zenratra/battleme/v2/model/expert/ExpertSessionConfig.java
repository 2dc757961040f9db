/*
 * Holds the tuning values for expert sessions as plain mutable fields: session length, tracks per
 * session, several refresh intervals, the minimum listening time, the expert cap, the crowns
 * reward and how a ticket is bought. The unit is in each field's name, seconds or milliseconds,
 * and the types are mixed, long for some intervals and int for others. No setter or constructor
 * checks ranges or nulls, so every value is stored exactly as given. The nested TicketPurchase
 * maps the JSON keys "android", "type" and "itemId" onto its fields.
 */
package com.zenratra.battleme.v2.model.expert;

import com.google.gson.annotations.SerializedName;
import com.zenratra.battleme.v2.model.shop.SkuProduct;

public final class ExpertSessionConfig {
    private int sessionLengthSec;
    private int numberOfTracksInSession;
    /**
     * Session refresh interval, a long in milliseconds.
     */
    private long sessionUpdatesIntervalMs;
    /**
     * Queue refresh interval, also in milliseconds but held as an int, unlike the two long
     * intervals.
     */
    private int queueUpdatesIntervalMs;
    /**
     * Minimum listening time, in seconds rather than milliseconds.
     */
    private int minListeningTimeSec;
    private int maxNumberOfExperts;
    /**
     * Feed slot refresh interval, a long in milliseconds.
     */
    private long feedSlotsUpdateIntervalMs;
    /**
     * Can be null, since neither the constructor nor the setter checks it.
     */
    private TicketPurchase ticketPurchase;
    private int numberOfCrownsGivenForCommentedTrack;

    /**
     * The positional order must be kept exactly. Four int parameters come in a row, so swapped
     * values would still compile.
     */
    public ExpertSessionConfig(int sessionLengthSec, int numberOfTracksInSession, long sessionUpdatesIntervalMs,
            int queueUpdatesIntervalMs, int minListeningTimeSec, int maxNumberOfExperts, long feedSlotsUpdateIntervalMs,
            TicketPurchase ticketPurchase, int numberOfCrownsGivenForCommentedTrack) {
        this.sessionLengthSec = sessionLengthSec;
        this.numberOfTracksInSession = numberOfTracksInSession;
        this.sessionUpdatesIntervalMs = sessionUpdatesIntervalMs;
        this.queueUpdatesIntervalMs = queueUpdatesIntervalMs;
        this.minListeningTimeSec = minListeningTimeSec;
        this.maxNumberOfExperts = maxNumberOfExperts;
        this.feedSlotsUpdateIntervalMs = feedSlotsUpdateIntervalMs;
        this.ticketPurchase = ticketPurchase;
        this.numberOfCrownsGivenForCommentedTrack = numberOfCrownsGivenForCommentedTrack;
    }

    public final int getSessionLengthSec() {
        return sessionLengthSec;
    }

    public final void setSessionLengthSec(int value) {
        sessionLengthSec = value;
    }

    public final int getNumberOfTracksInSession() {
        return numberOfTracksInSession;
    }

    public final void setNumberOfTracksInSession(int value) {
        numberOfTracksInSession = value;
    }

    public final long getSessionUpdatesIntervalMs() {
        return sessionUpdatesIntervalMs;
    }

    public final void setSessionUpdatesIntervalMs(long value) {
        sessionUpdatesIntervalMs = value;
    }

    public final int getQueueUpdatesIntervalMs() {
        return queueUpdatesIntervalMs;
    }

    public final void setQueueUpdatesIntervalMs(int value) {
        queueUpdatesIntervalMs = value;
    }

    public final int getMinListeningTimeSec() {
        return minListeningTimeSec;
    }

    public final void setMinListeningTimeSec(int value) {
        minListeningTimeSec = value;
    }

    public final int getMaxNumberOfExperts() {
        return maxNumberOfExperts;
    }

    public final void setMaxNumberOfExperts(int value) {
        maxNumberOfExperts = value;
    }

    public final long getFeedSlotsUpdateIntervalMs() {
        return feedSlotsUpdateIntervalMs;
    }

    public final void setFeedSlotsUpdateIntervalMs(long value) {
        feedSlotsUpdateIntervalMs = value;
    }

    public final TicketPurchase getTicketPurchase() {
        return ticketPurchase;
    }

    public final void setTicketPurchase(TicketPurchase value) {
        ticketPurchase = value;
    }

    public final int getNumberOfCrownsGivenForCommentedTrack() {
        return numberOfCrownsGivenForCommentedTrack;
    }

    public final void setNumberOfCrownsGivenForCommentedTrack(int value) {
        numberOfCrownsGivenForCommentedTrack = value;
    }

    /**
     * Describes how a ticket is bought: a platform SKU under "android", or a type and item id
     * under "type" and "itemId".
     */
    public static final class TicketPurchase {
        @SerializedName("android")
        private SkuProduct androidSku;

        @SerializedName("type")
        private Integer ticketForBenjisType;

        @SerializedName("itemId")
        private Integer ticketForBenjisId;

        /**
         * Leaves all three fields null.
         */
        public TicketPurchase() {
            this(null, null, null);
        }

        public TicketPurchase(SkuProduct androidSku, Integer ticketForBenjisType, Integer ticketForBenjisId) {
            this.androidSku = androidSku;
            this.ticketForBenjisType = ticketForBenjisType;
            this.ticketForBenjisId = ticketForBenjisId;
        }

        public final SkuProduct getAndroidSku() {
            return androidSku;
        }

        public final void setAndroidSku(SkuProduct value) {
            androidSku = value;
        }

        public final Integer getTicketForBenjisType() {
            return ticketForBenjisType;
        }

        public final void setTicketForBenjisType(Integer value) {
            ticketForBenjisType = value;
        }

        public final Integer getTicketForBenjisId() {
            return ticketForBenjisId;
        }

        public final void setTicketForBenjisId(Integer value) {
            ticketForBenjisId = value;
        }
    }
}
