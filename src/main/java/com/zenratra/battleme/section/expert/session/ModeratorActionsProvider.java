/*
 * Builds the default list of four moderator actions, each an id paired with a display title; the
 * fragment's static lazy calls it once, and the list is used when remote config offers none.
 */
package com.zenratra.battleme.section.expert.session;

import com.zenratra.battleme.v2.model.ModeratorTrackAction;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ModeratorActionsProvider extends Lambda<List<? extends ModeratorTrackAction>>
        implements Function0<List<? extends ModeratorTrackAction>> {
    public static final ModeratorActionsProvider instance = new ModeratorActionsProvider();

    public ModeratorActionsProvider() {
        super(0);
    }

    @Override
    public final List<ModeratorTrackAction> invoke() {
        // This order is the order of the entries in the popup.
        return CollectionsKt.listOf(new ModeratorTrackAction[]{new ModeratorTrackAction("track-copyright", "Track Copyright"),
                new ModeratorTrackAction("beat-copyright", "Beat Copyright"),
                new ModeratorTrackAction("potential-rookie", "Potential Rookie"),
                new ModeratorTrackAction("good-beat", "Good Beat")});
    }
}
