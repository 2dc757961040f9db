/*
 * Callbacks that PlaybackController sends to every registered listener as playback starts, ticks,
 * pauses, stops or ends.
 */
package com.zenratra.battleme.section.onboarding.easymix;

/** Events of a PlaybackController (the preview of the easymix onboarding). */
public interface PlaybackListener {
    /** Playback started again from the beginning. */
    void onRestarted();

    /** Playback started or went on after a pause. */
    void onResumed();

    /**
     * Sent only when playback was running.
     */
    void onPaused();

    /** Playback was interrupted (audio focus lost or an error). */
    void onInterrupted();

    /**
     * Sent after stop() on an active player; the next play reports onRestarted.
     */
    void onStopped();

    /** 16-bit little-endian PCM of the audio at the playback position. */
    void onWaveformData(byte[] data);

    /** Position and duration in milliseconds; offset in bytes of the PCM data played. */
    void onProgress(int position, int duration, int offset);

    /**
     * The player is already released, and the next play reports onRestarted.
     */
    void onCompleted();
}
