/*
 * Confirmation-dialog listener that sends the remove-from-favorites request only on the positive
 * button and reuses the given toggle callback for the result.
 */
package com.zenratra.battleme.section.studio.beat

import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.rest.WebApiManager

import unnamed.SimpleDialogListener
import unnamed.UserUtil

class RemoveFavoriteCallback(private val beat: Beat, private val favoriteCallback: FavoriteToggleCallback) : SimpleDialogListener() {
    override fun onPositiveClick(result: Boolean) {
        WebApiManager.getWebApi().removeBeatFromFavorites(UserUtil.getUserId(), beat.id, favoriteCallback)
    }

}
