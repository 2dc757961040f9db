// Stand-in for the app's backend server (not the real one): the discovery search and the hashtags,
// computed from State on each call.
// - GET {users|tracks|battles|crews|photos|tags}/discovery/search?q=&start=&count= answers the
//   items whose name (user name, display name, track name or description, crew name, photo
//   caption, hashtag) holds q, ignoring case; tracks take video=true|false, battles collab=true
//   for the collabs. GetTypedPagingListResultResponse.
// - GET recommended-items/{users|tracks|battles|collabs|videos|photos|tags|crews}: what the search
//   tabs show before a query: users the caller does not follow (most followed first), the most
//   voted items, the trending hashtags, the largest crews.
// - GET tags/trending (GetHashTagsResponse), GET tags/{tag} (HashTag, 404 when nothing carries
//   it), GET tags/{tag}/media/{popular|recent}?start=&count= (GetFeedItemsGeneralResponse: the
//   tracks, battles and photos whose text carries the tag, the most voted or the newest first).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(Router r) {
        for (String type : new String[]{"users", "tracks", "battles", "crews", "photos", "tags"}) {
            r.add("GET", type + "/discovery/search", c -> page(c, items(c, type, c.query.getOrDefault("q", ""))));
        }
        for (String type : new String[]{"users", "tracks", "battles", "collabs", "videos", "photos", "tags", "crews"}) {
            r.add("GET", "recommended-items/" + type, c -> page(c, recommended(c, type)));
        }
        r.add("GET", "tags/trending", c -> ProfileRoutes.result(trending(c.state, DiscoveryRoutes.SECTION_SIZE)));
        r.add("GET", "tags/{tag}", SearchRoutes::tag);
        r.add("GET", "tags/{tag}/media/{section}", SearchRoutes::tagMedia);
    }

    private static boolean holds(String text, String q) {
        return text != null && text.toLowerCase().contains(q.trim().toLowerCase());
    }

    /** The search results of the type for the query, in the search's order. */
    private static List<JsonObject> items(Call c, String type, String q) {
        State s = c.state;
        State.User viewer = c.user();
        List<JsonObject> out = new ArrayList<>();
        if (q.isBlank()) return out;
        switch (type) {
            case "users" -> {
                for (State.User u : s.users.values()) {
                    if (holds(u.userName, q) || holds(u.displayName, q)) out.add(Json.user(s, u, viewer));
                }
            }
            case "tracks" -> {
                boolean video = "true".equals(c.query.get("video"));
                for (State.Track t : newest(s)) {
                    if (t.battleId == null && t.video == video && (holds(t.name, q) || holds(t.comment, q))) {
                        out.add(Json.track(s, t, viewer, null, c.baseUrl));
                    }
                }
            }
            case "battles" -> {
                boolean feat = "true".equals(c.query.get("collab"));
                for (State.Battle b : s.battles.values()) {
                    if (b.feat != feat) continue;
                    boolean match = false;
                    for (int id : b.trackIds) {
                        State.Track t = s.tracks.get(id);
                        State.User u = s.users.get(t.userId);
                        match |= holds(t.name, q) || holds(u.userName, q) || holds(u.displayName, q);
                    }
                    if (match) out.add(Json.battle(s, b, viewer, null, c.baseUrl));
                }
            }
            case "crews" -> s.crews.forEach((id, name) -> {
                if (holds(name, q)) out.add(Json.crew(s, id, 0));
            });
            case "photos" -> {
                for (State.Photo p : s.photos.values()) {
                    if (holds(p.comment, q) || holds(s.users.get(p.userId).userName, q)) out.add(Json.photo(s, p, viewer, null, c.baseUrl));
                }
            }
            case "tags" -> {
                for (JsonElement e : trending(s, Integer.MAX_VALUE)) {
                    if (holds(e.getAsJsonObject().get("name").getAsString(), q.replace("#", ""))) out.add(e.getAsJsonObject());
                }
            }
            default -> throw new ApiError(404, 5004, "Unknown search " + type);
        }
        return out;
    }

    private static List<State.Track> newest(State s) {
        List<State.Track> list = new ArrayList<>(s.tracks.values());
        list.sort(Comparator.comparingLong((State.Track t) -> t.createdAt).reversed());
        return list;
    }

    /** What a search tab shows before a query. */
    private static List<JsonObject> recommended(Call c, String type) {
        State s = c.state;
        State.User viewer = c.user();
        List<JsonObject> out = new ArrayList<>();
        switch (type) {
            case "users" -> {
                List<State.User> users = new ArrayList<>();
                for (State.User u : s.users.values()) {
                    if (viewer == null || (u.id != viewer.id && !s.isFollowing(viewer.id, u.id))) users.add(u);
                }
                users.sort(Comparator.comparingInt((State.User u) -> s.followersOf(u.id).size()).reversed().thenComparingInt(u -> u.id));
                for (State.User u : users) out.add(Json.user(s, u, viewer));
            }
            case "tracks", "videos" -> {
                List<State.Track> list = new ArrayList<>();
                for (State.Track t : newest(s)) if (t.battleId == null && t.video == type.equals("videos")) list.add(t);
                list.sort(Comparator.comparingInt((State.Track t) -> t.voters.size()).reversed());
                for (State.Track t : list) out.add(Json.track(s, t, viewer, null, c.baseUrl));
            }
            case "battles", "collabs" -> DiscoveryRoutes.collection(c, type.equals("collabs") ? "co:collabs" : "co:hot-battles", 0, 100)
                    .forEach(e -> out.add(e.getAsJsonObject()));
            case "photos" -> {
                List<State.Photo> list = new ArrayList<>(s.photos.values());
                list.sort(Comparator.comparingInt((State.Photo p) -> p.voters.size()).reversed().thenComparing(Comparator.comparingLong((State.Photo p) -> p.createdAt).reversed()));
                for (State.Photo p : list) out.add(Json.photo(s, p, viewer, null, c.baseUrl));
            }
            case "tags" -> trending(s, DiscoveryRoutes.SECTION_SIZE).forEach(t -> out.add(t.getAsJsonObject()));
            case "crews" -> DiscoveryRoutes.largestCrews(s).forEach(id -> out.add(Json.crew(s, id, 0)));
            default -> throw new ApiError(404, 5004, "Unknown recommendations " + type);
        }
        return out;
    }

    /** A page (start, count) of the items, with the next start as nextCursor when more follow. */
    private static JsonObject page(Call c, List<JsonObject> items) {
        return page(items, Math.max(0, c.intQuery("start", 0)), Math.max(1, Math.min(100, c.intQuery("count", 20))));
    }

    static JsonObject page(List<JsonObject> items, int start, int count) {
        JsonArray result = new JsonArray();
        for (int i = start; i < items.size() && i < start + count; i++) result.add(items.get(i));
        JsonObject o = ProfileRoutes.result(result);
        if (start + count < items.size()) o.addProperty("nextCursor", String.valueOf(start + count));
        return o;
    }

    /** The hashtags most carried, as HashTag. */
    static JsonArray trending(State s, int limit) {
        Map<String, Set<String>> tagged = DiscoveryRoutes.hashtags(s);
        List<String> tags = new ArrayList<>(tagged.keySet());
        tags.sort(Comparator.comparingInt((String t) -> tagged.get(t).size()).reversed().thenComparing(t -> t));
        JsonArray out = new JsonArray();
        tags.stream().limit(limit).forEach(t -> out.add(Json.hashTag(t, tagged.get(t).size())));
        return out;
    }

    static Object tag(Call c) {
        String name = c.path.get("tag").replace("#", "").toLowerCase();
        Set<String> uids = DiscoveryRoutes.hashtags(c.state).get(name);
        if (uids == null) throw new ApiError(404, 5004, "Hashtag not found");
        return Json.hashTag(name, uids.size());
    }

    static Object tagMedia(Call c) {
        State s = c.state;
        String name = c.path.get("tag").replace("#", "").toLowerCase();
        String section = c.path.get("section");
        if (!section.equals("popular") && !section.equals("recent")) throw new ApiError(404, 5004, "Unknown section " + section);
        Set<String> uids = new LinkedHashSet<>();
        for (String uid : DiscoveryRoutes.hashtags(s).getOrDefault(name, Set.of())) {
            Integer track = ProfileRoutes.idOf(uid, "tr");
            if (track != null && s.tracks.get(track).battleId != null) uid = "ba:" + s.tracks.get(track).battleId;
            if (!uid.startsWith("cm:")) uids.add(uid);
        }
        List<JsonObject> items = new ArrayList<>();
        for (String uid : uids) items.add(Json.feedItem(s, uid, c.user(), c.baseUrl));
        Comparator<JsonObject> order = section.equals("popular")
                ? Comparator.comparingInt((JsonObject o) -> o.get("voteCount").getAsInt()).reversed()
                : Comparator.comparingLong((JsonObject o) -> o.get("ts").getAsLong()).reversed();
        items.sort(order);
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(1, Math.min(100, c.intQuery("count", 20)));
        JsonArray result = new JsonArray();
        for (int i = start; i < items.size() && i < start + count; i++) {
            JsonObject o = items.get(i);
            o.addProperty("id", String.valueOf(i + 1));
            result.add(o);
        }
        return ProfileRoutes.result(result);
    }
}
