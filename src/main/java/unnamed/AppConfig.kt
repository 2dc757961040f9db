/*
 * One object for the whole process holds the player's state: the queue, the current item, the last
 * reported PlayerState, the loading flag, the position and the duration. Commands leave as
 * start-service intents for MainPlaybackMediaService. The service answers with local broadcasts,
 * which the receiver turns into onState and onTick; these update the fields and notify the
 * PlayerStateListener and PlaybackListener lists. The receiver is registered on the first listener
 * or command, so a broadcast sent before that is missed. The fields have no locks.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenratra.battleme.v2.model.Battle
import com.zenratra.battleme.v2.model.Beat
import com.zenratra.battleme.v2.model.DraftItem
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.Track
import com.zenratra.battleme.v2.model.isSameUidItem
import com.zenratra.battleme.v2.model.news.Feed
import com.zenratra.battleme.v2.model.playback.PlayerState
import com.zenratra.battleme.v2.service.MainPlaybackMediaService
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's side of the main player. It tells MainPlaybackMediaService what to play (start
 * commands), follows what the service reports (its local state and tick broadcasts) and hands that
 * on to the [PlayerStateListener]s: the player panel, the feed views, the screens. Videos that the
 * feed plays in its own ExoPlayer report here too (onPlaying, onPaused, onCompleted, onError), so
 * that every view shows one current item.
 */
object AppConfig {

    private const val TAG = "AppConfig"

    /**
     * Copy-on-write lists let a listener remove itself inside a callback without breaking the loop
     * that is notifying it.
     */
    private val listeners = CopyOnWriteArrayList<PlayerStateListener>()
    /**
     * playNext and playPrevious step through this list. Playing an item that is not in it replaces
     * the whole list with that one item.
     */
    private var queue: List<PlaybackItem> = emptyList()
    private var currentItem: PlaybackItem? = null
    /**
     * Reused for every later play from the queue, so next and previous keep the section the
     * playback first started from.
     */
    private var startSection: PlaybackStartSection? = null
    /**
     * Null until the service reports a state, and again after release.
     */
    private var state: PlayerState? = null
    private var loading = false
    /**
     * Milliseconds kept in an Int, which holds up to about 24.8 days.
     */
    private var positionMs = 0
    private var durationMs = 0
    private var autoNext = true
    /**
     * Ensures ensureReceiver registers the receiver only once for the process.
     */
    private var receiverRegistered = false

    /** The player itself, for callers that reach it as a manager. */
    @JvmStatic
    val playbackManager: AppConfig
        get() = this

    /**
     * The context is read on each use, so this object never stores a Context.
     */
    private val context: Context
        get() = ResourceHelper.context

    /** The screen's height, as the newer dialogs size their parts by it. */
    @JvmStatic
    fun screenHeight(): Pixels = Pixels(context.resources.displayMetrics.heightPixels)

    /** A size in pixels. */
    class Pixels(private val pixels: Int) {
        fun value(): Int = pixels
    }

    // region listeners

    @JvmStatic
    fun addListener(listener: PlayerStateListener) {
        // Adding a listener also starts listening to the service, so it hears state changes even
        // before any command is sent.
        ensureReceiver()
        // Adding the same listener twice keeps a single entry, so it is notified only once.
        if (!listeners.contains(listener)) listeners += listener
    }

    @JvmStatic
    fun removeListener(listener: PlayerStateListener) {
        listeners -= listener
    }

    private fun notifyAll(call: PlayerStateListener.() -> Unit) {
        listeners.forEach { it.call() }
    }

    /**
     * Kept apart from listeners. PlaybackListeners receive one onPlayback* call for each state and
     * each seek or tick.
     */
    private val playbackListeners = CopyOnWriteArrayList<PlaybackListener>()

    /** [listener] hears the onPlayback* events (start, pause, stop, seek, progress, end, error). */
    @JvmStatic
    fun addListener(listener: PlaybackListener) {
        ensureReceiver()
        if (!playbackListeners.contains(listener)) playbackListeners += listener
    }

    @JvmStatic
    fun removeListener(listener: PlaybackListener) {
        playbackListeners -= listener
    }

