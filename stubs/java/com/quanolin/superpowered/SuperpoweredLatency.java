package com.quanolin.superpowered;

/**
 * Stands in for the latency tester of the native Superpowered audio engine, which is not served.
 * It cannot measure the round trip from speaker to microphone: a started test ends at once in the
 * state that reports a failed measurement (a state above 5 with no latency), which the latency
 * screen shows as "could not measure".
 */
public class SuperpoweredLatency {
    private final int repetitions;
    private final int sampleRate;
    private final int bufferSize;
    private int state;
    private int latencyMs;
    private boolean released;

    public SuperpoweredLatency(int repetitions, int sampleRate, int bufferSize, boolean verbose) {
        this.repetitions = repetitions;
        this.sampleRate = sampleRate;
        this.bufferSize = bufferSize;
    }

    /** The form Kotlin callers compile to when the last argument takes its default. */
    public SuperpoweredLatency(int repetitions, int sampleRate, int bufferSize, boolean verbose, int mask, Object marker) {
        this(repetitions, sampleRate, bufferSize, verbose);
    }

    public void startLatencyTest() {
        if (released) return;
        // No measurement is possible here: the test finishes without a result.
        state = 10;
        latencyMs = 0;
    }

    public void stopLatencyTest() {
        state = 0;
    }

    /** 0 idle, 1 started, 2..5 measuring, above 5 finished. */
    public int getState() {
        return state;
    }

    /** The measured latency; 0 when nothing was measured. */
    public int getLatencyMs() {
        return latencyMs;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getRepetitions() {
        return repetitions;
    }

    public void release() {
        released = true;
        state = 0;
    }
}
