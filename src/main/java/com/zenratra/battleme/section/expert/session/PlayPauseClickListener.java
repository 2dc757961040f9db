/*
 * Toggles shared playback from a page's play button: pauses when playing, otherwise plays, first
 * seeking to 0 when the track has finished so it restarts from the beginning.
 */
package com.zenratra.battleme.section.expert.session;

import android.view.View;

import unnamed.PlaybackController;

public final class PlayPauseClickListener implements View.OnClickListener {
    public static final PlayPauseClickListener instance = new PlayPauseClickListener();

    @Override
    public final void onClick(View view) {
        PlaybackController controller = PlaybackController.INSTANCE;
        if (controller.isPlaying()) {
            PlaybackController.pauseWithDefaults(controller, false, 1, null);
        } else {
            if (controller.isCompleted()) {
                controller.seekTo(0);
            }
            PlaybackController.playWithDefaults(controller, false, 0L, 3, null);
        }
    }
}
