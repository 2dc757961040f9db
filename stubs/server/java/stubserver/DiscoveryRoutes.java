// Stand-in for the app's backend server (not the real one): the Discover tab. GET discovery
// (screen=DISCOVERY) and GET discovery/v2 answer the sections (DiscoverySection: type, title,
// items, collectionUid), each computed from State on each call; a section with no items is left
// out. The feed sections name a collection whose items GET collections/{uid}/items pages through.
// The RapFame TV section (EMBEDDED_VIDEO) names the collection of the TV videos (MainState), which
// GET discovery?screen=RAPFAME_TV also answers, newest first. The two chart sections list the
// charts (TopSection names) that have entries (TopRoutes).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class DiscoveryRoutes {

    private DiscoveryRoutes() {
    }

    static final int SECTION_SIZE = 10;
    private static final Pattern HASHTAG = Pattern.compile("#([\\p{L}\\p{N}_]{2,30})");

    /** The feed collections: uid -> (section type, title). */
    private static final Map<String, String[]> COLLECTIONS = new LinkedHashMap<>();

    static {
        COLLECTIONS.put("co:hot-battles", new String[]{"BATTLE_COLLECTION", "Hot battles"});
        COLLECTIONS.put("co:new-tracks", new String[]{"TRACKS_COLLECTION", "New tracks"});
        COLLECTIONS.put("co:videos", new String[]{"VIDEO_COLLECTION", "Videos"});
        COLLECTIONS.put("co:collabs", new String[]{"COLLAB_COLLECTION", "Collabs"});
        COLLECTIONS.put("co:rapfame-tv", new String[]{"EMBEDDED_VIDEO", "RapFame TV"});
    }

    static void register(Router r) {
        r.add("GET", "discovery", DiscoveryRoutes::discovery);
        r.add("GET", "discovery/v2", c -> result(sections(c)));
        r.add("GET", "collections/{uid}/items", DiscoveryRoutes::collectionItems);
    }

    /** GetDiscoveryContentResponse. screen DISCOVERY (or absent): the sections; RAPFAME_TV: its videos. */
    static Object discovery(Call c) {
        String screen = c.query.getOrDefault("screen", "DISCOVERY");
        return result(screen.equals("DISCOVERY") ? sections(c) : collection(c, "co:rapfame-tv", 0, Integer.MAX_VALUE));
    }

    /** The RapFame TV video of the uid ("ev:<id>") as a RapFameTvItem, or null. */
    static JsonObject tvItem(Call c, String uid) {
        Integer id = ProfileRoutes.idOf(uid, "ev");
        MainState.TvVideo v = id == null ? null : MainState.of(c.state).tvVideos.get(id);
        return v == null ? null : tvItem(v, c.user(), c.baseUrl);
    }

    /** v2.model.RapFameTvItem. */
    static JsonObject tvItem(MainState.TvVideo v, State.User viewer, String baseUrl) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", "ev:" + v.id);
        o.addProperty("ts", v.createdAt);
        o.addProperty("itemType", "EMBEDDED_VIDEO");
        o.addProperty("videoId", v.videoId);
        o.addProperty("source", "YOUTUBE");
        o.addProperty("description", v.description);
        o.addProperty("voteCount", v.voters.size());
        o.addProperty("voted", viewer != null && v.voters.contains(viewer.id));
        o.addProperty("shareUrl", baseUrl + "share/ev" + v.id);
        return o;
    }

    static JsonArray sections(Call c) {
        State s = c.state;
        State.User viewer = c.user();
        JsonArray out = new JsonArray();

        // Artists to follow: the users the viewer does not follow yet, most followed first
        List<State.User> toFollow = new ArrayList<>();
        for (State.User u : s.users.values()) {
            if (viewer != null && (u.id == viewer.id || s.isFollowing(viewer.id, u.id))) continue;
            if ("dummy".equals(u.signedUpVia)) continue;
            toFollow.add(u);
        }
        toFollow.sort(Comparator.comparingInt((State.User u) -> s.followersOf(u.id).size()).reversed()
                .thenComparingInt(u -> u.id));
        JsonArray users = new JsonArray();
        toFollow.stream().limit(SECTION_SIZE).forEach(u -> users.add(Json.user(s, u, viewer)));
        add(out, "FEATURED_USERS", "Artists to follow", null, users);

        add(out, "BATTLE_COLLECTION", "Hot battles", "co:hot-battles", collection(c, "co:hot-battles", 0, SECTION_SIZE));
        add(out, "TRACKS_COLLECTION", "New tracks", "co:new-tracks", collection(c, "co:new-tracks", 0, SECTION_SIZE));
        add(out, "EMBEDDED_VIDEO", "RapFame TV", "co:rapfame-tv", collection(c, "co:rapfame-tv", 0, SECTION_SIZE));
        add(out, "TOP_CHARTS_CONTENT", "Top charts", null, TopRoutes.charts(c, "TRACK", "BATTLE", "BEAT", "CREW"));
        add(out, "TOP_CHARTS_USERS", "Top users", null, TopRoutes.charts(c, "ARTIST", "BATTLER", "BENJI", "JUDGE", "ROOKIE"));

        // Top artists: by the votes their tracks got; top battlers: by the votes in their battles
        add(out, "TOP_ARTISTS", "Top artists", null, rankedUsers(c, false));
        add(out, "TOP_BATTLERS", "Top battlers", null, rankedUsers(c, true));

        // Beats, most used first
        List<State.Beat> beats = new ArrayList<>(s.beats.values());
        beats.sort(Comparator.comparingInt((State.Beat b) -> usesOf(s, b.id)).reversed().thenComparingInt(b -> b.id));
        JsonArray beatItems = new JsonArray();
        beats.stream().limit(SECTION_SIZE).forEach(b -> beatItems.add(BeatRoutes.beat(c, b)));
        add(out, "BEATS", "Popular beats", null, beatItems);

        add(out, "VIDEO_COLLECTION", "Videos", "co:videos", collection(c, "co:videos", 0, SECTION_SIZE));

        // Trending tags: the hashtags of track descriptions, photo captions and comments
        add(out, "TRENDING_TAGS", "Trending tags", null, SearchRoutes.trending(s, SECTION_SIZE));

        // Crews, the largest first
        List<Integer> crews = largestCrews(s);
        JsonArray crewItems = new JsonArray();
        for (int i = 0; i < crews.size() && i < SECTION_SIZE; i++) crewItems.add(Json.crew(s, crews.get(i), i + 1));
        add(out, "HOT_CREWS", "Hot crews", null, crewItems);

        add(out, "COLLAB_COLLECTION", "Collabs", "co:collabs", collection(c, "co:collabs", 0, SECTION_SIZE));
        return out;
    }

    /** The ids of the crews, the largest first. */
    static List<Integer> largestCrews(State s) {
        Map<Integer, Integer> members = new HashMap<>();
        for (State.User u : s.users.values()) if (u.crewId != null) members.merge(u.crewId, 1, Integer::sum);
        List<Integer> crews = new ArrayList<>(members.keySet());
        crews.sort(Comparator.comparingInt((Integer id) -> members.get(id)).reversed().thenComparingInt(id -> id));
        return crews;
    }

    /** GetFeedItemsGeneralResponse: the collection's items from start, count of them. */
    static Object collectionItems(Call c) {
        String uid = c.path.get("uid");
        if (!COLLECTIONS.containsKey(uid)) throw new ApiError(404, 5004, "Collection not found");
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(0, Math.min(100, c.intQuery("count", 20)));
        return result(collection(c, uid, start, count));
    }

    /** The items of a feed collection, each with its "id" (its place in the collection, from 1). */
    static JsonArray collection(Call c, String uid, int start, int count) {
        State s = c.state;
        List<Object> items = new ArrayList<>();
        switch (uid) {
            case "co:hot-battles", "co:collabs" -> {
                boolean feat = uid.equals("co:collabs");
                List<State.Battle> list = new ArrayList<>();
                for (State.Battle b : s.battles.values()) if (b.feat == feat) list.add(b);
                list.sort(Comparator.comparingInt((State.Battle b) -> s.votesOf(b)).reversed()
                        .thenComparing(Comparator.comparingLong((State.Battle b) -> b.seq).reversed()));
                items.addAll(list);
            }
            case "co:rapfame-tv" -> {
                List<MainState.TvVideo> list = new ArrayList<>(MainState.of(s).tvVideos.values());
                list.sort(Comparator.comparingLong((MainState.TvVideo v) -> v.createdAt).reversed());
                items.addAll(list);
            }
            default -> {
                boolean video = uid.equals("co:videos");
                List<State.Track> list = new ArrayList<>();
                for (State.Track t : s.tracks.values()) if (t.battleId == null && t.video == video) list.add(t);
                list.sort(Comparator.comparingLong((State.Track t) -> t.seq).reversed());
                items.addAll(list);
            }
        }
        JsonArray out = new JsonArray();
        for (int i = start; i < items.size() && i < start + count; i++) {
            Object item = items.get(i);
            String orderId = String.valueOf(i + 1);
            out.add(item instanceof State.Track t ? Json.track(s, t, c.user(), orderId, c.baseUrl)
                    : item instanceof MainState.TvVideo v ? tvItem(v, c.user(), c.baseUrl)
                    : Json.battle(s, (State.Battle) item, c.user(), orderId, c.baseUrl));
        }
        return out;
    }

    private static JsonArray rankedUsers(Call c, boolean battles) {
        State s = c.state;
        Map<Integer, Integer> votes = new HashMap<>();
        for (State.Track t : s.tracks.values()) {
            if ((t.battleId != null) != battles) continue;
            votes.merge(t.userId, t.voters.size(), Integer::sum);
        }
        votes.values().removeIf(v -> v == 0);
        List<Integer> ids = new ArrayList<>(votes.keySet());
        ids.sort(Comparator.comparingInt((Integer id) -> votes.get(id)).reversed().thenComparingInt(id -> id));
        JsonArray out = new JsonArray();
        for (int i = 0; i < ids.size() && i < SECTION_SIZE; i++) {
            JsonObject u = Json.user(s, s.users.get(ids.get(i)), c.user());
            u.addProperty("rank", i + 1);
            out.add(u);
        }
        return out;
    }

    private static int usesOf(State s, int beatId) {
        int n = 0;
        for (State.Track t : s.tracks.values()) if (t.beatId == beatId) n++;
        return n;
    }

    /** Hashtag (lower case) -> the uids of the tracks, photos and comments that carry it. */
    static Map<String, Set<String>> hashtags(State s) {
        Map<String, Set<String>> out = new HashMap<>();
        for (State.Track t : s.tracks.values()) collect(out, t.name + " " + (t.comment == null ? "" : t.comment), "tr:" + t.id);
        for (State.Photo p : s.photos.values()) collect(out, p.comment, "ph:" + p.id);
        for (State.Comment cm : s.comments.values()) collect(out, cm.text, "cm:" + cm.id);
        return out;
    }

    private static void collect(Map<String, Set<String>> out, String text, String uid) {
        if (text == null) return;
        Matcher m = HASHTAG.matcher(text);
        Set<String> seen = new TreeSet<>();
        while (m.find()) seen.add(m.group(1).toLowerCase());
        for (String tag : seen) out.computeIfAbsent(tag, k -> new LinkedHashSet<>()).add(uid);
    }

    private static void add(JsonArray out, String type, String title, String collectionUid, JsonArray items) {
        if (items.isEmpty()) return;
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        if (collectionUid != null) o.addProperty("collectionUid", collectionUid);
        o.add("items", items);
        out.add(o);
    }

    private static JsonObject result(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("result", items);
        return o;
    }
}
