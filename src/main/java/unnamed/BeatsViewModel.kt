/*
 * Reads the screen's mode from the argument bundle on every call and caches nothing. A null bundle
 * makes every check false, so the screen is then unrestricted.
 */
package unnamed

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Written for the recovered code, whose copy was lost: what the beat screen was opened for, read
 * from its arguments: a new battle call, an answer to an invite, a battle against a chosen
 * opponent, a tournament entry, or a video. For any of these the screen is restricted to picking
 * a beat (no masterclasses, no uploads).
 */
class BeatsViewModel(private val args: Bundle?) : ViewModel() {

    /**
     * The factory hands the bundle to the model, because ViewModelProvider can only build a model
     * through a factory.
     */
    class Factory(private val args: Bundle?) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = BeatsViewModel(args) as T
    }

    /**
     * A missing key or a null bundle both give -1, and only positive ids count as set.
     */
    private val inviteId: Int
        get() = args?.getInt("EXTRA_INVITE_ID", -1) ?: -1

    private val opponentId: Int
        get() = args?.getInt("EXTRA_OPPONENT_ID", -1) ?: -1

    /** A new battle (or feat) call is being made. */
    fun hasCall(): Boolean = args?.getBoolean("EXTRA_CREATE_BATTLE", false) == true

    fun isFeat(): Boolean = args?.getBoolean("EXTRA_FEAT", false) == true

    /**
     * A tournament is marked by the id string being present, whatever its value.
     */
    fun isTournament(): Boolean = args?.getString("EXTRA_TOURNAMENT_ID") != null

    fun isVideo(): Boolean = args?.getBoolean("EXTRA_VIDEO", false) == true

    /** The track answers an invite. */
    fun canRespond(): Boolean = inviteId > 0

    /** The opponent is chosen: a beat is selected, or the track is recorded. */
    fun canSelect(): Boolean = opponentId > 0 && inviteId <= 0

    /**
     * A worked case: opponent id 7 and invite id 3 make canRespond true and canSelect false.
     * Opponent id 7 with no invite makes canSelect true. isRestricted is true in both cases.
     */
    fun isRestricted(): Boolean = hasCall() || isTournament() || canRespond() || canSelect() || isVideo()
}
