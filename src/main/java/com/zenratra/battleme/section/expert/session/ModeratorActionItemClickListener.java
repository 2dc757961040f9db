/*
 * Handles a tap in the moderator action popup: the tapped position picks an action from the same
 * list the popup titles came from, the fragment asks the user to confirm that action for the
 * stored track, and the popup is dismissed.
 */
package com.zenratra.battleme.section.expert.session;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

import com.zenratra.battleme.v2.model.ModeratorTrackAction;
import com.zenratra.battleme.v2.model.Track;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ModeratorActionItemClickListener implements AdapterView.OnItemClickListener {
    public final ListPopupWindow window;
    public final List actionList;
    public final JudgeSessionFragment fragment;
    public final Track track;

    public ModeratorActionItemClickListener(ListPopupWindow window, List actionList, JudgeSessionFragment fragment, Track track) {
        this.window = window;
        this.actionList = actionList;
        this.fragment = fragment;
        this.track = track;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JudgeSessionFragment judgeFragment = fragment;
        Track selectedTrack = track;
        // A position outside the list gives null, and the popup then stays open with nothing
        // confirmed or sent.
        ModeratorTrackAction action = (ModeratorTrackAction) CollectionsKt.getOrNull(actionList, position);
        if (action == null) {
            return;
        }
        judgeFragment.confirmModeratorAction(selectedTrack, action);
        window.dismiss();
    }
}
