/*
 * Wraps one SimpleExoPlayer, built lazily on the looper of the thread that created this object,
 * and keeps its own State, which the callbacks of exoListener update. A load sets PREPARING and
 * hands the URI to ExoPlayer. onPlaybackStateChanged then moves the state to PREPARED or STARTED,
 * and to COMPLETED at the end, while onPlayerError moves it to ERROR; each move is reported to the
 * Listener and the MasterclassPlayerCallback. Position and duration are mirrored in volatile
 * fields, so other threads can read them without touching ExoPlayer.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.zenratra.battleme.v2.model.LocalTrack;
import com.zenratra.battleme.v2.model.PlaybackItem;

import java.io.File;

/**
 * Plays one audio item at a time through ExoPlayer (SimpleExoPlayer of ExoPlayer 2.14): the
 * masterclass demo in the studio, a beat or a song being uploaded, a lyrics draft's beat, and the
 * app's main player inside MainPlaybackMediaService.
 *
 * <p>It keeps MediaPlayer-like states (preparing, prepared, started, paused, completed, stopped)
 * and reports them to one {@link Listener} and one {@link MasterclassPlayerCallback}. Loading an
 * item (prepare, play with an item, setupPlayer) starts playback only when {@link #isAutoplay()} is
 * set (it is not by default); {@link #start()} starts or resumes. Use it on one thread with a
 * Looper (the main thread); position and duration may be read from any thread.
 */
public class MasterclassPlayer {

    private static final String TAG = "MasterclassPlayer";
    private static final long PROGRESS_INTERVAL_MS = 100L;

    /**
     * What the player reports. Every method has an empty default; the names are the ones the
     * screens listen to (onStart and onStarted, onCompleted and onCompletion, onError and
     * onPlayerError are the same events).
     */
    public interface Listener {
        /** The item is loaded and can play. */
        default void onPrepared() {
        }

        /** Playback started or resumed. */
        default void onStarted() {
        }

        /**
         * Sent right after onStarted, on every start.
         */
        default void onStart() {
        }

        /**
         * Sent only when pause() stops a started item; pausing while the item is still loading
         * reports nothing.
         */
        default void onPaused() {
        }

        /** The item played to its end. */
        default void onCompleted() {
        }

        /**
         * Sent right after onCompleted.
         */
        default void onCompletion() {
        }

        /** The item cannot be played: {@code what} is ExoPlaybackException's type, {@code extra} 0. */
        default void onError(int what, int extra) {
        }

        /**
         * Sent right after onError, with the same values.
         */
        default void onPlayerError(int what, int extra) {
        }

        /** Playback waits for data. */
        default void onBufferingStart() {
        }

        /** Enough data came to go on. */
        default void onBufferingEnd() {
        }

        /** While progress updates run (see {@link #startProgressUpdates()}): position and length in ms. */
        default void onProgress(long positionMs, long durationMs) {
        }
    }

    /** The listener under the name some screens use. */
    public interface PlaybackListener extends Listener {
    }

    /** The listener under the name some screens use. */
    public interface PlayerListener extends Listener {
    }

    /** What the studio's masterclass demo listens to. */
    public interface MasterclassPlayerCallback {
        /**
         * Sent after Listener.onPrepared and before any start event.
         */
        default void onTrackPrepared() {
        }

        default void onPaused() {
        }

        /**
         * Sent after Listener.onCompleted and onCompletion.
         */
        default void onPlaybackCompleted() {
        }

        /**
         * Receives the same values as Listener.onError.
         */
        default void onPlaybackError(int what, int extra) {
        }
    }

    /**
     * IDLE has no item, PREPARING lasts from a load until ExoPlayer is ready, and COMPLETED
     * follows the item's end. STOPPED and ERROR keep the URI so start can reload it, except for an
     * error from a missing URI. RELEASED means no ExoPlayer exists.
     */
    private enum State { IDLE, PREPARING, PREPARED, STARTED, PAUSED, COMPLETED, STOPPED, ERROR, RELEASED }

