package com.quanolin.superpowered;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the native Superpowered audio engine (the studio's player, recorder and effect
 * chain), which is not served. It keeps the same jobs in plain Android code: players are
 * MediaPlayers that follow one timeline (play, pause, seek, loop, a selected range and a volume
 * per player), the microphone is recorded with AudioRecord into a 16-bit PCM WAV file, and a
 * mixdown adds up WAV files with their volumes and start offsets. Effect settings are kept per
 * player but not applied to the sound: the DSP lives in the native library.
 */
public class AudioEngine {

    public interface AudioEngineListener {
        void onPlayersPrepared();

        void onPlayerEnded(int playerId);

        void onError(int playerId, String error);

        void onRecordJustStop();

        void onRecordFinished();
    }

    private static final class Player {
        final String path;
        final long offsetMs;
        final long durationMs;
        float volume = 1f;
        MediaPlayer mediaPlayer;
        final Map<Integer, float[]> effects = new HashMap<>();
        float latencyShiftMs;

        Player(String path, long offsetMs, long durationMs) {
            this.path = path;
            this.offsetMs = offsetMs;
            this.durationMs = durationMs;
        }
    }

    private final int sampleRate;
    private final int bufferSize;
    private final AudioEngineListener listener;
    private final List<Player> players = new ArrayList<>();
    private boolean looping;
    private boolean playing;
    private long basePositionMs;
    private long startedAtMs;
    private long rangeStartMs;
    private long rangeEndMs;
    private boolean endReported;

    private volatile boolean recording;
    private volatile boolean recordingPaused;
    private Thread recordThread;
    private String recordPath;
    private int inputSource = MediaRecorder.AudioSource.MIC;

