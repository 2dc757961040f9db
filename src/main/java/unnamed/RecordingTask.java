/*
 * Runs one recording from start to end on the calling thread: it works out the byte budget, writes
 * a blank header, streams microphone reads straight into the file, then seeks back and writes the
 * real WAV header once the data length is known. The file is closed and the recorder stopped and
 * released before the listener is called, still on the same thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.zenratra.battleme.v2.model.record.RecordRequest;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a 16-bit PCM WAV file as a RecordRequest asks (sample rate, mono or
 * stereo, buffer size, length), on the thread that runs it (RecordingService's executor). The
 * recording ends after the requested length, or early when the thread is interrupted (the
 * service's stop command); the file is then closed with its header filled in, and the listener
 * hears of success, or of failure when the microphone could not be used or nothing was written.
 */
public final class RecordingTask implements Runnable {
    private static final String TAG = "RecordingTask";

    /** The outcome of one request. */
    public interface Listener {
        void onRecordingSuccess(String requestId);

        void onRecordingFailure(String requestId);
    }

    private final RecordRequest request;
    private final Listener listener;

    public RecordingTask(RecordRequest request, Listener listener) {
        this.request = request;
        this.listener = listener;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void run() {
        int channels = request.isStereo() ? 2 : 1;
        int channelConfig = request.isStereo() ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int sampleRate = request.getSampleRate();
        // getMinBufferSize returns a negative error code when the rate or channel layout is
        // unsupported; then 4096 is used as the floor, and the request's size wins when it is
        // larger.
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(request.getBufferSize(), minBuffer > 0 ? minBuffer : 4096);
        // Two bytes per sample per channel: 3000 ms at 44100 Hz mono is 3000*44100/1000 = 132300
        // samples, times 2 = 264600 bytes; stereo doubles it. A length of zero or less means no
        // limit, so only an interrupt ends the loop.
        long bytesToWrite = request.getRecordingTimeIntervalMs() > 0
                ? request.getRecordingTimeIntervalMs() * sampleRate / 1000L * channels * 2L
                : Long.MAX_VALUE;

        AudioRecord recorder = null;
        long written = 0;
        boolean ok = false;
        File file = new File(request.getDestinationPath());
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncates any earlier file at this path and reserves the 44 header bytes, filled in
            // after recording.
            out.setLength(0);
            out.write(new byte[44]);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recorder.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("microphone not available");
            }
            recorder.startRecording();
            byte[] buffer = new byte[bufferSize];
            while (written < bytesToWrite && !Thread.currentThread().isInterrupted()) {
                // Reads are capped at the bytes still wanted, so the data never runs past the
                // budget; the interrupt flag is checked once per read.
                int read = recorder.read(buffer, 0, (int) Math.min(buffer.length, bytesToWrite - written));
                if (read < 0) {
                    throw new IOException("microphone read failed: " + read);
                }
                out.write(buffer, 0, read);
                written += read;
            }
            writeHeader(out, sampleRate, channels, written);
            // Success needs at least one byte of audio; an exception above skips this, so the
            // result is failure even when some data was written.
            ok = written > 0;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recording " + request.getRequestId() + " failed", e);
        } finally {
            if (recorder != null) {
                try {
                    // stop throws IllegalStateException when recording never started, such as
                    // after a failed initialisation; release still runs.
                    recorder.stop();
                } catch (IllegalStateException ignored) {
                    // it never started
                }
                recorder.release();
            }
        }
        if (ok) {
            listener.onRecordingSuccess(request.getRequestId());
        } else {
            listener.onRecordingFailure(request.getRequestId());
        }
    }

    /**
     * Fills the standard 44-byte PCM WAV header. RandomAccessFile writes big-endian, so every
     * number is byte-reversed into WAV's little-endian order. The RIFF size is the file length
     * minus 8, that is 36 plus the data; at 44100 Hz stereo the byte rate is 176400 and the block
     * size 4.
     */
    private static void writeHeader(RandomAccessFile out, int sampleRate, int channels, long dataLength) throws IOException {
        int byteRate = sampleRate * channels * 2;
        out.seek(0);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVE");
        out.writeBytes("fmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) channels));
        out.writeInt(Integer.reverseBytes(sampleRate));
        out.writeInt(Integer.reverseBytes(byteRate));
        out.writeShort(Short.reverseBytes((short) (channels * 2)));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) dataLength));
    }
}
