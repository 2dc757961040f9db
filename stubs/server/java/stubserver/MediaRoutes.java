// Stand-in for the app's backend server (not the real one): the media files that the beat, studio
// and video screens download or play (GET media/{file}). It keeps no recordings: each file is made
// from what State holds when it is asked for. A beat (be<id>.mp3) is a drum pattern whose tempo and
// pitch follow the beat's id; a masterclass demo (ms<n>.mp3) is its beat with a tone where each bar
// starts; an audio track (tr<id>.mp3) is its beat; a video track (tr<id>.mp4) is an MP4 with one MPEG-4 video stream of two frames a second
// over four seconds. The audio is 16-bit mono PCM WAV (the format the studio stand-in mixes), under
// the names the app's urls give.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class MediaRoutes {

    private MediaRoutes() {
    }

    /** A file answer: StubServer sends the bytes as they are. */
    record Media(String contentType, byte[] bytes) {
    }

    static final int SAMPLE_RATE = 22050;

    static void register(Router r) {
        r.add("GET", "media/{file}", MediaRoutes::file);
    }

    static String beatUrl(Call c, int beatId) {
        return c.baseUrl + "media/be" + beatId + ".mp3";
    }

    static String masterclassDemoUrl(Call c, String uid) {
        return c.baseUrl + "media/ms" + uid.substring(uid.indexOf(':') + 1) + ".mp3";
    }

    static Object file(Call c) {
        String file = c.path.get("file");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(be|ms|tr)(\\d+)\\.(mp3|mp4)").matcher(file);
        if (!m.matches()) throw new ApiError(404, 5004, "No such file");
        int id = Integer.parseInt(m.group(2));
        switch (m.group(1)) {
            case "be" -> {
                if (!c.state.beats.containsKey(id) || !m.group(3).equals("mp3")) break;
                return new Media("audio/wav", wav(beat(id, 4000, null)));
            }
            case "ms" -> {
                BeatRoutes.Masterclass mc = BeatRoutes.of(c.state).masterclasses.get("ms:" + id);
                if (mc == null || !m.group(3).equals("mp3")) break;
                return new Media("audio/wav", wav(beat(mc.beatId(), (mc.bars().length + 1) * mc.barMs(), mc)));
            }
            default -> {
                State.Track t = c.state.tracks.get(id);
                if (t == null || t.video != m.group(3).equals("mp4")) break;
                // an audio track (tr<id>.mp3) is heard as its beat, over eight seconds
                if (!t.video) return new Media("audio/wav", wav(beat(t.beatId, 8000, null)));
                return new Media("video/mp4", mp4(t.name == null ? "" : t.name, 8, 500));
            }
        }
        throw new ApiError(404, 5004, "No such file");
    }

    /**
     * A drum pattern of durationMs: a kick on each beat and a hi-hat between, at 80 + 10 * id beats
     * a minute, the kick's pitch rising with the id. A masterclass adds a tone at each bar's start.
     */
    static short[] beat(int beatId, int durationMs, BeatRoutes.Masterclass masterclass) {
        short[] out = new short[SAMPLE_RATE * durationMs / 1000];
        int beatSamples = SAMPLE_RATE * 60 / (80 + 10 * beatId);
        double kickHz = 50 + 5 * beatId;
        long noise = 0x2545F4914F6CDD1DL * (beatId + 1);
        for (int i = 0; i < out.length; i++) {
            int inBeat = i % beatSamples;
            double t = (double) inBeat / SAMPLE_RATE;
            double v = Math.sin(2 * Math.PI * kickHz * t) * Math.exp(-t * 12);
            int half = inBeat - beatSamples / 2;
            if (half >= 0 && half < SAMPLE_RATE / 20) {
                noise ^= noise << 13;
                noise ^= noise >>> 7;
                noise ^= noise << 17;
                v += 0.3 * ((noise & 0xFFFF) / 32768.0 - 1) * (1 - half / (SAMPLE_RATE / 20.0));
            }
            if (masterclass != null) {
                int barSamples = SAMPLE_RATE * masterclass.barMs() / 1000;
                int inBar = i % barSamples;
                if (i >= barSamples && inBar < SAMPLE_RATE / 4) v += 0.4 * Math.sin(2 * Math.PI * 440 * inBar / SAMPLE_RATE);
            }
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v * 0.6 * Short.MAX_VALUE));
        }
        return out;
    }

    /** A 16-bit mono PCM WAV file of the samples. */
    static byte[] wav(short[] samples) {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        return b.array();
    }

    /**
     * An MP4 file (moov before mdat) with one 320x240 MPEG-4 Part 2 video track ("mp4v") of
     * `frames` samples, frameMs apart; each sample holds the title and its index.
     */
    static byte[] mp4(String title, int frames, int frameMs) {
        byte[][] samples = new byte[frames][];
        for (int i = 0; i < frames; i++) samples[i] = (title + " #" + i).getBytes(StandardCharsets.UTF_8);
        int duration = frames * frameMs;
        byte[] ftyp = box("ftyp", concat(ascii("isom"), int32(0x200), ascii("isom"), ascii("iso2"), ascii("mp41")));
        // The chunk offset depends on the size of moov, which does not depend on its value.
        byte[] moov = moov(samples, frameMs, duration, 0);
        int offset = ftyp.length + moov.length + 8;
        moov = moov(samples, frameMs, duration, offset);
        return concat(ftyp, moov, box("mdat", concat(samples)));
    }

    private static byte[] moov(byte[][] samples, int frameMs, int duration, int chunkOffset) {
        byte[] matrix = concat(int32(0x10000), int32(0), int32(0), int32(0), int32(0x10000), int32(0), int32(0), int32(0), int32(0x40000000));
        byte[] mvhd = box("mvhd", concat(int32(0), int32(0), int32(0), int32(1000), int32(duration), int32(0x10000),
                int16(0x100), new byte[10], matrix, new byte[24], int32(2)));
        byte[] tkhd = box("tkhd", concat(int32(3), int32(0), int32(0), int32(1), int32(0), int32(duration), new byte[8],
                int16(0), int16(0), int16(0), int16(0), matrix, int32(320 << 16), int32(240 << 16)));
        byte[] mdhd = box("mdhd", concat(int32(0), int32(0), int32(0), int32(1000), int32(duration), int16(0x55C4), int16(0)));
        byte[] hdlr = box("hdlr", concat(int32(0), int32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0")));
        byte[] vmhd = box("vmhd", concat(int32(1), new byte[8]));
        byte[] dinf = box("dinf", box("dref", concat(int32(0), int32(1), box("url ", int32(1)))));
        byte[] decoderInfo = {0, 0, 1, (byte) 0xB0, 1};
        byte[] decoderConfig = concat(new byte[]{0x20, 0x11, 0, 0, 0}, int32(0), int32(0), descriptor(5, decoderInfo));
        byte[] esds = box("esds", concat(int32(0), descriptor(3, concat(int16(1), new byte[]{0},
                descriptor(4, decoderConfig), descriptor(6, new byte[]{2})))));
        byte[] compressor = new byte[32];
        byte[] mp4v = box("mp4v", concat(new byte[6], int16(1), new byte[16], int16(320), int16(240), int32(0x480000),
                int32(0x480000), int32(0), int16(1), compressor, int16(0x18), int16(0xFFFF), esds));
        byte[] stsd = box("stsd", concat(int32(0), int32(1), mp4v));
        byte[] stts = box("stts", concat(int32(0), int32(1), int32(samples.length), int32(frameMs)));
        byte[] stsc = box("stsc", concat(int32(0), int32(1), int32(1), int32(samples.length), int32(1)));
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] s : samples) sizes.writeBytes(int32(s.length));
        byte[] stsz = box("stsz", concat(int32(0), int32(0), int32(samples.length), sizes.toByteArray()));
        byte[] stco = box("stco", concat(int32(0), int32(1), int32(chunkOffset)));
        byte[] stbl = box("stbl", concat(stsd, stts, stsc, stsz, stco));
        byte[] trak = box("trak", concat(tkhd, box("mdia", concat(mdhd, hdlr, box("minf", concat(vmhd, dinf, stbl))))));
        return box("moov", concat(mvhd, trak));
    }

    /** An MPEG-4 descriptor: its tag, its size in four 7-bit bytes, its body. */
    private static byte[] descriptor(int tag, byte[] body) {
        int n = body.length;
        return concat(new byte[]{(byte) tag, (byte) (0x80 | (n >> 21) & 0x7F), (byte) (0x80 | (n >> 14) & 0x7F),
                (byte) (0x80 | (n >> 7) & 0x7F), (byte) (n & 0x7F)}, body);
    }

    private static byte[] box(String type, byte[] body) {
        return concat(int32(8 + body.length), ascii(type), body);
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static byte[] int32(int v) {
        return ByteBuffer.allocate(4).putInt(v).array();
    }

    private static byte[] int16(int v) {
        return ByteBuffer.allocate(2).putShort((short) v).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
