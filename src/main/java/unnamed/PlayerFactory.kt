/*
 * Builds SimpleExoPlayer instances for videos shown inside screens and records each one in a weak
 * set. That set lets reset pause all players but one, and it does not keep alive a player dropped
 * without detach. prepare attaches a listener and the media; detach undoes this and releases the
 * player.
 */
package unnamed

import android.content.Context
import android.util.Log
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.TrackSelector
import java.util.Collections
import java.util.WeakHashMap

/**
 * Makes the ExoPlayer instances that play videos inside the feed and onboarding screens, and keeps
 * track of them so that starting one playback pauses the others.
 */
object PlayerFactory {

    private const val TAG = "PlayerFactory"

    /**
     * Weak keys: the set holds a player only as long as something else does, and detach removes it
     * explicitly.
     */
    private val players: MutableSet<SimpleExoPlayer> = Collections.newSetFromMap(WeakHashMap())

    /** A new player, or null when none can be made on this device. */
    @JvmStatic
    fun create(context: Context): SimpleExoPlayer? = try {
        SimpleExoPlayer.Builder(context).build().also { players += it }
    } catch (e: RuntimeException) {
        Log.e(TAG, "cannot create a player", e)
        null
    }

    @JvmStatic
    fun createPlayer(context: Context): SimpleExoPlayer? = create(context)

    /** A new player that picks its tracks with [trackSelector]. */
    @JvmStatic
    fun newSimplePlayer(context: Context, trackSelector: TrackSelector): SimpleExoPlayer =
        SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).build().also { players += it }

    /** Sets [url] as the player's media and prepares it; [listener] hears the player's events. */
    @JvmStatic
    fun prepare(player: SimpleExoPlayer, url: String?, isOwnTrack: Boolean, listener: Player.EventListener?) {
        Log.d(TAG, "prepare ${if (isOwnTrack) "own " else ""}video $url")
        // The listener is attached before prepare so that it hears the preparation's own state
        // changes.
        listener?.let { player.addListener(it) }
        // A null url becomes an empty URI instead of failing here.
        player.setMediaItem(MediaItem.fromUri(url.orEmpty()))
        player.prepare()
    }

    @JvmStatic
    fun preparePlayer(player: SimpleExoPlayer, url: String?, isOwnTrack: Boolean, listener: Player.EventListener?) =
        prepare(player, url, isOwnTrack, listener)

    /** Stops and releases [player] after removing [listener]; a null player is ignored. */
    @JvmStatic
    fun detach(player: SimpleExoPlayer?, listener: Player.EventListener?) {
        player ?: return
        // The listener is removed first so that it hears nothing from stop and release.
        listener?.let { player.removeListener(it) }
        player.stop()
        player.release()
        players -= player
    }

    @JvmStatic
    fun releasePlayer(player: SimpleExoPlayer?, listener: Player.EventListener?) = detach(player, listener)

    /** Pauses every player made here (the main audio player is about to play). */
    @JvmStatic
    fun reset() = reset(null)

    /** Pauses every player made here except [keep]. */
    @JvmStatic
    fun reset(keep: SimpleExoPlayer?) {
        // Players are compared by identity, so with keep null every player is paused. Pausing
        // keeps the media loaded, so a paused player resumes where it was. stopAll and
        // stopAllExcept behave the same way.
        players.filter { it !== keep }.forEach { it.playWhenReady = false }
    }

    @JvmStatic
    fun stopAll() = reset(null)

    @JvmStatic
    fun stopAllExcept(keep: SimpleExoPlayer?) = reset(keep)
}
