/*
 * Plays one PlaybackItem at a time through MasterclassPlayer and takes commands either as intent
 * actions in onStartCommand or as direct calls through LocalBinder. Player callbacks and audio
 * focus changes share the startPending and focusState fields, which decide whether a requested
 * start or resume happens now or waits for preparation or a focus gain. While playing, a
 * ProgressRunnable on a single scheduler thread sends a tick broadcast every 10 ms and counts
 * attempted and actual plays for Analytics. State changes go out as local broadcasts. Wi-Fi and
 * wake locks are taken when the player reports a start and released on pause, completion, error or
 * destroy.
 */
package com.zenratra.battleme.v2.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import com.zenratra.battleme.BattleMeApplication
import com.zenratra.battleme.v2.model.PlaybackItem
import com.zenratra.battleme.v2.model.playback.PlayerState
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import unnamed.ActiveTimeTracker
import unnamed.Analytics
import unnamed.AppConfig
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import unnamed.Logger
import unnamed.MasterclassPlayer
import unnamed.PlaybackNotifier

class MainPlaybackMediaService : Service(), AudioManager.OnAudioFocusChangeListener {

    /**
     * Runs on the scheduler thread each tick. It adds up listening time from position deltas, so a
     * seek reported through updatePosition is not counted as time played.
     */
    inner class ProgressRunnable : Runnable {

        @Volatile
        var position: Int = 0

        /**
         * Starts at 0 for a new runnable, and startProgressTimer overwrites it with the player
         * position when the player is prepared.
         */
        private var lastPosition: Int = position

        override fun run() {
            val currentPos = player.position.toInt()
            // Example: lastPosition 5000 and a player position of 5010 add 10 ms to positionMs.
            val delta = currentPos - lastPosition
            lastPosition = currentPos
            positionMs += delta

            var durationMs = player.duration.toInt()
            // Durations under 100 ms or over 1,200,000 ms (20 minutes) are sent as -1. Because -1
            // falls outside 3000..19999, such tracks can only count through the 20 s rule.
            if (durationMs < 100 || durationMs > 1200000) {
                durationMs = -1
            }

            // Reports an attempted play once per prepared track, and onPlayerPrepared clears the
            // flag.
            if (!playAttempted) {
                Logger.debug("play counter: attempt")
                playAttempted = true
                Analytics.playBeat(currentItem)
            }

            sendTick(this@MainPlaybackMediaService, currentPos, durationMs, currentItem)

            // A play counts after 20 s, or after 75% of a track lasting 3 to 20 s
            if (!playCounted && (positionMs > 20000 || durationMs in 3000..19999 && positionMs.toFloat() / durationMs > 0.75f)) {
                // Example: a 10,000 ms track counts once positionMs passes 7,500, while a 60 s
                // track counts after 20,000 ms.
                Logger.debug("play counter: actual")
                playCounted = true
                Analytics.playActual(currentItem)
            }
        }

        /**
         * Call this before a seek, so that the next delta is measured from the new position.
         */
        fun updatePosition(value: Int) {
            position = value
            lastPosition = position
        }
    }

    /**
     * Returned by onBind, so in-process clients can call play, pause and seekTo directly on this
     * instance.
     */
    inner class LocalBinder : Binder() {
        fun getService(): MainPlaybackMediaService = this@MainPlaybackMediaService
    }

    /**
     * Set by play and included in every state and tick broadcast.
     */
    var currentItem: PlaybackItem? = null
        private set
    /**
     * True while a start or resume is wanted but is waiting on preparation or audio focus.
     * onPlayerPrepared and an AUDIOFOCUS_GAIN act on it.
     */
    private var startPending = false
    private lateinit var audioManager: AudioManager

    /**
     * Per-track analytics state, reset in onPlayerPrepared. positionMs is listening time summed
     * from tick deltas, not the player position.
     */
    private var playAttempted = false
    private var playCounted = false
    private var positionMs = 0

    private var wifiLock: WifiManager.WifiLock? = null
    private var wakeLock: PowerManager.WakeLock? = null

    private var progressTask: ProgressRunnable? = null
    private var progressFuture: ScheduledFuture<*>? = null

    val playerHolder: MasterclassPlayer by lazy { MasterclassPlayer(this) }
    val player: MasterclassPlayer get() = playerHolder
    /**
     * Tick tasks run on this single background thread, not on the main thread.
     */
    private val schedulerHolder: ScheduledExecutorService by lazy { Executors.newSingleThreadScheduledExecutor() }
    val scheduler: ScheduledExecutorService get() = schedulerHolder
    /**
     * At 10 ms, tick broadcasts go out about 100 times a second while playing.
     */
    private val tickIntervalMs: Long = 10L
    private val notifierHolder: PlaybackNotifier by lazy { PlaybackNotifier(this) }
    val notifier: PlaybackNotifier get() = notifierHolder

