/*
 * Helpers that find the current user's track in a battle through TrackKt.isMine and derive a won,
 * lost or draw result from the winner field. Each one reads through Battle.getTracks, so the list
 * holds at least two entries and may be padded with a repeated or new Track.
 */
package com.zenratra.battleme.v2.model;

import com.zenratra.battleme.section.profile.profile.sendtohot.BattleResult;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class BattleKt {
    /**
     * Returns false for a null battle. Otherwise it returns true when any track, after padding,
     * passes TrackKt.isMine.
     */
    public static final boolean isMine(final Battle battle) {
        Iterable<Track> tracks;
        Object myTrack = null;
        if (battle != null && (tracks = battle.getTracks()) != null) {
            for (Track track : tracks) {
                if (TrackKt.isMine(track)) {
                    myTrack = track;
                    break;
                }
            }
        }
        return myTrack != null;
    }

    /**
     * Gives the position of the first own track in getTracks order, or -1 when none is found.
     */
    public static final int getMyTrackIndex(Battle myTrackIndex) {
        int i = 0;
        for (Track track : myTrackIndex.getTracks()) {
            if (TrackKt.isMine(track)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Throws NoSuchElementException when no track is mine. isMine tells in advance whether it
     * will.
     */
    public static final Track getMyTrack(Battle myTrack) {
        Object obj;
        Iterator<Track> iterator = myTrack.getTracks().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
            if (TrackKt.isMine((Track) obj)) {
                break;
            }
        }
        Object t = obj;
        if (t != null) {
            return (Track) t;
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * Returns the first track that isMine rejects. It throws NoSuchElementException when every
     * track passes, for example when getTracks has padded a single own track into two copies of
     * it.
     */
    public static final Track getOtherUserTrack(Battle otherUserTrack) {
        Object obj;
        Iterator<Track> iterator = otherUserTrack.getTracks().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
            if (!TrackKt.isMine((Track) obj)) {
                break;
            }
        }
        Object t = obj;
        if (t != null) {
            return (Track) t;
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /**
     * With the own track at index 0, winner 1 gives 0 ^ 0 = 0 and WON, while winner 2 gives 1 ^ 0
     * = 1 and LOSE. Index 1 reverses these results.
     */
    public static final BattleResult getStatus(Battle status) {
        int i = 0;
        Iterator<Track> iterator = status.getTracks().iterator();
        int i2 = -1;
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            if (TrackKt.isMine(iterator.next())) {
                i2 = i;
                break;
            }
            i++;
        }
        // winner is a 1-based track position; 0 means a draw, a negative value gives no result
        return status.getWinner() < 0 ? null : status.getWinner() == 0 ? BattleResult.DRAW : ((status.getWinner() - 1) ^ i2) == 1 ? BattleResult.LOSE : BattleResult.WON;
    }

    public static final Track getTrackMyOrFirst(Battle battle) {
        Object obj;
        Iterator<Track> iterator = battle.getTracks().iterator();
        while (true) {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            obj = iterator.next();
            if (TrackKt.isMine((Track) obj)) {
                break;
            }
        }
        Track track = (Track) obj;
        // get(0) always has an element to return, because getTracks pads the list to at least two.
        return track == null ? battle.getTracks().get(0) : track;
    }
}