    private final Context context;
    private final Handler handler;
    /**
     * Reads the listener on each tick and always posts itself again, so only removeCallbacks ends
     * the chain: stopProgressUpdates, or stopTicking on pause, stop, reset, completion or error,
     * or release.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            Listener current = listener;
            if (current != null) current.onProgress(getPosition(), getDuration());
            handler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    private SimpleExoPlayer player;
    private Listener listener;
    private MasterclassPlayerCallback masterclassPlayerCallback;
    /**
     * Volatile so that the is* checks and getPosition can run off the player's thread.
     */
    private volatile State state = State.IDLE;
    private Uri uri;
    private boolean autoplay;
    private boolean looping;
    /**
     * Makes each stall report exactly one onBufferingStart and one onBufferingEnd.
     */
    private boolean buffering;
    /**
     * Set only by startProgressUpdates, so stopTicking leaves a ticker that is already stopped
     * alone.
     */
    private boolean progressUpdates;

    // Position and length as last seen on the player's thread, for readers on other threads
    private volatile long durationMs;
    /**
     * The position was basePositionMs at elapsedRealtime baseTimeMs; while advancing is set, the
     * time since then is added to it.
     */
    private volatile long basePositionMs;
    private volatile long baseTimeMs;
    private volatile boolean advancing;

