/*
 * Extends Track with an expert's three marks, a debug string and a queue entry id, all of which
 * can be null. The class declares no constructor or setter for them, so they stay null unless
 * something fills them by reflection.
 */
package com.zenratra.battleme.v2.model.expert;

import com.zenratra.battleme.v2.model.Track;

public final class ExpertSessionTrack extends Track {
    /**
     * These are the same three marks as ExpertSessionComment.Marks, held as boxed Floats that can
     * be null.
     */
    private Float bars;
    private Float delivery;
    private Float impression;
    private String debugInfo;
    private Integer queueEntryId;

    public final Float getBars() {
        return bars;
    }

    public final Float getDelivery() {
        return delivery;
    }

    public final Float getImpression() {
        return impression;
    }

    public final String getDebugInfo() {
        return debugInfo;
    }

    public final Integer getQueueEntryId() {
        return queueEntryId;
    }
}
