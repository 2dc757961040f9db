/*
 * Finishes a favorite add or remove request: on success it sets the beat's favorite flag to the
 * requested value and tells the fragment through onFavoriteChanged, and on failure it shows the
 * error through ErrorUtils. The beat changes only after a successful server answer.
 */
package com.zenratra.battleme.section.studio.beat.beat;

import com.zenratra.battleme.v2.model.Beat;
import com.zenratra.battleme.v2.model.rest.response.ErrorResponse;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ApiCallback;
import unnamed.ApiResponse;
import unnamed.ErrorUtils;

public final class FavoriteRequestCallback extends ApiCallback<Void> {

    public final BeatsListBaseFragment fragment;

    public final Beat beat;

    public final boolean favorite;

    public FavoriteRequestCallback(BeatsListBaseFragment fragment, Beat beat, boolean z) {
        this.fragment = fragment;
        this.beat = beat;
        this.favorite = z;
    }

    /**
     * Nothing extra is done when the request ends either way.
     */
    @Override
    public void onComplete(boolean z) {
    }

    @Override
    public void onError(ErrorResponse errorResponse, Throwable throwable) {
        ErrorUtils.showErrorDefault(errorResponse, 0, 2, null);
    }

    @Override
    public void onSuccess(Void unused, ApiResponse<Void> response) {
        Intrinsics.checkNotNullParameter(response, "response");
        this.beat.setFavorite(this.favorite);
        this.fragment.onFavoriteChanged(this.beat);
    }
}