    public MasterclassPlayer(Context context) {
        // The application context outlives any activity the player is given; with no context at
        // all, ResourceHelper's context is used.
        this.context = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context
                : ResourceHelper.context;
        Looper looper = Looper.myLooper();
        // ExoPlayer is built on this looper, so its callbacks and the progress ticks arrive on the
        // same thread; a thread without a looper falls back to the main one.
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** The ExoPlayer behind this player (null before the first item), e.g. to show a video on a PlayerView. */
    public SimpleExoPlayer getPlayer() {
        return player;
    }

    // region listeners

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    public void setMasterclassPlayerCallback(MasterclassPlayerCallback callback) {
        this.masterclassPlayerCallback = callback;
    }

    public MasterclassPlayerCallback getMasterclassPlayerCallback() {
        return masterclassPlayerCallback;
    }

    // endregion

    // region settings

    /** Whether loading an item starts playing it. */
    public boolean isAutoplay() {
        return autoplay;
    }

    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        // REPEAT_MODE_ONE replays the item without ExoPlayer ever reaching STATE_ENDED, so a
        // looping item reports no completion. Before the first item, exoPlayer applies the mode
        // when it builds the player.
        if (player != null) player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    public boolean isLooping() {
        return looping;
    }

    // endregion

    // region loading

    /** Sets whether loading starts playback and makes the underlying player ready for an item. */
    public void prepare(boolean autoPlay) {
        this.autoplay = autoPlay;
        // Builds the ExoPlayer if needed, but loads nothing and leaves the state as it is.
        exoPlayer();
    }

    /** Loads [item] (its remote URL, or a local track's file), from [startPositionMs] when given. */
    public void prepare(PlaybackItem item, Long startPositionMs) {
        load(uriOf(item), startPositionMs);
    }

    public void prepare(PlaybackItem item) {
        prepare(item, null);
    }

    /** Loads the file. */
    public void prepare(File file) {
        load(file != null ? Uri.fromFile(file) : null, null);
    }

    public void setupPlayer(File file) {
        prepare(file);
    }

    /** Loads [item] and plays it when autoplay is set; a null start position means its beginning. */
    public void play(PlaybackItem item, Long startPositionMs) {
        prepare(item, startPositionMs);
    }

    private static Uri uriOf(PlaybackItem item) {
        if (item == null) return null;
        String url = item.getRemoteUrl();
        if (TextUtils.isEmpty(url) && item.getTrackWrapper() != null) {
            LocalTrack localTrack = item.getTrackWrapper().getLocalTrack();
            if (localTrack != null) url = localTrack.getFilePath();
        }
        if (TextUtils.isEmpty(url)) return null;
        return url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
    }

    private SimpleExoPlayer exoPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).setLooper(handler.getLooper()).build();
            player.setRepeatMode(looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            player.addListener(exoListener);
            // A new ExoPlayer built after release starts with no item loaded, hence IDLE.
            if (state == State.RELEASED) state = State.IDLE;
        }
        return player;
    }

    private void load(Uri newUri, Long startPositionMs) {
        // With no URI no player is touched: the state becomes ERROR and the error goes out as
        // TYPE_SOURCE with extra 0. uri is cleared, so start does nothing afterwards.
        if (newUri == null) {
            Log.w(TAG, "nothing to play");
            uri = null;
            state = State.ERROR;
            dispatchError(ExoPlaybackException.TYPE_SOURCE, 0);
            return;
        }
        uri = newUri;
        SimpleExoPlayer exo = exoPlayer();
        buffering = false;
        durationMs = 0L;
        // The base is set before ExoPlayer runs, so readers on other threads see the start
        // position, not moving, until onIsPlayingChanged.
        setBase(startPositionMs != null ? startPositionMs : 0L, false);
        // Set before prepare so that the READY callback recognizes this load as the one to finish.
        state = State.PREPARING;
        exo.setMediaItem(MediaItem.fromUri(newUri), startPositionMs != null ? startPositionMs : 0L);
        exo.setPlayWhenReady(autoplay);
        exo.prepare();
    }

    // endregion

    // region control

    /**
     * Starts or resumes; an item that played to its end starts over, and after a stop or an error
     * the item is loaded again first.
     */
    public void start() {
        // After release, or after a prepare(boolean) that followed it, uri is still known and the
        // item is reloaded below; after reset uri is null and nothing happens.
        if (state == State.RELEASED || state == State.IDLE) {
            if (uri == null) return;
            state = State.STOPPED;
        }
        if (state == State.STOPPED || state == State.ERROR) {
            if (uri == null) return;
            // The reload must play, so autoplay is forced on for that one load and then restored.
            // It resumes at basePositionMs, which stop set to 0 and an error left where playback
            // was, so seekTo(3000) after a stop reloads from 3000.
            boolean wasAutoplay = autoplay;
            autoplay = true;
            load(uri, basePositionMs);
            autoplay = wasAutoplay;
            return;
        }
        // From COMPLETED, seekTo(0) sets PAUSED, because the end cleared playWhenReady; the lines
        // below then make it STARTED and report the start.
        if (state == State.COMPLETED) seekTo(0L);
        SimpleExoPlayer exo = exoPlayer();
        exo.setPlayWhenReady(true);
        // While PREPARING, the READY callback will report the start, and an item already STARTED
        // must not report it twice.
        if (state != State.PREPARING && state != State.STARTED) {
            state = State.STARTED;
            dispatchStarted();
        }
    }

    public void play() {
        start();
    }

    public void resume() {
        start();
    }

    public void pause() {
        if (player == null) return;
        player.setPlayWhenReady(false);
        // Only a started item reports a pause; an item paused while PREPARING ends in PREPARED
        // when the READY callback runs.
        if (state == State.STARTED) {
            state = State.PAUSED;
            stopTicking();
            Listener current = listener;
            if (current != null) current.onPaused();
            MasterclassPlayerCallback callback = masterclassPlayerCallback;
            if (callback != null) callback.onPaused();
        }
    }

    /** Stops playback; the item stays known, and start() loads it again. */
    public void stop() {
        if (player != null && state != State.RELEASED) player.stop();
        // Base 0 makes the next start reload from the beginning; an IDLE or RELEASED player keeps
        // its state.
        if (state != State.IDLE && state != State.RELEASED) {
            setBase(0L, false);
            state = State.STOPPED;
        }
        stopTicking();
    }

    /** Stops and forgets the item. */
    public void reset() {
        if (player != null) {
            player.stop();
            player.clearMediaItems();
        }
        // With uri null, start does nothing until a new item is loaded.
        uri = null;
        durationMs = 0L;
        setBase(0L, false);
        state = State.IDLE;
        stopTicking();
    }

    /** Frees the underlying player; a later load makes a new one. */
    public void release() {
        stopTicking();
        // Clears every pending post on the handler, not only the progress ticks.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            // The listener is removed first, so ExoPlayer's release sends no callbacks into this
            // object.
            player.removeListener(exoListener);
            player.release();
            player = null;
        }
        advancing = false;
        // uri is kept, so start can build a new player and load the item again.
        state = State.RELEASED;
    }

    public void seekTo(long positionMs) {
        // Negative targets become 0. The base keeps its advancing flag, so readers on other
        // threads move on from the new position.
        long target = Math.max(0L, positionMs);
        setBase(target, advancing);
        if (player != null && state != State.RELEASED) player.seekTo(target);
        // Seeking an ended item reopens it without sending an event: STARTED if ExoPlayer is set
        // to play, otherwise PAUSED.
        if (state == State.COMPLETED) state = player != null && player.getPlayWhenReady() ? State.STARTED : State.PAUSED;
    }

    /** Calls the listener's onProgress every 100 ms until stopped (or until playback ends). */
    public void startProgressUpdates() {
        progressUpdates = true;
        // Removing first keeps a single chain even when this is called twice; the first tick runs
        // at once, not after 100 ms.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    public void stopProgressUpdates() {
        progressUpdates = false;
        handler.removeCallbacks(progressTick);
    }

    private void stopTicking() {
        if (progressUpdates) stopProgressUpdates();
    }

    // endregion

    // region state

    /** An item is loaded (or loading) and not stopped. */
    public boolean isPlayerInitialized() {
        State s = state;
        return s == State.PREPARING || s == State.PREPARED || s == State.STARTED || s == State.PAUSED || s == State.COMPLETED;
    }

    /** The item is loaded and can start at once. */
    public boolean isPrepared() {
        State s = state;
        return s == State.PREPARED || s == State.STARTED || s == State.PAUSED || s == State.COMPLETED;
    }

    public boolean isReady() {
        return isPrepared();
    }

    public boolean isPreparing() {
        return state == State.PREPARING;
    }

    public boolean isStarted() {
        return state == State.STARTED;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    public boolean isPaused() {
        return state == State.PAUSED;
    }

    public boolean isCompleted() {
        return state == State.COMPLETED;
    }

    public boolean isEnded() {
        return isCompleted();
    }

    /** The loaded item stands at its end (or was stopped): the next play starts it over. */
    public boolean isReset() {
        return state == State.COMPLETED || state == State.STOPPED;
    }

    public boolean isReleased() {
        return state == State.RELEASED;
    }

    /** Length of the item in ms, 0 while unknown. */
    public long getDuration() {
        // ExoPlayer is read only on its own looper; on other threads the last value seen there is
        // returned. TIME_UNSET, reported while the length is unknown, leaves the cached value as
        // it is.
        if (onPlayerThread() && player != null) {
            long d = player.getDuration();
            if (d != C.TIME_UNSET && d >= 0L) durationMs = d;
        }
        return durationMs;
    }

    /** Position in ms. */
    public long getPosition() {
        // On the player's thread with an item loaded, ExoPlayer's position is exact. Elsewhere it
        // is extrapolated: base 5000 advancing for 1200 ms gives 6200, capped at a known duration
        // of 6000.
        if (onPlayerThread() && player != null && state != State.RELEASED && state != State.STOPPED && state != State.IDLE) {
            return Math.max(0L, player.getCurrentPosition());
        }
        long position = basePositionMs;
        if (advancing) position += SystemClock.elapsedRealtime() - baseTimeMs;
        long duration = durationMs;
        return duration > 0L ? Math.min(position, duration) : position;
    }

    public long getCurrentPosition() {
        return getPosition();
    }

    private boolean onPlayerThread() {
        return Looper.myLooper() == handler.getLooper();
    }

    private void setBase(long positionMs, boolean isAdvancing) {
        basePositionMs = positionMs;
        baseTimeMs = SystemClock.elapsedRealtime();
        advancing = isAdvancing;
    }

    // endregion

    // region what ExoPlayer reports

    private final Player.Listener exoListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            SimpleExoPlayer exo = player;
            if (exo == null) return;
            // Every state change refreshes the cached duration, so readers on other threads get it
            // once ExoPlayer knows it.
            long d = exo.getDuration();
            if (d != C.TIME_UNSET && d >= 0L) durationMs = d;
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    // Buffering during PREPARING is the initial load, not a stall; the flag
                    // reports a stall once however many BUFFERING states arrive.
                    if (state != State.PREPARING && !buffering) {
                        buffering = true;
                        Listener current = listener;
                        if (current != null) current.onBufferingStart();
                    }
                    break;
                case Player.STATE_READY:
                    if (buffering) {
                        buffering = false;
                        Listener current = listener;
                        if (current != null) current.onBufferingEnd();
                    }
                    // Only the first READY of a load finishes it: the prepared events go out
                    // first, then the start event if playWhenReady was already set.
                    if (state == State.PREPARING) {
                        state = exo.getPlayWhenReady() ? State.STARTED : State.PREPARED;
                        Listener current = listener;
                        if (current != null) current.onPrepared();
                        MasterclassPlayerCallback callback = masterclassPlayerCallback;
                        if (callback != null) callback.onTrackPrepared();
                        if (state == State.STARTED) dispatchStarted();
                    }
                    break;
                case Player.STATE_ENDED:
                    // Only an item that is loaded or loading completes; an end reported in
                    // STOPPED, ERROR or any other state is ignored.
                    if (state == State.STARTED || state == State.PAUSED || state == State.PREPARED || state == State.PREPARING) {
                        state = State.COMPLETED;
                        // Clearing playWhenReady makes a later start go through seekTo(0), and
                        // putting the base at the duration lets readers on other threads see the
                        // end.
                        exo.setPlayWhenReady(false);
                        setBase(durationMs, false);
                        stopTicking();
                        Listener current = listener;
                        if (current != null) {
                            current.onCompleted();
                            current.onCompletion();
                        }
                        MasterclassPlayerCallback callback = masterclassPlayerCallback;
                        if (callback != null) callback.onPlaybackCompleted();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            SimpleExoPlayer exo = player;
            // The clock advances only while ExoPlayer is actually playing, not while it is
            // buffering or paused.
            if (exo != null) setBase(Math.max(0L, exo.getCurrentPosition()), isPlaying);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            SimpleExoPlayer exo = player;
            // Seeks and repeats make the position jump, so the base is read again from ExoPlayer.
            if (exo != null) setBase(Math.max(0L, exo.getCurrentPosition()), exo.isPlaying());
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Log.w(TAG, "cannot play " + uri, error);
            // uri is kept, so start reloads the item from the last base position.
            state = State.ERROR;
            advancing = false;
            stopTicking();
            dispatchError(error.type, 0);
        }
    };

    private void dispatchStarted() {
        Listener current = listener;
        if (current != null) {
            current.onStarted();
            current.onStart();
        }
    }

    /**
     * Both listener error names and the studio callback receive the same values.
     */
    private void dispatchError(int what, int extra) {
        Listener current = listener;
        if (current != null) {
            current.onError(what, extra);
            current.onPlayerError(what, extra);
        }
        MasterclassPlayerCallback callback = masterclassPlayerCallback;
        if (callback != null) callback.onPlaybackError(what, extra);
    }

    // endregion
}
