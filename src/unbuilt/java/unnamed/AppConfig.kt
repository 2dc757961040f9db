package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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

    private val listeners = CopyOnWriteArrayList<PlayerStateListener>()
    private var queue: List<PlaybackItem> = emptyList()
    private var currentItem: PlaybackItem? = null
    private var startSection: PlaybackStartSection? = null
    private var state: PlayerState? = null
    private var loading = false
    private var positionMs = 0
    private var durationMs = 0
    private var autoNext = true
    private var receiverRegistered = false

    /** The player itself, for callers that reach it as a manager. */
    @JvmStatic
    val playbackManager: AppConfig
        get() = this

    private val context: Context
        get() = ResourceHelper.context

    // region listeners

    @JvmStatic
    fun addListener(listener: PlayerStateListener) {
        ensureReceiver()
        if (!listeners.contains(listener)) listeners += listener
    }

    @JvmStatic
    fun removeListener(listener: PlayerStateListener) {
        listeners -= listener
    }

    private fun notifyAll(call: PlayerStateListener.() -> Unit) {
        listeners.forEach { it.call() }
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
        if (item == currentItem) return
        currentItem = item
        positionMs = 0
        notifyAll { onPlaybackChanged(item) }
    }

    @JvmStatic
    fun isPlaying(): Boolean = state == PlayerState.TRACK_STARTED_PLAYING || state == PlayerState.TRACK_RESUMED

    /** Whether [item] is the current item and it plays. */
    @JvmStatic
    fun isPlaying(item: PlaybackItem?): Boolean = item != null && item.uid == currentItem?.uid && isPlaying()

    @JvmStatic
    fun isLoading(): Boolean = loading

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
        val item = currentItem ?: return -1
        val uid = (feed as? Feed)?.uid ?: return -1
        if (uid.isEmpty() || item.uid != uid) return -1
        if (state == null || state == PlayerState.TRACK_FINISHED_PLAYING || state == PlayerState.TRACK_ERROR) {
            if (!loading) return -1
        }
        return item.battleWrapper?.battleTrackIndex ?: 0
    }

    /** The player holds [track] (alone or as a side of a battle). */
    @JvmStatic
    fun isCurrentTrack(track: Track?): Boolean {
        val uid = track?.uid ?: return false
        return currentItem?.currentTrack?.uid == uid
    }

    // endregion

    // region commands

    /** Plays [item] from [startPositionMs]; [section] is where the playback was started. */
    @JvmStatic
    @JvmOverloads
    fun play(item: PlaybackItem, section: PlaybackStartSection?, startPositionMs: Long = 0L) {
        if (queue.none { it == item }) queue = listOf(item)
        startSection = section
        PlaybackCoordinator.setStartSection(section)
        setCurrentItem(item)
        loading = true
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_START) {
            putExtra(MainPlaybackMediaService.EXTRA_PLAYBACK_ITEM, item)
            putExtra(MainPlaybackMediaService.EXTRA_PLAY_START_POSITION_MS, startPositionMs)
        }
    }

    /** Plays [tracks] one after another from the first. */
    @JvmStatic
    fun playTracks(tracks: List<Track>?) {
        val items = tracks.orEmpty().map { PlaybackItem(it) }
        if (items.isEmpty()) return
        queue = items
        play(items[0], startSection)
    }

    /** Plays the current item again (after a start command from the notification). */
    @JvmStatic
    fun startPlaying() {
        currentItem?.let { play(it, startSection) }
    }

    /** The other side of a battle, or the next item of the queue. */
    @JvmStatic
    fun playNext() {
        val item = currentItem ?: return
        val battle = item.battleWrapper
        if (battle != null && battle.battleTrackIndex == 0 && battle.battle.tracks.size > 1) {
            battle.battleTrackIndex = 1
            play(item, startSection)
            return
        }
        val index = queue.indexOf(item)
        queue.getOrNull(index + 1)?.let { play(it, startSection) }
    }

    /** The first side of a battle, or the previous item of the queue. */
    @JvmStatic
    fun playPrevious() {
        val item = currentItem ?: return
        val battle = item.battleWrapper
        if (battle != null && battle.battleTrackIndex > 0) {
            battle.battleTrackIndex = 0
            play(item, startSection)
            return
        }
        val index = queue.indexOf(item)
        if (index > 0) play(queue[index - 1], startSection)
    }

    @JvmStatic
    fun hasNext(): Boolean {
        val item = currentItem ?: return false
        val battle = item.battleWrapper
        if (battle != null && battle.battleTrackIndex == 0 && battle.battle.tracks.size > 1) return true
        return queue.indexOf(item) in 0 until queue.size - 1
    }

    /** Pauses; [notify] = false keeps the notification as it is. */
    @JvmStatic
    @JvmOverloads
    fun pause(notify: Boolean = true) {
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_PAUSE) {
            putExtra(MainPlaybackMediaService.EXTRA_MAIN_PLAYER_PAUSE_NOTIFY, notify)
        }
    }

    @JvmStatic
    fun resume() {
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_RESUME) {}
    }

    /**
     * Resumes the current item where it stands when [fromCurrentPosition] and no [startPosition]
     * is given; otherwise plays it again from [startPosition].
     */
    @JvmStatic
    fun resume(fromCurrentPosition: Boolean, startPosition: Long) {
        val item = currentItem
        if (item == null || (fromCurrentPosition && startPosition <= 0L)) {
            resume()
        } else {
            play(item, startSection, startPosition)
        }
    }

    /** Plays the current item again if it stands still, pauses it if it plays. */
    @JvmStatic
    fun play() {
        if (isPlaying()) pause() else resume()
    }

    @JvmStatic
    fun seekTo(ms: Int) {
        positionMs = ms
        send(MainPlaybackMediaService.ACTION_MAIN_PLAYER_SEEK) {
            putExtra(MainPlaybackMediaService.EXTRA_PLAYER_SEEK_NEW_POSITION, ms)
        }
    }

    /** Seeks the current item to [positionMs] (a comment's timecode); [fromUser] is not used by the player. */
    @JvmStatic
    fun seekTo(fromUser: Boolean, positionMs: Long) = seekTo(positionMs.toInt())

    @JvmStatic
    fun seek(ms: Int) = seekTo(ms)

    /** Stops what plays (it stays the current item, ready to resume). */
    @JvmStatic
    fun stopPlayback() {
        if (isPlaying() || loading) pause()
    }

    /** Lets the current item go: playback stops and the player holds nothing. */
    @JvmStatic
    fun release() {
        stopPlayback()
        state = null
        loading = false
        durationMs = 0
        setCurrentItem(null)
    }

    private fun send(action: String, extras: Intent.() -> Unit) {
        ensureReceiver()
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
        if (item !== currentItem && item != currentItem) setCurrentItem(item)
        state = newState
        when (newState) {
            PlayerState.TRACK_STARTED_PREPARING -> {
                loading = true
                durationMs = 0
                item?.let { notifyAll { onPlaybackLoading(it) } }
            }
            PlayerState.TRACK_STARTED_PLAYING, PlayerState.TRACK_RESUMED -> {
                loading = false
                item?.let { notifyAll { onPlaybackResumed(it) } }
            }
            PlayerState.TRACK_PAUSED, PlayerState.TRACK_STOPPED_PLAYING -> {
                loading = false
                item?.let { notifyAll { onPlaybackPrepared(it) } }
            }
            PlayerState.TRACK_FINISHED_PLAYING -> {
                loading = false
                item?.let { notifyAll { onPlaybackCompleted(it) } }
            }
            PlayerState.TRACK_ERROR -> {
                loading = false
                notifyAll { onPlaybackError(item) }
            }
        }
        notifyAll { onPlaybackUpdated(item) }
        if (newState == PlayerState.TRACK_FINISHED_PLAYING && autoNext && hasNext()) playNext()
    }

    private fun onTick(positionMs: Int, durationMs: Int) {
        this.positionMs = positionMs.coerceAtLeast(0)
        if (durationMs > 0) this.durationMs = durationMs
        val item = currentItem
        notifyAll { onPlaybackProgress(item, this@AppConfig.positionMs, this@AppConfig.durationMs) }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val item: PlaybackItem? = intent.getParcelableExtra(MainPlaybackMediaService.EXTRA_PLAYBACK_ITEM)
            when (intent.action) {
                MainPlaybackMediaService.ACTION_MAIN_PLAYER_STATE_CHANGED -> {
                    val name = intent.getStringExtra(MainPlaybackMediaService.EXTRA_PLAYER_STATE) ?: return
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

    @Synchronized
    private fun ensureReceiver() {
        if (receiverRegistered) return
        val filter = IntentFilter().apply {
            addAction(MainPlaybackMediaService.ACTION_MAIN_PLAYER_STATE_CHANGED)
            addAction(MainPlaybackMediaService.ACTION_MAIN_PLAYER_TICK)
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
        receiverRegistered = true
    }

    // endregion
}
