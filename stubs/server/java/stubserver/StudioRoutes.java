// Stand-in for the app's backend server (not the real one): what the studio calls. GET beats/{id}
// answers a beat with the address of its file; GET media/be<id>.mp3 serves that file, a WAV made
// from the beat (a pulse on each beat at the beat's own tempo); POST beats/{id}/metrics counts
// plays, microphone takes and mixes of the beat; GET rhymes answers the words that rhyme with the
// asked one, among a small vocabulary and every word of the lyrics, track names and comments the
// server holds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class StudioRoutes {

    private StudioRoutes() {
    }

    static final int SAMPLE_RATE = 22050;
    static final int BEAT_SECONDS = 8;
    private static final Pattern ENDING = Pattern.compile("[aeiouy]+[^aeiouy]*e?$");
    private static final Pattern BEAT_FILE = Pattern.compile("be(\\d+)\\.mp3");
    private static final String VOCABULARY = "night light fight right bright flight sight tight mic "
            + "flow show know go slow glow throw crow beat street heat feet seat sweet meet "
            + "rhyme time climb prime crime dime line mine shine grind mind find kind "
            + "game name fame flame same claim frame rap cap map trap clap snap gap "
            + "sound ground round crowned found down town crown verse curse worse first burst";

    static void register(Router r) {
        r.add("GET", "beats/{beatId}", StudioRoutes::beat);
        r.add("POST", "beats/{beatId}/metrics", StudioRoutes::metrics);
        r.add("GET", "media/{file}", StudioRoutes::media);
        r.add("GET", "rhymes", StudioRoutes::rhymes);
    }

    static State.Beat beatOf(Call c) {
        State.Beat b = c.state.beats.get(c.intPath("beatId"));
        if (b == null) throw new ApiError(404, 5004, "Beat not found");
        return b;
    }

    static Object beat(Call c) {
        State.Beat b = beatOf(c);
        JsonObject o = Json.beat(b);
        o.addProperty("url", c.baseUrl + "media/be" + b.id + ".mp3");
        return o;
    }

    static Object metrics(Call c) {
        State.Beat b = beatOf(c);
        String name = c.str("name");
        if ("PLAY".equals(name)) b.playCount++;
        else if ("MIC".equals(name)) b.micCount++;
        else if ("MIXED".equals(name)) b.mixCount++;
        else throw new ApiError(400, 5000, "Unknown metric " + name);
        return null;
    }

    static Object media(Call c) {
        Matcher m = BEAT_FILE.matcher(c.path.get("file"));
        State.Beat b = m.matches() ? c.state.beats.get(Integer.parseInt(m.group(1))) : null;
        if (b == null) throw new ApiError(404, 5004, "Not found");
        return new Router.FileReply("audio/wav", beatWav(b));
    }

    /** A 16-bit mono WAV: a decaying low tone on each beat, at 80 + 10 * id beats a minute. */
    static byte[] beatWav(State.Beat b) {
        int samples = SAMPLE_RATE * BEAT_SECONDS;
        ByteBuffer out = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        out.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        out.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        out.put("data".getBytes()).putInt(samples * 2);
        int period = SAMPLE_RATE * 60 / (80 + 10 * b.id);
        for (int i = 0; i < samples; i++) {
            double t = (double) (i % period) / SAMPLE_RATE;
            out.putShort((short) (12000 * Math.exp(-t * 12) * Math.sin(2 * Math.PI * 70 * t)));
        }
        return out.array();
    }

    static Object rhymes(Call c) {
        String word = c.query.getOrDefault("word", "").trim().toLowerCase(Locale.ROOT);
        String[] parts = word.split("[^a-z']+");
        String last = parts.length == 0 ? "" : parts[parts.length - 1];
        String ending = ending(last);
        if (ending == null) throw new ApiError(400, 5000, "No word to rhyme with");
        int count = c.intQuery("count", 30);
        StringBuilder text = new StringBuilder(VOCABULARY);
        for (State.Draft d : c.state.drafts.values()) text.append(' ').append(d.lyrics);
        for (State.Track t : c.state.tracks.values()) text.append(' ').append(t.name).append(' ').append(t.comment);
        for (State.Comment cm : c.state.comments.values()) text.append(' ').append(cm.text);
        Set<String> found = new LinkedHashSet<>();
        for (String w : text.toString().toLowerCase(Locale.ROOT).split("[^a-z']+")) {
            if (found.size() >= count) break;
            if (!w.equals(last) && ending.equals(ending(w))) found.add(w);
        }
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    /** The last vowel group and what follows it ("night" -> "ight", "time" -> "ime"), or null for a word without one. */
    static String ending(String w) {
        Matcher m = ENDING.matcher(w);
        return m.find() ? w.substring(m.start()) : null;
    }
}
