// Stand-in for the app's backend server (not the real one): the beat screen. The beat list (GET
// beats, searched by name or beat maker), each user's favourite beats (GET/POST/DELETE
// beats/favorites/{userId}), the carousel of beat collections and beat makers over the list (GET
// beats/carousel) and the beats of each (beat-collections/{uid}/beats, beatmakers/{uid}/beats), and
// the masterclasses (GET masterclasses, masterclasses/{uid}). Beat makers are the makers of the
// beats in State; a beat's "micCount" counts the tracks recorded on it. The favourites and the
// seeded collection and masterclasses live in Beats, one per server state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class BeatRoutes {

    private BeatRoutes() {
    }

    /** A masterclass: a demo of lyrics over one of the beats, a bar (line) at a time. */
    record Masterclass(String uid, String name, int authorId, int beatId, String[] bars, int barMs) {
    }

    /** What the beat routes keep for one server: favourites, beat collections, masterclasses. */
    static final class Beats {
        /** user id -> favourite beat ids, oldest first. */
        final Map<Integer, Set<Integer>> favorites = new LinkedHashMap<>();
        /** collection uid -> (name, beat ids). */
        final Map<String, Map.Entry<String, List<Integer>>> collections = new LinkedHashMap<>();
        final Map<String, Masterclass> masterclasses = new LinkedHashMap<>();

        Beats(State s) {
            collections.put("bc:1", Map.entry("Free beats", freeBeats(s)));
            masterclasses.put("ms:1", new Masterclass("ms:1", "Boom bap basics", 1, 2,
                    new String[]{"Step to the mic with the bap in my chest", "Every bar that I drop is a cut above the rest",
                            "Keep the rhythm on the beat, never lose the pace", "This is how we do it, boom bap in its place"}, 2000));
            masterclasses.put("ms:2", new Masterclass("ms:2", "Trap flow", 2, 3,
                    new String[]{"Triplet flow on the hi-hat roll", "Bass so deep that it shakes the soul"}, 1500));
        }

        private static List<Integer> freeBeats(State s) {
            List<Integer> ids = new ArrayList<>();
            for (State.Beat b : s.beats.values()) if (b.free) ids.add(b.id);
            return ids;
        }
    }

    private static final Map<State, Beats> BEATS = new WeakHashMap<>();

    static Beats of(State s) {
        synchronized (BEATS) {
            return BEATS.computeIfAbsent(s, Beats::new);
        }
    }

    static void register(Router r) {
        r.add("GET", "beats", BeatRoutes::beats);
        r.add("GET", "beats/carousel", BeatRoutes::carousel);
        r.add("GET", "beats/favorites/{userId}", BeatRoutes::favorites);
        r.add("POST", "beats/favorites/{userId}", BeatRoutes::addFavorite);
        r.add("DELETE", "beats/favorites/{userId}", BeatRoutes::removeFavorite);
        r.add("GET", "beat-collections/{uid}/beats", BeatRoutes::collectionBeats);
        r.add("GET", "beatmakers/{uid}/beats", BeatRoutes::makerBeats);
        r.add("GET", "masterclasses", BeatRoutes::masterclasses);
        r.add("GET", "masterclasses/{uid}", BeatRoutes::masterclass);
    }

    /** v2.model.Beat with its file's url, the viewer's favourite mark and its use counts. */
    static JsonObject beat(Call c, State.Beat b) {
        JsonObject o = Json.beat(b);
        o.addProperty("url", MediaRoutes.beatUrl(c, b.id));
        State.User viewer = c.user();
        o.addProperty("favorite", viewer != null && of(c.state).favorites.getOrDefault(viewer.id, Set.of()).contains(b.id));
        int uses = 0, plays = 0;
        for (State.Track t : c.state.tracks.values()) {
            if (t.beatId != b.id) continue;
            uses++;
            plays += t.plays;
        }
        o.addProperty("micCount", uses);
        o.addProperty("playCount", plays);
        return o;
    }

    /** GetTypedPagingListResultResponse: the items from the query's start, count of them. */
    private static <T> JsonObject page(Call c, List<T> items, Function<T, JsonElement> toJson) {
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(0, Math.min(100, c.intQuery("count", 20)));
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && i < start + count; i++) out.add(toJson.apply(items.get(i)));
        JsonObject o = new JsonObject();
        o.add("result", out);
        return o;
    }

    private static JsonObject page(Call c, List<State.Beat> beats) {
        return page(c, beats, b -> beat(c, b));
    }

    private static List<State.Beat> beatsWhere(State s, Predicate<State.Beat> filter) {
        List<State.Beat> list = new ArrayList<>();
        for (State.Beat b : s.beats.values()) if (filter.test(b)) list.add(b);
        return list;
    }

    /** A beat's name or beat maker holds the query, in any case; a blank query matches every beat. */
    private static Predicate<State.Beat> matching(String query) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return b -> q.isEmpty() || b.name.toLowerCase(Locale.ROOT).contains(q) || b.beatMaker.toLowerCase(Locale.ROOT).contains(q);
    }

    /** GET beats?start&count&os&query&orderBy&beatCollectionId. */
    static Object beats(Call c) {
        Predicate<State.Beat> filter = matching(c.query.get("query"));
        String collection = c.query.get("beatCollectionId");
        if (collection != null && !collection.isEmpty()) {
            Map.Entry<String, List<Integer>> coll = of(c.state).collections.get("bc:" + collection);
            if (coll == null) throw new ApiError(404, 5004, "Beat collection not found");
            filter = filter.and(b -> coll.getValue().contains(b.id));
        }
        return page(c, beatsWhere(c.state, filter));
    }

    private static State.User favoritesOwner(Call c) {
        State.User me = c.requireUser();
        if (me.id != c.intPath("userId")) throw new ApiError(403, 5005, "These are not your favourite beats");
        return me;
    }

    /** GET beats/favorites/{userId}?start&count&query: the user's favourite beats, the latest first. */
    static Object favorites(Call c) {
        State.User me = favoritesOwner(c);
        List<Integer> ids = new ArrayList<>(of(c.state).favorites.getOrDefault(me.id, Set.of()));
        Predicate<State.Beat> filter = matching(c.query.get("query"));
        List<State.Beat> list = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            State.Beat b = c.state.beats.get(ids.get(i));
            if (b != null && filter.test(b)) list.add(b);
        }
        return page(c, list);
    }

    private static State.Beat beatParam(Call c, String value) {
        try {
            State.Beat b = c.state.beats.get(Integer.parseInt(value == null ? "" : value.trim()));
            if (b != null) return b;
        } catch (NumberFormatException e) {
            throw new ApiError(400, 5000, "beatId is required");
        }
        throw new ApiError(404, 5004, "Beat not found");
    }

    /** POST beats/favorites/{userId}, form beatId. */
    static Object addFavorite(Call c) {
        State.User me = favoritesOwner(c);
        State.Beat b = beatParam(c, c.form.get("beatId"));
        Set<Integer> favs = of(c.state).favorites.computeIfAbsent(me.id, k -> new LinkedHashSet<>());
        favs.remove(b.id);
        favs.add(b.id);
        return null;
    }

    /** DELETE beats/favorites/{userId}?beatId. */
    static Object removeFavorite(Call c) {
        State.User me = favoritesOwner(c);
        State.Beat b = beatParam(c, c.query.get("beatId"));
        of(c.state).favorites.getOrDefault(me.id, new LinkedHashSet<>()).remove(b.id);
        return null;
    }

    /**
     * GET beats/carousel?start&count: GetTypedPagingListResultResponse<BeatCollectionInfo>: the beat
     * collections (itemType BEAT_COLLECTION), then the beat makers (BEATMAKER_PROFILE), each with
     * its number of beats.
     */
    static Object carousel(Call c) {
        List<JsonObject> items = new ArrayList<>();
        of(c.state).collections.forEach((uid, coll) -> {
            JsonObject o = new JsonObject();
            o.addProperty("uid", uid);
            o.addProperty("itemType", "BEAT_COLLECTION");
            o.addProperty("name", coll.getKey());
            o.addProperty("beatCount", coll.getValue().size());
            items.add(o);
        });
        Map<String, JsonObject> makers = new LinkedHashMap<>();
        for (State.Beat b : c.state.beats.values()) {
            JsonObject o = makers.computeIfAbsent(Json.makerUid(b), uid -> {
                JsonObject m = new JsonObject();
                m.addProperty("uid", uid);
                m.addProperty("itemType", "BEATMAKER_PROFILE");
                m.addProperty("name", b.beatMaker);
                m.addProperty("beatCount", 0);
                return m;
            });
            o.addProperty("beatCount", o.get("beatCount").getAsInt() + 1);
        }
        items.addAll(makers.values());
        return page(c, items, o -> o);
    }

    /** GET beat-collections/{uid}/beats?start&count. */
    static Object collectionBeats(Call c) {
        Map.Entry<String, List<Integer>> coll = of(c.state).collections.get(c.path.get("uid"));
        if (coll == null) throw new ApiError(404, 5004, "Beat collection not found");
        return page(c, beatsWhere(c.state, b -> coll.getValue().contains(b.id)));
    }

    /** GET beatmakers/{uid}/beats?start&count. */
    static Object makerBeats(Call c) {
        String uid = c.path.get("uid");
        List<State.Beat> list = beatsWhere(c.state, b -> Json.makerUid(b).equals(uid));
        if (list.isEmpty()) throw new ApiError(404, 5004, "Beat maker not found");
        return page(c, list);
    }

    /** v2.model.masterclass.Masterclass; recordsCount counts the tracks recorded on its beat. */
    static JsonObject masterclass(Call c, Masterclass m) {
        State.Beat beat = c.state.beats.get(m.beatId());
        JsonObject o = new JsonObject();
        o.addProperty("uid", m.uid());
        o.addProperty("name", m.name());
        JsonArray bars = new JsonArray();
        for (int i = 0; i < m.bars().length; i++) {
            JsonObject bar = new JsonObject();
            bar.addProperty("text", m.bars()[i]);
            bar.addProperty("startMs", (i + 1) * m.barMs());
            bars.add(bar);
        }
        o.add("bars", bars);
        o.addProperty("beatId", m.beatId());
        o.addProperty("beatName", beat.name);
        o.addProperty("beatUrl", MediaRoutes.beatUrl(c, m.beatId()));
        o.addProperty("trackUrl", MediaRoutes.masterclassDemoUrl(c, m.uid()));
        int records = 0;
        for (State.Track t : c.state.tracks.values()) if (t.beatId == m.beatId()) records++;
        o.addProperty("recordsCount", records);
        o.addProperty("startingTipMs", m.barMs());
        o.add("author", Json.user(c.state, c.state.users.get(m.authorId()), c.user()));
        return o;
    }

    /** GET masterclasses?start&count: GetTypedPagingListResultResponse<Masterclass>. */
    static Object masterclasses(Call c) {
        return page(c, new ArrayList<>(of(c.state).masterclasses.values()), m -> masterclass(c, m));
    }

    /** GET masterclasses/{uid}. */
    static Object masterclass(Call c) {
        Masterclass m = of(c.state).masterclasses.get(c.path.get("uid"));
        if (m == null) throw new ApiError(404, 5004, "Masterclass not found");
        return masterclass(c, m);
    }
}