    /**
     * Turns a service state into a single PlaybackListener call per listener. The item passed may
     * be null.
     */
    private fun notifyPlaybackListeners(newState: PlayerState, item: PlaybackItem?) {
        playbackListeners.forEach {
            when (newState) {
                PlayerState.TRACK_STARTED_PREPARING -> it.onPlaybackLoading(item)
                PlayerState.TRACK_STARTED_PLAYING, PlayerState.TRACK_RESUMED -> it.onPlaybackStart(item)
                PlayerState.TRACK_PAUSED -> it.onPlaybackPause(item)
                PlayerState.TRACK_STOPPED_PLAYING -> it.onPlaybackStop(item)
                PlayerState.TRACK_FINISHED_PLAYING -> it.onPlaybackComplete(item)
                PlayerState.TRACK_ERROR -> it.onPlaybackError(item)
            }
        }
    }

    // endregion

    // region state

    @JvmStatic
    fun playingItem(): PlaybackItem? = currentItem

    @JvmStatic
    fun getCurrentItem(): PlaybackItem? = currentItem

    /** Makes [item] the current one (a video the feed plays itself), telling the listeners. */
    @JvmStatic
    fun setCurrentItem(item: PlaybackItem?) {
        // Items that are equal by equals count as no change. Listeners are not told twice, and the
        // position is kept.
        if (item == currentItem) return
        currentItem = item
        // A new item starts at 0 until the service's first tick arrives.
        positionMs = 0
        notifyAll { onPlaybackChanged(item) }
    }

    /**
     * Only the playing states count. Loading is tracked on its own, so an item that is still being
     * prepared is not playing.
     */
    @JvmStatic
    fun isPlaying(): Boolean = state == PlayerState.TRACK_STARTED_PLAYING || state == PlayerState.TRACK_RESUMED

    /** Whether [item] is the current item and it plays. */
    @JvmStatic
    fun isPlaying(item: PlaybackItem?): Boolean = item != null && item.uid == currentItem?.uid && isPlaying()

    @JvmStatic
    fun isLoading(): Boolean = loading

    /**
     * Lets callers set the flag without sending a command. onState clears it on any report other
     * than preparing.
     */
    @JvmStatic
    fun setLoading(value: Boolean) {
        loading = value
    }

    @JvmStatic
    fun isPaused(): Boolean = state == PlayerState.TRACK_PAUSED || state == PlayerState.TRACK_STOPPED_PLAYING

    @JvmStatic
    fun isCompleted(): Boolean = state == PlayerState.TRACK_FINISHED_PLAYING

    /** Position of the current item in milliseconds. */
    @JvmStatic
    fun currentPosition(): Int = positionMs

    @JvmStatic
    fun getPosition(): Int = positionMs

    @JvmStatic
    fun getCurrentPosition(): Int = positionMs

    /** Length of the current item in milliseconds (0 while unknown). */
    @JvmStatic
    fun duration(): Int = durationMs

    @JvmStatic
    fun getDuration(): Int = durationMs

    /** Whether a finished item is followed by the next one of the queue. */
    @JvmStatic
    fun setAutoNext(value: Boolean) {
        autoNext = value
    }

    /** True while [item] (the same item, and the same side of a battle) is the one playing. */
    @JvmStatic
    fun canPlay(item: PlaybackItem?): Boolean = item != null && item == currentItem && isPlaying()

    /**
     * Which part of [feed] the player holds: -1 when it holds none of it (or has stopped, finished
     * or failed), the side for a battle, otherwise 0.
     */
    @JvmStatic
    fun getPlayingIndex(feed: Any?): Int {
        // With no current item, the player holds no part of any feed.
        val item = currentItem ?: return -1
        // A value that is not a Feed, or a Feed with no uid, gives -1.
        val uid = (feed as? Feed)?.uid ?: return -1
        if (uid.isEmpty() || item.uid != uid) return -1
        // A finished, failed or never-reported state still counts while loading is set, because a
        // new start sets loading before the service reports anything.
        if (state == null || state == PlayerState.TRACK_FINISHED_PLAYING || state == PlayerState.TRACK_ERROR) {
            if (!loading) return -1
        }
        // Example: a matching battle feed on side 1 while TRACK_PAUSED returns 1. A matching track
        // feed returns 0. The same battle after TRACK_FINISHED_PLAYING with no new start returns
        // -1.
        return item.battleWrapper?.battleTrackIndex ?: 0
    }

