/*
 * Holds the favourite wrappers Gson reads from the JSON key result; the list is null when the key
 * is absent.
 */
package com.zenratra.battleme.v2.model.rest.response;

import com.zenratra.battleme.v2.model.record.FavoriteWrapper;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class GetFavoritesResponse {

    @SerializedName("result")
    private List<FavoriteWrapper> mFavoriteWrappers;

    public List<FavoriteWrapper> getFavoriteWrappers() {
        return mFavoriteWrappers;
    }
}
