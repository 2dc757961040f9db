package com.quanolin.superpowered;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

/**
 * Stands in for the latency tester of the native Superpowered audio engine, which is not served.
 * It measures in plain Android code: it plays a click through the speaker (AudioTrack) and listens
 * for it with the microphone (AudioRecord), once per repetition; the latency is the mean delay
 * from a click written to the click heard. States: 0 idle, 1 started, 2..repetitions measuring,
 * above 5 finished. A finished test with no latency (0) heard no clicks or found them too far
 * apart; a negative latency means the room was too loud to hear them.
 */
public class SuperpoweredLatency {
    private static final int BLOCK_MS = 500;
    private static final short CLICK = 26000;
    /** A sample above this is heard as the click; the room before it must stay under NOISE. */
    private static final int HEARD = 8000;
    private static final double NOISE = 2000;
    /** Repetitions further apart than this are not a measurement. */
    private static final int MAX_DISPERSION_MS = 30;

    private final int repetitions;
    private final int sampleRate;
    private volatile int state;
    private volatile int latencyMs;
    private volatile boolean running;
    private boolean released;
    private Thread thread;

    public SuperpoweredLatency(int repetitions, int sampleRate, int bufferSize, boolean verbose) {
        this.repetitions = repetitions;
        this.sampleRate = sampleRate > 0 ? sampleRate : 44100;
    }

    /** The form Kotlin callers compile to when the last argument takes its default. */
    public SuperpoweredLatency(int repetitions, int sampleRate, int bufferSize, boolean verbose, int mask, Object marker) {
        this(repetitions, sampleRate, bufferSize, verbose);
    }

    public void startLatencyTest() {
        if (released || running) return;
        state = 1;
        latencyMs = 0;
        running = true;
        thread = new Thread(this::measure, "SuperpoweredLatency");
        thread.start();
    }

    private void measure() {
        int samples = sampleRate * BLOCK_MS / 1000;
        int minRecord = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = null;
        AudioTrack track = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minRecord, samples * 2));
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, samples * 2, AudioTrack.MODE_STREAM);
            record.startRecording();
            track.play();
            byte[] click = new byte[samples * 2];
            for (int i = 0; i < sampleRate / 200; i++) {
                click[2 * i] = (byte) CLICK;
                click[2 * i + 1] = (byte) (CLICK >> 8);
            }
            int sum = 0, min = Integer.MAX_VALUE, max = 0;
            for (int rep = 1; rep <= repetitions && running; rep++) {
                state = Math.min(rep, 5);
                track.write(click, 0, click.length);
                byte[] heard = new byte[click.length];
                for (int got = 0; got < heard.length && running; ) {
                    int read = record.read(heard, got, heard.length - got);
                    if (read < 0) throw new IllegalStateException("microphone error " + read);
                    if (read == 0) Thread.sleep(5);
                    got += read;
                }
                int onset = -1;
                double noise = 0;
                for (int i = 0; i < samples && onset < 0; i++) {
                    int v = (short) ((heard[2 * i] & 0xff) | (heard[2 * i + 1] << 8));
                    if (Math.abs(v) > HEARD) onset = i;
                    else noise += (double) v * v;
                }
                if (onset > 0 && Math.sqrt(noise / onset) > NOISE) {
                    latencyMs = -1;
                    return;
                }
                if (onset < 0) {
                    min = 0;
                    max = Integer.MAX_VALUE;
                    break;
                }
                int ms = onset * 1000 / sampleRate;
                sum += ms;
                min = Math.min(min, ms);
                max = Math.max(max, ms);
            }
            if (running) {
                latencyMs = max - min > MAX_DISPERSION_MS ? 0 : sum / repetitions;
                state = 10;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException e) {
            latencyMs = 0;
            state = 10;
        } finally {
            if (track != null) track.release();
            if (record != null) record.release();
            running = false;
        }
    }

    public void stopLatencyTest() {
        running = false;
        state = 0;
    }

    /** 0 idle, 1 started, 2..5 measuring, above 5 finished. */
    public int getState() {
        return state;
    }

    /** The measured latency; 0 when nothing was measured, negative when the room was too loud. */
    public int getLatencyMs() {
        return latencyMs;
    }

    public void release() {
        released = true;
        stopLatencyTest();
    }
}