    public AudioEngine(int sampleRate, int bufferSize, AudioEngineListener listener) {
        this.sampleRate = sampleRate > 0 ? sampleRate : 44100;
        this.bufferSize = bufferSize > 0 ? bufferSize : 512;
        this.listener = listener;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public void setInputSource(int inputSource) {
        this.inputSource = inputSource;
    }

    /**
     * Opens one player per file; offsetsMs tells where each file starts on the timeline. Reports
     * onPlayersPrepared, or onError with the index of a file that cannot be read.
     */
    public boolean preparePlayers(String[] paths, long[] offsetsMs, boolean loop) {
        releasePlayers();
        looping = loop;
        basePositionMs = 0;
        playing = false;
        endReported = false;
        for (int i = 0; i < paths.length; i++) {
            File file = new File(paths[i]);
            if (!file.exists()) {
                if (listener != null) listener.onError(i, "File not found: " + paths[i]);
                return false;
            }
            Player player = new Player(paths[i], offsetsMs != null && i < offsetsMs.length ? offsetsMs[i] : 0, durationOf(file));
            try {
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(paths[i]);
                mediaPlayer.prepare();
                player.mediaPlayer = mediaPlayer;
            } catch (Exception e) {
                // The timeline still runs without sound when the platform cannot open the file.
                player.mediaPlayer = null;
            }
            players.add(player);
        }
        if (listener != null) listener.onPlayersPrepared();
        return true;
    }

    public int getPlayersCount() {
        return players.size();
    }

    public boolean isPrepared() {
        return !players.isEmpty();
    }

    /** The length of the timeline: the furthest end of any player. */
    public long getTimelineDurationMs() {
        long duration = 0;
        for (Player player : players) {
            duration = Math.max(duration, player.offsetMs + player.durationMs);
        }
        return duration;
    }

    public long getDurationMs(int playerId) {
        if (playerId < 0 || playerId >= players.size()) return 0;
        return players.get(playerId).durationMs;
    }

    /** The timeline position; a loop wraps inside the selected range, an end stops playback. */
    public long getPositionMs() {
        long position = basePositionMs + (playing ? SystemClock.elapsedRealtime() - startedAtMs : 0);
        long end = rangeEndMs > 0 ? rangeEndMs : getTimelineDurationMs();
        if (end > 0 && position >= end) {
            if (looping) {
                long start = rangeStartMs;
                long length = Math.max(end - start, 1);
                position = start + (position - start) % length;
                basePositionMs = position;
                startedAtMs = SystemClock.elapsedRealtime();
                syncPlayers();
            } else {
                position = end;
                if (playing) {
                    setPlaying(false);
                    basePositionMs = end;
                }
                if (!endReported) {
                    endReported = true;
                    if (listener != null) listener.onPlayerEnded(0);
                }
            }
        }
        return position;
    }

    /** A player's own position: the timeline position less its offset, within its length. */
    public long getPositionMs(int playerId) {
        if (playerId < 0 || playerId >= players.size()) return 0;
        Player player = players.get(playerId);
        return Math.max(0, Math.min(getPositionMs() - player.offsetMs, player.durationMs));
    }

    public boolean isPlaying() {
        if (playing) getPositionMs();
        return playing;
    }

    public void setPlaying(boolean play) {
        if (play == playing) return;
        if (play) {
            if (players.isEmpty()) return;
            endReported = false;
            startedAtMs = SystemClock.elapsedRealtime();
            playing = true;
            syncPlayers();
        } else {
            basePositionMs = basePositionMs + SystemClock.elapsedRealtime() - startedAtMs;
            playing = false;
            for (Player player : players) {
                if (player.mediaPlayer != null) {
                    try {
                        player.mediaPlayer.pause();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    public void seekTo(long positionMs) {
        basePositionMs = Math.max(0, positionMs);
        startedAtMs = SystemClock.elapsedRealtime();
        endReported = false;
        syncPlayers();
    }

    public void setVolume(int playerId, float volume) {
        if (playerId < 0 || playerId >= players.size()) return;
        Player player = players.get(playerId);
        player.volume = volume;
        if (player.mediaPlayer != null) {
            float v = Math.min(volume, 1f);
            try {
                player.mediaPlayer.setVolume(v, v);
            } catch (Exception ignored) {
            }
        }
    }

    public float getVolume(int playerId) {
        if (playerId < 0 || playerId >= players.size()) return 0f;
        return players.get(playerId).volume;
    }

    /** Plays only start..end of the timeline; an end of 0 means the end of the timeline. */
    public void setRange(long startMs, long endMs) {
        rangeStartMs = Math.max(0, startMs);
        rangeEndMs = Math.max(0, endMs);
        if (getPositionMs() < rangeStartMs) seekTo(rangeStartMs);
    }

    public long getRangeStartMs() {
        return rangeStartMs;
    }

    public long getRangeEndMs() {
        return rangeEndMs;
    }

    /** Keeps an effect's settings for a player; values null removes the effect. */
    public void setEffect(int playerId, int effectId, float[] values) {
        if (playerId < 0 || playerId >= players.size()) return;
        if (values == null) {
            players.get(playerId).effects.remove(effectId);
        } else {
            players.get(playerId).effects.put(effectId, values.clone());
        }
    }

    public float[] getEffect(int playerId, int effectId) {
        if (playerId < 0 || playerId >= players.size()) return null;
        return players.get(playerId).effects.get(effectId);
    }

    public void setLatencyShiftMs(int playerId, float shiftMs) {
        if (playerId < 0 || playerId >= players.size()) return;
        players.get(playerId).latencyShiftMs = shiftMs;
    }

    private void syncPlayers() {
        long timeline = basePositionMs;
        for (Player player : players) {
            MediaPlayer mediaPlayer = player.mediaPlayer;
            if (mediaPlayer == null) continue;
            try {
                long own = timeline - player.offsetMs;
                if (own >= 0 && own < player.durationMs) {
                    mediaPlayer.seekTo((int) own);
                    if (playing) mediaPlayer.start();
                } else {
                    mediaPlayer.pause();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** Records the microphone into a 16-bit mono WAV file until stopRecording. */
    public boolean startRecording(String path) {
        if (recording) return false;
        final int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(inputSource, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, bufferSize * 4));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                if (listener != null) listener.onError(-1, "Microphone not available");
                return false;
            }
        } catch (Exception e) {
            if (listener != null) listener.onError(-1, "Microphone not available: " + e.getMessage());
            return false;
        }
        recordPath = path;
        recordingPaused = false;
        recording = true;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[Math.max(minBuffer, 2048)];
            try (RandomAccessFile out = new RandomAccessFile(path, "rw")) {
                out.setLength(0);
                writeWavHeader(out, sampleRate, 1, 0);
                long dataLength = 0;
                boolean headerDone = false;
                audioRecord.startRecording();
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read >= 0 && recordingPaused) {
                        // a paused take is a complete file up to the pause
                        if (!headerDone) {
                            out.seek(0);
                            writeWavHeader(out, sampleRate, 1, dataLength);
                            out.seek(out.length());
                            headerDone = true;
                        }
                        continue;
                    }
                    if (read > 0) {
                        headerDone = false;
                        out.write(buffer, 0, read);
                        dataLength += read;
                    } else if (read < 0) {
                        break;
                    }
                }
                audioRecord.stop();
                out.seek(0);
                writeWavHeader(out, sampleRate, 1, dataLength);
            } catch (Exception e) {
                if (listener != null) listener.onError(-1, "Recording failed: " + e.getMessage());
            } finally {
                audioRecord.release();
                recording = false;
                if (listener != null) listener.onRecordFinished();
            }
        }, "AudioEngineRecorder");
        recordThread.start();
        return true;
    }

    public boolean isRecording() {
        return recording;
    }

    /** While paused, the microphone's input is dropped and the file, complete up to the pause, does not grow. */
    public void setRecordingPaused(boolean paused) {
        recordingPaused = paused;
    }

    public boolean isRecordingPaused() {
        return recordingPaused;
    }

    public String getRecordPath() {
        return recordPath;
    }

    /** Stops the recording and waits until the file is complete. */
    public void stopRecording() {
        if (!recording) return;
        recording = false;
        if (listener != null) listener.onRecordJustStop();
        Thread thread = recordThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(3000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        recordThread = null;
    }

    public void release() {
        stopRecording();
        releasePlayers();
    }

    private void releasePlayers() {
        playing = false;
        for (Player player : players) {
            if (player.mediaPlayer != null) {
                try {
                    player.mediaPlayer.release();
                } catch (Exception ignored) {
                }
            }
        }
        players.clear();
    }

    /** The length of an audio file: from the header of a WAV file, else from its metadata. */
    public static long durationOf(File file) {
        if (!file.exists()) return 0;
        long wav = wavDurationMs(file);
        if (wav >= 0) return wav;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value) : 0;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** The length of a PCM WAV file, or -1 when the file is not one. */
    public static long wavDurationMs(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            WavInfo info = WavInfo.read(in);
            if (info == null) return -1;
            long bytesPerSecond = (long) info.sampleRate * info.channels * 2;
            return bytesPerSecond == 0 ? 0 : info.dataLength * 1000 / bytesPerSecond;
        } catch (IOException e) {
            return -1;
        }
    }

    /**
     * Adds up 16-bit PCM WAV files into one: each input starts at its offset on the output and is
     * scaled by its volume; the sum is clipped. Inputs that are not WAV files are left out. The
     * output takes the sample rate and channels of the first WAV input; an input of another rate
     * is converted to it (nearest sample). Returns the peak level of the output (0..1), or -1
     * when nothing could be mixed.
     */
    public static float mixdown(String[] inputs, long[] offsetsMs, float[] volumes, String output) {
        List<short[]> tracks = new ArrayList<>();
        List<Long> offsets = new ArrayList<>();
        List<Float> gains = new ArrayList<>();
        int sampleRate = 0;
        int channels = 0;
        for (int i = 0; i < inputs.length; i++) {
            if (inputs[i] == null) continue;
            try (RandomAccessFile in = new RandomAccessFile(inputs[i], "r")) {
                WavInfo info = WavInfo.read(in);
                if (info == null) continue;
                if (sampleRate == 0) {
                    sampleRate = info.sampleRate;
                    channels = info.channels;
                }
                byte[] data = new byte[(int) Math.min(info.dataLength, in.length() - info.dataOffset)];
                in.seek(info.dataOffset);
                in.readFully(data);
                short[] samples = new short[data.length / 2];
                for (int s = 0; s < samples.length; s++) {
                    samples[s] = (short) ((data[2 * s] & 0xff) | (data[2 * s + 1] << 8));
                }
                if (info.sampleRate != sampleRate) samples = resample(samples, info.sampleRate, sampleRate, channels);
                tracks.add(samples);
                offsets.add(offsetsMs != null && i < offsetsMs.length ? offsetsMs[i] : 0L);
                gains.add(volumes != null && i < volumes.length ? volumes[i] : 1f);
            } catch (IOException ignored) {
            }
        }
        if (tracks.isEmpty()) return -1f;
        int length = 0;
        int[] starts = new int[tracks.size()];
        for (int t = 0; t < tracks.size(); t++) {
            starts[t] = (int) (Math.max(0, offsets.get(t)) * sampleRate / 1000) * channels;
            length = Math.max(length, starts[t] + tracks.get(t).length);
        }
        byte[] out = new byte[length * 2];
        int peak = 0;
        for (int s = 0; s < length; s++) {
            float sum = 0;
            for (int t = 0; t < tracks.size(); t++) {
                int index = s - starts[t];
                short[] samples = tracks.get(t);
                if (index >= 0 && index < samples.length) sum += samples[index] * gains.get(t);
            }
            int value = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            peak = Math.max(peak, Math.abs(value));
            out[2 * s] = (byte) value;
            out[2 * s + 1] = (byte) (value >> 8);
        }
        try (RandomAccessFile file = new RandomAccessFile(output, "rw")) {
            file.setLength(0);
            writeWavHeader(file, sampleRate, channels, out.length);
            file.write(out);
        } catch (IOException e) {
            return -1f;
        }
        return peak / (float) Short.MAX_VALUE;
    }

    /** Interleaved samples at the rate from, taken over to the rate to by the nearest sample. */
    private static short[] resample(short[] in, int from, int to, int channels) {
        int frames = (int) ((long) in.length / channels * to / from);
        short[] out = new short[frames * channels];
        for (int f = 0; f < frames; f++) {
            for (int c = 0; c < channels; c++) out[f * channels + c] = in[(int) ((long) f * from / to) * channels + c];
        }
        return out;
    }

    /** Writes a 44-byte PCM 16-bit WAV header at the file's current position. */
    public static void writeWavHeader(RandomAccessFile out, int sampleRate, int channels, long dataLength) throws IOException {
        int byteRate = sampleRate * channels * 2;
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes((int) (36 + dataLength)));
        out.writeBytes("WAVEfmt ");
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

    /** The format facts of a PCM WAV file. */
    public static final class WavInfo {
        public int sampleRate;
        public int channels;
        public long dataOffset;
        public long dataLength;

        public static WavInfo read(RandomAccessFile in) throws IOException {
            if (in.length() < 44) return null;
            byte[] id = new byte[4];
            in.seek(0);
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) return null;
            in.seek(8);
            in.readFully(id);
            if (!"WAVE".equals(new String(id, "US-ASCII"))) return null;
            WavInfo info = new WavInfo();
            long position = 12;
            while (position + 8 <= in.length()) {
                in.seek(position);
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    in.readShort();
                    info.channels = Short.reverseBytes(in.readShort());
                    info.sampleRate = Integer.reverseBytes(in.readInt());
                } else if ("data".equals(chunk)) {
                    info.dataOffset = position + 8;
                    info.dataLength = Math.min(size, in.length() - info.dataOffset);
                    return info.sampleRate > 0 ? info : null;
                }
                position += 8 + size + (size & 1);
            }
            return null;
        }
    }
}
