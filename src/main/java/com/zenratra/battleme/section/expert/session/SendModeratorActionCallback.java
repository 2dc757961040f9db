/*
 * Sends the chosen moderator action for a track once the confirmation dialog is accepted. The
 * request carries the track uid and the action id and is queued asynchronously; success shows a
 * toast naming the action, and failure goes to the shared error handler.
 */
package com.zenratra.battleme.section.expert.session;

import com.zenratra.battleme.v2.rest.WebApiManager;
import com.zenratra.battleme.v2.model.ModeratorTrackAction;
import com.zenratra.battleme.v2.model.Track;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.DialogCallback;
import unnamed.ErrorHandler;
import unnamed.Toaster;

public final class SendModeratorActionCallback extends DialogCallback {
    public final Track track;
    public final ModeratorTrackAction action;

    public SendModeratorActionCallback(Track track, ModeratorTrackAction action) {
        super();
        this.track = track;
        this.action = action;
    }

    @Override
    public void onConfirmed(boolean result) {
        WebApiManager.getWebApi().sendModeratorActionForTrack(track.getUid(), action.getId()).enqueue(new ApiCallback<Void>() {
            @Override
            public void onFailure(ErrorResponse response, Throwable t) {
                ErrorHandler.handleWithDefaults(response, 0, 2, null);
            }

            @Override
            public void onSuccess(Void value, ApiResponse<Void> response) {
                // The toast is the action title followed by sent!, e.g. Good Beat sent!
                Toaster.showText(SendModeratorActionCallback.this.action.getTitle() + " sent!");
            }
        });
    }
}