    @JvmStatic
    fun getPlaybackIndex(feed: Any?): Int = getPlayingIndex(feed)

    /** The player holds [track] (alone or as a side of a battle). */
    @JvmStatic
    fun isCurrentTrack(track: Track?): Boolean {
        val uid = track?.uid ?: return false
        // For a battle, currentTrack is the side now selected, so the other side's track does not
        // match.
        return currentItem?.currentTrack?.uid == uid
    }

    // endregion

    // region commands

    /** Plays [item] from [startPositionMs]; [section] is where the playback was started. */
    @JvmStatic
    @JvmOverloads
    fun play(item: PlaybackItem, section: PlaybackStartSection?, startPositionMs: Long = 0L) =
        startItem(item, section, startPositionMs, false)

    /** Plays [item]; [force] starts it over even while the service still prepares it. */
    private fun startItem(item: PlaybackItem, section: PlaybackStartSection?, startPositionMs: Long, force: Boolean) {
        // The service resumes its own item only while that one is loaded: after an error it has
        // to load it again.
        val reload = force || (state == PlayerState.TRACK_ERROR && item == currentItem)
        // An item already in the queue keeps the queue, so next and previous still work. Any other
        // item becomes a queue of one.
        if (queue.none { it == item }) queue = listOf(item)
        startSection = section
        PlaybackCoordinator.setStartSection(section)
        // The current item is set before the command is sent, so listeners switch to it at once.
        // loading stays true until the service reports playing, paused, finished or an error.
        setCurrentItem(item)
        loading = true
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_START) {
            putExtra(MainPlaybackMediaService.EXTRA_PLAYBACK_ITEM, item)
            putExtra(MainPlaybackMediaService.EXTRA_PLAY_START_POSITION_MS, startPositionMs)
            // Example: playing the same item again after TRACK_ERROR sends reload true, so the
            // service loads it afresh. A different item after an error sends reload false unless
            // force is set.
            putExtra(MainPlaybackMediaService.EXTRA_CACHE_PLAY_FORCE, reload)
        }
    }

    /** Plays [tracks] one after another from the first. */
    @JvmStatic
    fun playTracks(tracks: List<Track>?) {
        // A null or empty list does nothing and leaves the old queue in place.
        val items = tracks.orEmpty().map { PlaybackItem(it) }
        if (items.isEmpty()) return
        queue = items
        // The section used is the last one stored, not a new one.
        play(items[0], startSection)
    }

    /** Plays the current item again (after a start command from the notification). */
    @JvmStatic
    fun startPlaying() {
        // With no current item, nothing plays.
        currentItem?.let { play(it, startSection) }
    }

    /** The other side of a battle, or the next item of the queue. */
    @JvmStatic
    fun playNext() {
        val item = currentItem ?: return
        val battle = item.battleWrapper
        // A battle on side 0 that has two or more tracks moves to side 1 before the queue
        // advances. battleTrackIndex is changed on the item itself, so every holder of that object
        // sees side 1.
        if (battle != null && battle.battleTrackIndex == 0 && battle.battle.tracks.size > 1) {
            battle.battleTrackIndex = 1
            play(item, startSection)
            return
        }
        // Example: with queue [A, B, C], B current plays C. With C current, getOrNull returns null
        // and nothing plays.
        val index = queue.indexOf(item)
        queue.getOrNull(index + 1)?.let { play(it, startSection) }
    }

    /** The first side of a battle, or the previous item of the queue. */
    @JvmStatic
    fun playPrevious() {
        val item = currentItem ?: return
        val battle = item.battleWrapper
        // Any later side goes back to side 0 instead of stepping back through the queue.
        if (battle != null && battle.battleTrackIndex > 0) {
            battle.battleTrackIndex = 0
            play(item, startSection)
            return
        }
        val index = queue.indexOf(item)
        // An index of 0, or -1 when the item is not in the queue, does nothing.
        if (index > 0) play(queue[index - 1], startSection)
    }

    @JvmStatic
    fun hasNext(): Boolean {
        val item = currentItem ?: return false
        val battle = item.battleWrapper
        if (battle != null && battle.battleTrackIndex == 0 && battle.battle.tracks.size > 1) return true
        // Example: for a queue of 3, index 1 lies in 0..1 and gives true, while index 2 gives
        // false. For a single item the range 0 until 0 is empty.
        return queue.indexOf(item) in 0 until queue.size - 1
    }

    @JvmStatic
    fun pause() = pause(true)

    /** Pauses; [notify] = false keeps the notification as it is. */
    @JvmStatic
    fun pause(notify: Boolean) {
        // The notify flag rides along as an extra, and the service decides what happens to the
        // notification.
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_PAUSE) {
            putExtra(MainPlaybackMediaService.EXTRA_MAIN_PLAYER_PAUSE_NOTIFY, notify)
        }
    }

    @JvmStatic
    fun resume() {
        // No extras are sent; the service resumes the item it already holds.
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_RESUME) {}
    }

    /**
     * Resumes the current item where it stands when [fromCurrentPosition] and no [startPosition]
     * is given; otherwise plays it again from [startPosition].
     */
    @JvmStatic
    fun resume(fromCurrentPosition: Boolean, startPosition: Long) {
        val item = currentItem
        // Example: resume(true, 0) resumes in place. resume(true, 5000) or resume(false, 0)
        // restart the current item from that position through play. With no current item, only a
        // bare resume command is sent.
        if (item == null || (fromCurrentPosition && startPosition <= 0L)) {
            resume()
        } else {
            play(item, startSection, startPosition)
        }
    }

    /** Plays the current item again if it stands still, pauses it if it plays. */
    @JvmStatic
    fun play() {
        // A toggle decided by the last reported state, so during loading it sends resume, not
        // pause.
        if (isPlaying()) pause() else resume()
    }

    @JvmStatic
    fun seekTo(ms: Int) {
        // The position is set at once, so readers see the new value before the service's next
        // tick.
        positionMs = ms
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_SEEK) {
            putExtra(MainPlaybackMediaService.EXTRA_PLAYER_SEEK_NEW_POSITION, ms)
        }
        // PlaybackListeners hear of the seek at once. PlayerStateListeners get the new position
        // only with the next tick.
        playbackListeners.forEach { it.onPlaybackSeek(currentItem) }
    }

    /** Seeks the current item to [positionMs] (a comment's timecode); [fromUser] is not used by the player. */
    @JvmStatic
    fun seekTo(fromUser: Boolean, positionMs: Long) = seekTo(positionMs.toInt())

    @JvmStatic
    fun seek(ms: Int) = seekTo(ms)

    /** Stops what plays (it stays the current item, ready to resume). */
    @JvmStatic
    fun stopPlayback() {
        // A pause is sent only while playing or loading, so a player that is paused or idle gets
        // no command.
        if (isPlaying() || loading) pause()
    }

    /** Lets the current item go: playback stops and the player holds nothing. */
    @JvmStatic
    fun release() {
        stopPlayback()
        // The fields are reset before setCurrentItem(null), so listeners told of the change
        // already see no state, no loading and no duration. setCurrentItem also sets the position
        // back to 0.
        state = null
        loading = false
        durationMs = 0
        setCurrentItem(null)
    }

    // region what the other screens call

    @JvmField
    val instance: AppConfig = this

    @JvmStatic
    fun isItemPlaying(item: PlaybackItem?): Boolean = isPlaying(item)

    /** The player holds [track], [battle] or [beat] (it may be paused). */
    @JvmStatic
    fun isCurrentItem(track: Track?, battle: Battle?, beat: Beat?): Boolean =
        isPlayingItem(track, battle) || (beat != null && currentItem?.beat?.id == beat.id)

    /** The player holds [track] or [battle] (it may be paused). */
    @JvmStatic
    fun isPlayingItem(track: Track?, battle: Battle?): Boolean =
        (track != null && isCurrentTrack(track)) || (battle != null && battle.uid.isNotEmpty() && currentItem?.battleWrapper?.battle?.uid == battle.uid)

    @JvmStatic
    fun currentItem(): PlaybackItem? = currentItem

    /** Track id of what plays (the side of a battle), -1 for none. */
    @JvmStatic
    fun getPlayingTrackId(): Int = currentItem?.currentTrackId ?: -1

    /**
     * The player holds [track]: in [item] when it is given, otherwise in its current item; with a
     * [battle], as a side of that battle.
     */
    @JvmStatic
    fun isCurrentTrack(track: Track?, battle: Battle?, item: PlaybackItem?): Boolean {
        val uid = track?.uid ?: return false
        val held = item ?: currentItem ?: return false
        if (battle != null && held.battleWrapper?.battle?.uid != battle.uid) return false
        return uid.isNotEmpty() && held.currentTrack?.uid == uid
    }

    /**
     * Bit 2 of mask drops the battle and bit 4 drops the item, each then treated as null. player
     * and marker are ignored. Example: mask 6 checks the track against the current item only.
     */
    @JvmStatic
    fun `isCurrentTrack$default`(player: AppConfig?, track: Track?, battle: Battle?, item: PlaybackItem?, mask: Int, marker: Any?): Boolean =
        isCurrentTrack(track, if (mask and 2 != 0) null else battle, if (mask and 4 != 0) null else item)

    /** Plays [beat] (its preview). */
    @JvmStatic
    fun play(beat: Beat) = play(PlaybackItem(beat = beat), null)

    /**
     * Beats and drafts start with no section, so the section stored before is replaced with null.
     */
    @JvmStatic
    fun playBeat(beat: Beat) = play(beat)

    /** Plays [draft] (its recording). */
    @JvmStatic
    fun play(draft: DraftItem) = play(PlaybackItem(draft = draft), null)

    /** Plays the current item: from where it stands when [fromCurrentPosition], otherwise from [startPosition]. */
    @JvmStatic
    fun play(fromCurrentPosition: Boolean, startPosition: Long) = resume(fromCurrentPosition, startPosition)

    /**
     * Bit 1 of mask defaults fromCurrentPosition to true and bit 2 defaults startPosition to 0.
     * With mask 3, the call resumes in place.
     */
    @JvmStatic
    fun `play$default`(player: AppConfig?, fromCurrentPosition: Boolean, startPosition: Long, mask: Int, marker: Any?) =
        resume(if (mask and 1 != 0) true else fromCurrentPosition, if (mask and 2 != 0) 0L else startPosition)

    /**
     * Same mask rules as play$default.
     */
    @JvmStatic
    fun `resume$default`(player: AppConfig?, fromCurrentPosition: Boolean, startPosition: Long, mask: Int, marker: Any?) =
        `play$default`(player, fromCurrentPosition, startPosition, mask, marker)

    @JvmStatic
    fun `resumePlayback$default`(player: AppConfig?, fromCurrentPosition: Boolean, startPosition: Long, mask: Int, marker: Any?) =
        `play$default`(player, fromCurrentPosition, startPosition, mask, marker)

    /**
     * Bit 1 of mask makes notify true. player and marker are ignored.
     */
    @JvmStatic
    fun `pause$default`(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = pause(if (mask and 1 != 0) true else notify)

    @JvmStatic
    fun `pausePlayback$default`(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    /**
     * Plays [track] from [startPositionMs]; [playImmediately] starts it over even while the player
     * still prepares it.
     */
    @JvmStatic
    fun playTrack(track: Track, section: PlaybackStartSection?, playImmediately: Boolean, startPositionMs: Long) =
        startItem(PlaybackItem(track), section, startPositionMs, playImmediately)

    @JvmStatic
    fun playTrack(track: Track, section: PlaybackStartSection?, playImmediately: Boolean) = playTrack(track, section, playImmediately, 0L)

    @JvmStatic
    fun playTrack(track: Track, section: PlaybackStartSection?) = playTrack(track, section, false, 0L)

    /**
     * Bit 4 of mask defaults playImmediately to false and bit 8 defaults startPositionMs to 0.
     * Mask 12 behaves like playTrack(track, section).
     */
    @JvmStatic
    fun `playTrack$default`(
        player: AppConfig?, track: Track, section: PlaybackStartSection?, playImmediately: Boolean, startPositionMs: Long, mask: Int, marker: Any?
    ) = playTrack(track, section, if (mask and 4 != 0) false else playImmediately, if (mask and 8 != 0) 0L else startPositionMs)

    @JvmStatic
    fun playFrom(track: Track, section: PlaybackStartSection?, playImmediately: Boolean, startPositionMs: Long) =
        playTrack(track, section, playImmediately, startPositionMs)

    @JvmStatic
    fun `playFrom$default`(
        player: AppConfig?, track: Track, section: PlaybackStartSection?, playImmediately: Boolean, startPositionMs: Long, mask: Int, marker: Any?
    ) = `playTrack$default`(player, track, section, playImmediately, startPositionMs, mask, marker)

    /** Plays side [trackIndex] of [battle]; [playImmediately] as for [playTrack]. */
    @JvmStatic
    fun playBattle(battle: Battle, section: PlaybackStartSection?, trackIndex: Int = 0, playImmediately: Boolean = false) =
        startItem(PlaybackItem(battle, trackIndex), section, 0L, playImmediately)

    /**
     * Bit 4 of mask defaults trackIndex to 0 and bit 8 defaults playImmediately to false. A battle
     * always starts at position 0.
     */
    @JvmStatic
    fun `playBattle$default`(
        player: AppConfig?, battle: Battle, section: PlaybackStartSection?, trackIndex: Int, playImmediately: Boolean, mask: Int, marker: Any?
    ) = playBattle(battle, section, if (mask and 4 != 0) 0 else trackIndex, if (mask and 8 != 0) false else playImmediately)

    @JvmStatic
    fun stop() = stopPlayback()

    /**
     * The screens that play or record sound of their own (the studio, the lyrics editor, a
     * rewarded ad, easy mix, a finished judge session, a beat opened in the notepad) pause the
     * main player when they open, under these names.
     */
    @JvmStatic
    fun refresh() = pause()

    /**
     * These entries ignore player and marker, then pause, with notify made true when bit 1 of mask
     * is set.
     */
    @JvmStatic
    fun `refresh$default`(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    @JvmStatic
    fun `update$default`(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    @JvmStatic
    fun `updateAdCounter$default`(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    @JvmStatic
    fun `init$default`(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    @JvmStatic
    fun onEasyMixBeatChosen(player: AppConfig?, notify: Boolean, mask: Int, marker: Any?) = `pause$default`(player, notify, mask, marker)

    /** Whether a track that cannot be played is reported to the user (the show-play-error setting). */
    @JvmStatic
    fun isReviewTrackAllowed(): Boolean = PrefsHelper.getInstance().getBoolean(PrefsHelper.keyShowPlayError, false)

    // endregion

    private fun send(action: String, extras: Intent.() -> Unit) {
        // The receiver is registered first, so the service's answer to this command is heard.
        ensureReceiver()
        // An explicit intent aimed at the service class, carrying the action and the extras the
        // caller added.
        val intent = Intent(context, MainPlaybackMediaService::class.java).setAction(action).apply(extras)
        try {
            context.startService(intent)
        } catch (e: RuntimeException) {
            // Starting a service is refused while the app is in the background.
            Log.w(TAG, "cannot start the player service for $action", e)
        }
    }

    // endregion

    // region what the players report

    @JvmStatic
    fun onPlaying(item: PlaybackItem?) = onState(PlayerState.TRACK_STARTED_PLAYING, item)

    @JvmStatic
    fun onPaused(item: PlaybackItem?) = onState(PlayerState.TRACK_PAUSED, item)

    @JvmStatic
    fun onCompleted(item: PlaybackItem?) = onState(PlayerState.TRACK_FINISHED_PLAYING, item)

    @JvmStatic
    fun onError(item: PlaybackItem?) = onState(PlayerState.TRACK_ERROR, item)

    private fun onState(newState: PlayerState, reported: PlaybackItem?) {
        // The service parcels the item, so the reported one is a copy: the current instance is
        // kept when both hold the same content.
        val item = if (reported != null && !reported.isSameUidItem(currentItem)) reported else currentItem ?: reported
        // Equal items skip setCurrentItem, so the position and listeners are not reset by a
        // repeated report.
        if (item !== currentItem && item != currentItem) setCurrentItem(item)
        state = newState
        when (newState) {
            PlayerState.TRACK_STARTED_PREPARING -> {
                loading = true
                // The duration is cleared while preparing, so an old length is not shown before
                // the next tick supplies one.
                durationMs = 0
                item?.let { notifyAll { onPlaybackLoading(it) } }
            }
            PlayerState.TRACK_STARTED_PLAYING, PlayerState.TRACK_RESUMED -> {
                loading = false
                item?.let { notifyAll { onPlaybackResumed(it) } }
            }
            PlayerState.TRACK_PAUSED, PlayerState.TRACK_STOPPED_PLAYING -> {
                loading = false
                // Both paused and stopped reach PlayerStateListeners as onPlaybackPrepared.
                item?.let { notifyAll { onPlaybackPrepared(it) } }
            }
            PlayerState.TRACK_FINISHED_PLAYING -> {
                loading = false
                item?.let { notifyAll { onPlaybackCompleted(it) } }
            }
            PlayerState.TRACK_ERROR -> {
                loading = false
                // An error is passed on even when there is no item, unlike the other states.
                notifyAll { onPlaybackError(item) }
            }
        }
        // Every report ends in onPlaybackUpdated after its state-specific call, then the
        // PlaybackListeners hear it.
        notifyAll { onPlaybackUpdated(item) }
        notifyPlaybackListeners(newState, item)
        // Auto-advance starts only after all listeners have heard of the finish. A battle on side
        // 0 goes on to side 1 before the queue moves.
        if (newState == PlayerState.TRACK_FINISHED_PLAYING && autoNext && hasNext()) playNext()
    }

    private fun onTick(positionMs: Int, durationMs: Int) {
        // A negative position is clamped to 0. A duration of 0 or less, including the -1 used for
        // a missing extra, keeps the last known one. Example: a tick of (1500, -1) with 180000
        // stored leaves the duration at 180000.
        this.positionMs = positionMs.coerceAtLeast(0)
        if (durationMs > 0) this.durationMs = durationMs
        val item = currentItem
        notifyAll { onPlaybackProgress(item, this@AppConfig.positionMs, this@AppConfig.durationMs) }
        // PlaybackListener takes the duration before the position, the reverse order of the
        // PlayerStateListener call.
        playbackListeners.forEach { it.onPlaybackProgress(item, this.durationMs, this.positionMs) }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The item is read before the action is checked; tick broadcasts do not use it.
            val item: PlaybackItem? = intent.getParcelableExtra(MainPlaybackMediaService.EXTRA_PLAYBACK_ITEM)
            when (intent.action) {
                MainPlaybackMediaService.ACTION_MAIN_PLAYER_STATE_CHANGED -> {
                    val name = intent.getStringExtra(MainPlaybackMediaService.EXTRA_PLAYER_STATE) ?: return
                    // A missing or unknown state name drops the broadcast, where valueOf would
                    // throw instead.
                    val newState = PlayerState.values().firstOrNull { it.name == name } ?: return
                    onState(newState, item)
                }
                MainPlaybackMediaService.ACTION_MAIN_PLAYER_TICK -> onTick(
                    intent.getIntExtra(MainPlaybackMediaService.EXTRA_PLAYER_TICK_POSITION_MS, 0),
                    intent.getIntExtra(MainPlaybackMediaService.EXTRA_PLAYER_TICK_DURATION_MS, -1)
                )
            }
        }
    }

    /**
     * Synchronized so that two threads making their first call at the same time cannot register
     * the receiver twice.
     */
    @Synchronized
    private fun ensureReceiver() {
        if (receiverRegistered) return
        val filter = IntentFilter().apply {
            addAction(MainPlaybackMediaService.ACTION_MAIN_PLAYER_STATE_CHANGED)
            addAction(MainPlaybackMediaService.ACTION_MAIN_PLAYER_TICK)
        }
        // This object never unregisters the receiver, so it stays registered with the process-wide
        // LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        receiverRegistered = true
    }

    // endregion
}