    private enum class PlaybackFocusState { NO_FOCUS_NO_DUCK, NO_FOCUS_CAN_DUCK, FOCUSED }

    private var focusState: PlaybackFocusState = PlaybackFocusState.NO_FOCUS_NO_DUCK

    private val binder = LocalBinder()

    override fun onBind(intent: Intent): IBinder {
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        val wm = (applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
        // The locks are only created here. acquireWakeLocks and releaseLocks hold and drop them,
        // and either lock stays null if its system service is unavailable.
        wifiLock = wm?.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "rapfame:PlayerWifiLock")
        val pm = (getSystemService(Context.POWER_SERVICE) as? PowerManager)
        wakeLock = pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "rapfame:PlayerWakeLock")
        // The player listener is attached here, so preparation, start, pause, completion and error
        // callbacks reach this service.
        registerListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels ticks and shuts the scheduler down, then stops and releases the player, and
        // finally drops any held locks.
        cancelProgressTimer()
        scheduler.shutdownNow()
        player.stop()
        player.release()
        releaseLocks()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let {
            // A launch from the notification passes the current playing state to the rating
            // tracker before any action is handled.
            if (intent.getBooleanExtra(EXTRA_PLAYER_FROM_NOTIFICATION, false)) {
                ActiveTimeTracker.shouldShowRating(isPlaying())
            }
            intent.action?.let {
                onActionReceived(intent)
            }
        }

        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new intent arrives.
        return START_NOT_STICKY
    }

    fun isPlaying(): Boolean = player.isPlaying

    /**
     * Locks are held only from onStarted until the next pause, completion or error.
     */
    private val playerListener = object : MasterclassPlayer.Listener {
        override fun onPrepared() {
            onPlayerPrepared()
        }

        override fun onStarted() {
            acquireWakeLocks()
        }

        override fun onCompleted() {
            releaseLocks()
            onTrackFinished()
        }

        override fun onError(what: Int, extra: Int) {
            releaseLocks()
            onPlaybackError(what, extra)
        }

        override fun onPaused() {
            releaseLocks()
        }
    }

    private fun onActionReceived(intent: Intent?) {
        // Intents without an action return early, and unknown actions reach the empty else branch.
        when (intent?.action ?: return) {

            ACTION_MAIN_PLAYER_NOTIFICATION_DELETED -> {
                val appIsBackground = intent.getBooleanExtra(EXTRA_DELETED_FROM_NOTIFICATION, false)
                pause()
                notifier.cancelNotification()
                // Dismissing the notification pauses playback, removes the notification and then
                // calls stopSelf.
                stopSelf()
            }

            // These three actions hand control to AppConfig and do not call this player directly.
            ACTION_MAIN_PLAYER_START_NO_PREPARATIONS -> AppConfig.startPlaying()

            ACTION_MAIN_PLAYER_SONG_NEXT_NO_PREPARATIONS -> AppConfig.playNext()

            ACTION_MAIN_PLAYER_SONG_PREVIOUS_NO_PREPARATIONS -> AppConfig.playPrevious()

            ACTION_MAIN_PLAYER_START -> {
                // Missing extras default to no forced reload, a null item and a start position of
                // 0.
                val cacheForce = intent.getBooleanExtra(EXTRA_CACHE_PLAY_FORCE, false)
                val item: PlaybackItem? = intent.getParcelableExtra(EXTRA_PLAYBACK_ITEM)
                val startPositionMs = intent.getLongExtra(EXTRA_PLAY_START_POSITION_MS, 0)
                play(item, cacheForce, startPositionMs)
            }

            ACTION_MAIN_PLAYER_PAUSE -> {
                // Sends TRACK_PAUSED by default, and the extra can suppress it.
                val notify = intent.getBooleanExtra(EXTRA_MAIN_PLAYER_PAUSE_NOTIFY, true)
                pause(notify)
            }

            ACTION_MAIN_PLAYER_RESUME -> resume()

            ACTION_MAIN_PLAYER_SEEK -> {
                val newPos = intent.getIntExtra(EXTRA_PLAYER_SEEK_NEW_POSITION, 0)
                seekTo(newPos)
            }

            else -> {
            }
        }
    }

    private fun onTrackFinished() {
        cancelProgressTimer()
        sendState(this@MainPlaybackMediaService, PlayerState.TRACK_FINISHED_PLAYING, currentItem)
        notifier.setPlaying(false)
        abandonAudioFocus()
    }

    /**
     * Always returns false. The listener ignores the result.
     */
    private fun onPlaybackError(what: Int, extra: Int): Boolean {
        cancelProgressTimer()
        Logger.error("playback error: what=$what | extra=$extra")
        sendState(this@MainPlaybackMediaService, PlayerState.TRACK_ERROR, currentItem)
        abandonAudioFocus()
        return false
    }

    /**
     * Resets analytics state for the new track, then starts only if a start is pending and focus
     * is granted. Otherwise startPending stays true, and a later AUDIOFOCUS_GAIN calls resume.
     */
    private fun onPlayerPrepared() {
        playAttempted = false
        playCounted = false
        positionMs = 0

        if (startPending) {
            requestAudioFocus()
            if (focusState == PlaybackFocusState.FOCUSED) {
                startPending = false
                player.start()
                Logger.debug("started playing track: \n$currentItem")
                // A first tick with position -1 carries the duration before the timer's first
                // regular tick.
                sendTick(this@MainPlaybackMediaService, -1, player.duration.toInt(), currentItem)
                sendState(this@MainPlaybackMediaService, PlayerState.TRACK_STARTED_PLAYING, currentItem)
                notifier.setPlaying(true)
                startProgressTimer()
            }
        }
    }

    /**
     * Starts playing the item if it is already prepared, prepares it otherwise.
     */
    fun play(newItem: PlaybackItem?, forceCache: Boolean, startPositionMs: Long) {
        // forceCache stops any prepared track and always falls through to a fresh prepare, even
        // for the same item.
        if (forceCache) {
            stopPlayer(false)
        } else if (newItem == null || newItem == currentItem) {
            // With no new item or the same item, nothing is re-prepared. A prepared player
            // resumes, a preparing one gets startPending, and in any other state the call does
            // nothing.
            if (player.isPrepared) {
                Logger.debug("current track is prepared and can be played from last position")
                // A reset player seeks to startPositionMs even when it is 0, so playback restarts
                // from the beginning.
                if (player.isReset || startPositionMs > 0) {
                    player.seekTo(startPositionMs)
                }
                resume()
            }
            if (player.isPreparing) {
                startPending = true
                Logger.debug("player is preparing")
            }
            return
        }
        Logger.debug("player is ready to play track")

        // Only reached with forceCache and a null item. An empty item becomes current and a
        // TRACK_ERROR broadcast goes out.
        if (newItem == null) {
            currentItem = PlaybackItem()
            onPlaybackError(-1, -1)
            return
        }

        currentItem = newItem
        startPending = true

        sendState(this@MainPlaybackMediaService, PlayerState.TRACK_STARTED_PREPARING, newItem)
        notifier.showItem(newItem)

        // Playback starts later in onPlayerPrepared, which sees startPending set just above.
        player.prepare(newItem, null)

        if (startPositionMs > 0)
            player.seekTo(startPositionMs)
    }

    /**
     * Replaces any running timer, so only one ProgressRunnable ticks at a time. Seeding from the
     * player position keeps the first delta small after a resume.
     */
    private fun startProgressTimer(): ScheduledFuture<*> {
        cancelProgressTimer()
        progressTask = ProgressRunnable()
        if (player.isPrepared) {
            progressTask?.updatePosition(player.position.toInt())
        }
        progressFuture = scheduler.scheduleAtFixedRate(progressTask, tickIntervalMs, tickIntervalMs, TimeUnit.MILLISECONDS)

        return progressFuture as ScheduledFuture<*>
    }

    private fun cancelProgressTimer() {
        // Clearing both fields lets resume see that no timer is running and start a new one.
        progressFuture?.cancel(true)
        progressFuture = null
        progressTask = null
    }

    /**
     * Stops player if it is already prepared.
     */
    private fun stopPlayer(abandonFocus: Boolean) {
        // The stop, the tick cancel and the TRACK_STOPPED_PLAYING broadcast happen only for a
        // prepared player. Focus is handled separately through the flag.
        if (player.isPrepared) {
            player.stop()
            cancelProgressTimer()
            sendState(this@MainPlaybackMediaService, PlayerState.TRACK_STOPPED_PLAYING, currentItem)
        }

        if (abandonFocus) {
            abandonAudioFocus()
        }
    }

    /**
     * Pauses current track
     */
    fun pause(notify: Boolean = true) {
        // For a prepared player, ticks are cancelled and the notification shows not playing even
        // if it was already paused. Focus is abandoned in every case.
        if (player.isPrepared) {
            if (player.isPlaying) {
                player.pause()
                if (notify) {
                    sendState(this@MainPlaybackMediaService, PlayerState.TRACK_PAUSED, currentItem)
                }
            }

            cancelProgressTimer()
            notifier.setPlaying(false)
        }

        abandonAudioFocus()
    }

    /**
     * Resumes current track
     */
    private fun resume() {
        // Without focus, the player is held paused and startPending is set, so an AUDIOFOCUS_GAIN
        // callback calls resume again.
        if (player.isPrepared) {
            requestAudioFocus()
            if (focusState == PlaybackFocusState.FOCUSED) {
                startPending = false
                player.resume()
                // A timer that is already running is kept, so a repeated resume does not reseed
                // the tick task.
                if (progressFuture == null) {
                    startProgressTimer()
                }
                sendState(this@MainPlaybackMediaService, PlayerState.TRACK_RESUMED, currentItem)
                notifier.setPlaying(true)
            } else {
                startPending = true
                player.pause()
            }
        }
    }

    /**
     * Seeks to the given position in ms.
     */
    fun seekTo(ms: Int) {
        if (player.isPrepared) {
            // The tick task learns the new position first, so the jump is not added to listening
            // time.
            progressTask?.updatePosition(ms)
            player.seekTo(ms.toLong())
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        Logger.info("onAudioFocusChange: $focusChange")
        when (focusChange) {

            AudioManager.AUDIOFOCUS_GAIN -> {
                focusState = PlaybackFocusState.FOCUSED
                if (startPending) {
                    resume()
                }
            }

            AudioManager.AUDIOFOCUS_LOSS,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                val canDuck = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                focusState = if (canDuck) PlaybackFocusState.NO_FOCUS_CAN_DUCK else PlaybackFocusState.NO_FOCUS_NO_DUCK
                // A transient loss that allows ducking keeps playing. Other losses pause a started
                // track and set startPending. Because focusState is already non-focused, pause()
                // skips abandonAudioFocus, so the listener stays registered for the later gain.
                if (player.isStarted && !canDuck) {
                    startPending = true
                    pause()
                }
            }

            else -> Logger.info("onAudioFocusChange: Ignoring unsupported focusChange: $focusChange")
        }
    }

    private fun requestAudioFocus() {
        Logger.debug("tryToGetAudioFocus")
        // Requests focus only when not already focused. If the request is denied, focusState is
        // unchanged and the callers leave startPending set.
        if (focusState != PlaybackFocusState.FOCUSED) {
            val result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = PlaybackFocusState.FOCUSED
            }
        }
    }

    private fun abandonAudioFocus() {
        Logger.debug("giveUpAudioFocus")
        // Abandons only while FOCUSED. After a loss callback the state is already non-focused, so
        // the call is skipped.
        if (focusState == PlaybackFocusState.FOCUSED) {
            val result = audioManager.abandonAudioFocus(this)
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                focusState = PlaybackFocusState.NO_FOCUS_NO_DUCK
            }
        }
    }

    private fun acquireWakeLocks() {
        wifiLock?.let {
            // Not reference-counted, so one release frees the lock however many times acquire ran.
            it.setReferenceCounted(false)
            if (!it.isHeld) {
                it.acquire()
            }
        }
        wakeLock?.let {
            // The wake lock times out after 180,000 ms (3 minutes) even if no release comes, so
            // playback longer than that keeps it only until the next onStarted.
            val duration = 180 * 1000L
            it.setReferenceCounted(false)
            if (!it.isHeld) {
                it.acquire(duration)
            }
        }
    }

    private fun releaseLocks() {
        wifiLock?.let { if (it.isHeld) it.release() }
        wakeLock?.let { if (it.isHeld) it.release() }
    }

    private fun registerListener() {
        player.setListener(playerListener)
    }

    companion object {

        const val ACTION_MAIN_PLAYER_START = "com.zenratra.battleme.action.MAIN_PLAYER_START"
        const val EXTRA_PLAYBACK_ITEM = "com.zenratra.battleme.extra.PLAYBACK_ITEM"
        const val EXTRA_MAIN_PLAYER_PAUSE_NOTIFY = "com.zenratra.battleme.extra.MAIN_PLAYER_PAUSE_NOTIFY"
        const val EXTRA_CACHE_PLAY_FORCE = "com.zenratra.battleme.extra.CACHE_PLAY_FORCE"
        const val EXTRA_PLAY_START_POSITION_MS = "com.zenratra.battleme.extra.PLAY_START_POSITION_MS"
        const val EXTRA_PLAYER_SEEK_NEW_POSITION = "com.zenratra.battleme.extra.PLAYER_SEEK_NEW_POSITION"
        const val EXTRA_DELETED_FROM_NOTIFICATION = "DELETED_FROM_NOTIFICATION"
        const val EXTRA_PLAYER_FROM_NOTIFICATION = "com.zenratra.battleme.extra.PLAYER_FROM_NOTIFICATION"
        const val EXTRA_PLAYER_TICK_POSITION_MS = "com.zenratra.battleme.extra.PLAYER_TICK_POS_MS"
        const val EXTRA_PLAYER_TICK_DURATION_MS = "com.zenratra.battleme.extra.PLAYER_TICK_DURATION_MS"
        const val EXTRA_PLAYER_STATE = "com.zenratra.battleme.extra.PLAYER_STATE"
        const val ACTION_MAIN_PLAYER_STATE_CHANGED = "com.zenratra.battleme.action.MAIN_PLAYER_STATE_CHANGED"
        const val ACTION_MAIN_PLAYER_TICK = "com.zenratra.battleme.action.ACTION_MAIN_PLAYER_TICK"
        const val ACTION_MAIN_PLAYER_PAUSE = "com.zenratra.battleme.action.MAIN_PLAYER_PAUSE"
        const val ACTION_MAIN_PLAYER_RESUME = "com.zenratra.battleme.action.MAIN_PLAYER_RESUME"
        const val ACTION_MAIN_PLAYER_NOTIFICATION_DELETED = "com.zenratra.battleme.action.MAIN_PLAYER_NOTIFICATION_DELETED"
        const val ACTION_MAIN_PLAYER_START_NO_PREPARATIONS = "com.zenratra.battleme.action.MAIN_PLAYER_START_NO_PREPARATIONS"
        const val ACTION_MAIN_PLAYER_SONG_NEXT_NO_PREPARATIONS = "com.zenratra.battleme.action.MAIN_PLAYER_SONG_NEXT_NO_PREPARATIONS"
        const val ACTION_MAIN_PLAYER_SONG_PREVIOUS_NO_PREPARATIONS = "com.zenratra.battleme.action.MAIN_PLAYER_SONG_PREVIOUS_NO_PREPARATIONS"
        const val ACTION_MAIN_PLAYER_SEEK = "com.zenratra.battleme.action.MAIN_PLAYER_SEEK"

        /**
         * Sends the state by enum name in a local broadcast, and a null context falls back to the
         * application context. Bundle entries are added last and replace extras with the same key.
         */
        fun sendState(context: Context?, state: PlayerState, item: PlaybackItem?, bundle: Bundle? = null) {
            val intent = Intent(ACTION_MAIN_PLAYER_STATE_CHANGED)
            intent.putExtra(EXTRA_PLAYER_STATE, state.name)
            item?.let { intent.putExtra(EXTRA_PLAYBACK_ITEM, it) }
            if (bundle != null) {
                intent.putExtras(bundle)
            }
            LocalBroadcastManager.getInstance(context ?: BattleMeApplication.context).sendBroadcast(intent)
        }

        /**
         * Position -1 marks the initial tick from onPlayerPrepared, and duration -1 means the
         * duration is unknown or out of range.
         */
        private fun sendTick(context: Context?, positionMs: Int, durationMs: Int, item: PlaybackItem?) {
            val intent = Intent(ACTION_MAIN_PLAYER_TICK)
            intent.putExtra(EXTRA_PLAYER_TICK_POSITION_MS, positionMs)
            intent.putExtra(EXTRA_PLAYER_TICK_DURATION_MS, durationMs)
            item?.let { intent.putExtra(EXTRA_PLAYBACK_ITEM, it) }
            LocalBroadcastManager.getInstance(context ?: BattleMeApplication.context).sendBroadcast(intent)
        }

        /**
         * Builds the intent that onActionReceived handles as a notification dismissal.
         */
        fun createDeletedIntent(context: Context?, deleted: Boolean): Intent {
            return Intent(context ?: BattleMeApplication.context, MainPlaybackMediaService::class.java).apply {
                action = ACTION_MAIN_PLAYER_NOTIFICATION_DELETED
                putExtra(EXTRA_DELETED_FROM_NOTIFICATION, deleted)

            }
        }
    }
}
