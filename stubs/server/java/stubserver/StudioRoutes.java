// Stand-in for the app's backend server (not the real one): what the studio calls. GET beats/{id}
// answers a beat with the address of its file (MediaRoutes serves it); POST beats/{id}/metrics counts
// plays, microphone takes and mixes of the beat; GET rhymes answers the words that rhyme with the
// asked one, among a small vocabulary and every word of the lyrics, track names and comments the
// server holds.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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

    private static final Pattern ENDING = Pattern.compile("[aeiouy]+[^aeiouy]*e?$");
    private static final String VOCABULARY = "night light fight right bright flight sight tight mic "
            + "flow show know go slow glow throw crow beat street heat feet seat sweet meet "
            + "rhyme time climb prime crime dime line mine shine grind mind find kind "
            + "game name fame flame same claim frame rap cap map trap clap snap gap "
            + "sound ground round crowned found down town crown verse curse worse first burst";

    static void register(Router r) {
        r.add("GET", "beats/{beatId}", StudioRoutes::beat);
        r.add("POST", "beats/{beatId}/metrics", StudioRoutes::metrics);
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
        o.addProperty("url", MediaRoutes.beatUrl(c, b.id));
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
