/*
 * Page of the user's favorite beats. It loads them from the web API 20 at a time at offset
 * itemsTotal and keeps the list in step with favorite toggles reported through
 * onBeatFavoriteChanged.
 */
package com.zenratra.battleme.section.studio.beat

import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.rest.WebApiManager

import unnamed.UserUtil

class FavoriteBeatsPageFragment : BeatsPageFragment(), BeatsFragment.FavoritesListener {
    override fun loadPage(itemsTotal: Int, refresh: Boolean, callback: BeatsPageFragment.Callback) {
        // Logged-out users get no request and no progress view, because super is skipped too.
        if (!UserUtil.isLoggedIn()) {
            return
        }
        super.loadPage(itemsTotal, refresh, callback)

        WebApiManager.getWebApi().getFavoriteBeats(UserUtil.getUserId(), itemsTotal, 20, FavoriteBeatsCallback(callback, refresh))
    }

    override fun onBeatFavoriteChanged(beat: Beat) {
        // A newly favorited beat is inserted at the top, and an unfavorited one is removed.
        if (beat.isFavorite) {
            adapter?.addBeat(beat, 0)
        } else {
            adapter?.removeBeat(beat)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun isPaginated(): Boolean {
        return true
    }

}
