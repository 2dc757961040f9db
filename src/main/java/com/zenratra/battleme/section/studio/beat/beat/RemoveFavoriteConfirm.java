/*
 * Sends the remove-from-favorites request once the user confirms the dialog, reusing the
 * FavoriteRequestCallback built for the click.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.rest.WebApiManager;

import unnamed.AppSettings2;
import unnamed.ConfirmCallback;

public final class RemoveFavoriteConfirm implements ConfirmCallback {

    public final Beat beat;

    public final FavoriteRequestCallback callback;

    public RemoveFavoriteConfirm(Beat beat, FavoriteRequestCallback favoriteRequestCallback) {
        this.beat = beat;
        this.callback = favoriteRequestCallback;
    }

    @Override
    public void onConfirm(boolean z) {
        // The boolean argument is not read; any confirm call sends the request for the stored beat
        // and current user.
        WebApiManager.getApi().removeBeatFromFavorites(AppSettings2.instance.getUserId(), this.beat.getId()).enqueue(this.callback);
    }
}
