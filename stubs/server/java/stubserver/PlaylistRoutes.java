// Stand-in for the app's backend server (not the real one): playlists ("pl:<id>") of tracks and
// battles. The owner changes a playlist (name, privacy, description, cover, its items and their
// order) and deletes it; other users see it only while it is public, and follow or unfollow it.
// me/playlists lists the caller's own playlists, then (unless editableOnly) those they follow.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class PlaylistRoutes {

    private PlaylistRoutes() {
    }

    static final class Playlist {
        int id, userId;
        String name, description, imgUrl;
        boolean isPrivate;
        long createdAt;
        final List<String> items = new ArrayList<>();
        final Set<Integer> followers = new LinkedHashSet<>();
    }

    /** Each server's playlists. */
    private static final Map<State, Map<Integer, Playlist>> PLAYLISTS = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(Router r) {
        r.add("POST", "playlists", PlaylistRoutes::create);
        r.add("GET", "me/playlists", PlaylistRoutes::mine);
        r.add("GET", "users/{userId}/playlists", PlaylistRoutes::ofUser);
        r.add("GET", "playlists/{uid}", c -> json(c, find(c)));
        r.add("PUT", "playlists/{uid}", PlaylistRoutes::update);
        r.add("DELETE", "playlists/{uid}", PlaylistRoutes::delete);
        r.add("PUT", "playlists/{uid}/image", PlaylistRoutes::image);
        r.add("GET", "playlists/{uid}/items", PlaylistRoutes::items);
        r.add("POST", "playlists/{uid}/items", PlaylistRoutes::addItem);
        r.add("PUT", "playlists/{uid}/items", PlaylistRoutes::setItems);
        r.add("POST", "playlists/{uid}/following", c -> follow(c, true));
        r.add("DELETE", "playlists/{uid}/following", c -> follow(c, false));
    }

    static Map<Integer, Playlist> playlists(State s) {
        return PLAYLISTS.computeIfAbsent(s, k -> new LinkedHashMap<>());
    }

    /** v2.model.playlist.Playlist. */
    static JsonObject json(Call c, Playlist p) {
        State.User me = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("uid", "pl:" + p.id);
        o.addProperty("ts", p.createdAt);
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("imgUrl", p.imgUrl);
        o.add("user", Json.user(c.state, c.state.users.get(p.userId), me));
        o.addProperty("private", p.isPrivate);
        o.addProperty("followed", me != null && p.followers.contains(me.id));
        o.addProperty("followersCount", p.followers.size());
        o.addProperty("itemsCount", p.items.size());
        return o;
    }

    /** Body PlaylistCreateRequest: name, private, description. */
    static Object create(Call c) {
        State.User me = c.requireUser();
        Playlist p = new Playlist();
        p.name = name(c.str("name"));
        p.isPrivate = flag(c);
        p.description = c.str("description");
        p.userId = me.id;
        p.createdAt = c.state.now();
        Map<Integer, Playlist> all = playlists(c.state);
        p.id = all.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        all.put(p.id, p);
        return json(c, p);
    }

    /** Body PlaylistUpdate: name, private, description; an absent field stays as it is. */
    static Object update(Call c) {
        Playlist p = own(c);
        if (c.json.has("name")) p.name = name(c.str("name"));
        if (c.json.has("private") || c.json.has("isPrivate")) p.isPrivate = flag(c);
        if (c.json.has("description")) p.description = c.str("description");
        return json(c, p);
    }

    private static String name(String name) {
        if (name == null || name.isBlank()) throw new ApiError(400, 5000, "The playlist needs a name");
        return name.trim();
    }

    private static boolean flag(Call c) {
        JsonElement e = c.json.has("private") ? c.json.get("private") : c.json.get("isPrivate");
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static Object delete(Call c) {
        playlists(c.state).remove(own(c).id);
        return null;
    }

    /** Multipart "image": the cover. */
    static Object image(Call c) {
        Playlist p = own(c);
        String file = c.form.get("image");
        if (file == null || !file.startsWith("file:")) throw new ApiError(400, 5000, "The image is missing");
        p.imgUrl = c.baseUrl + "media/pl" + p.id + "-" + file.substring(5) + ".jpg";
        return null;
    }

    /** GetTypedPagingListResultResponse<PlaylistItem>: {"item": Feed}, from start, count of them. */
    static Object items(Call c) {
        Playlist p = find(c);
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(1, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        for (int i = start; i < p.items.size() && i < start + count; i++) {
            JsonObject item = new JsonObject();
            item.add("item", Json.feedItem(c.state, p.items.get(i), c.user(), c.baseUrl));
            result.add(item);
        }
        return ProfileRoutes.result(result);
    }

    /** Body UidRequest: a track or battle to add at the end (once). */
    static Object addItem(Call c) {
        Playlist p = own(c);
        String uid = item(c, c.str("uid"));
        if (p.items.contains(uid)) throw new ApiError(409, 5009, "It is in the playlist already");
        p.items.add(uid);
        return null;
    }

    /** Body PlaylistUpdateItems: the items, in their new order (those left out are removed). */
    static Object setItems(Call c) {
        Playlist p = own(c);
        List<String> uids = new ArrayList<>();
        JsonElement list = c.json.get("uids");
        if (list == null || !list.isJsonArray()) throw new ApiError(400, 5000, "uids is missing");
        for (JsonElement e : list.getAsJsonArray()) {
            String uid = item(c, e.getAsString());
            if (!uids.contains(uid)) uids.add(uid);
        }
        p.items.clear();
        p.items.addAll(uids);
        return null;
    }

    private static String item(Call c, String uid) {
        if (uid == null || !(uid.startsWith("tr:") || uid.startsWith("ba:")) || !c.state.exists(uid)) {
            throw new ApiError(404, 5004, "Track not found");
        }
        return uid;
    }

    static Object follow(Call c, boolean follow) {
        Playlist p = find(c);
        State.User me = c.requireUser();
        if (p.userId == me.id) throw new ApiError(409, 5009, "This is your own playlist");
        if (follow) p.followers.add(me.id);
        else p.followers.remove(me.id);
        return null;
    }

    /** The caller's playlists, newest first, then (unless editableOnly) those they follow. */
    static Object mine(Call c) {
        State.User me = c.requireUser();
        List<Playlist> own = new ArrayList<>(), followed = new ArrayList<>();
        for (Playlist p : playlists(c.state).values()) {
            if (p.userId == me.id) own.add(0, p);
            else if (p.followers.contains(me.id) && !p.isPrivate) followed.add(p);
        }
        if (!"true".equals(c.query.get("editableOnly"))) own.addAll(followed);
        JsonArray result = new JsonArray();
        for (Playlist p : own) result.add(json(c, p));
        return ProfileRoutes.result(result);
    }

    /** A user's public playlists (all of them for the user themself). */
    static Object ofUser(Call c) {
        int userId = c.intPath("userId");
        State.User me = c.user();
        JsonArray result = new JsonArray();
        for (Playlist p : playlists(c.state).values()) {
            if (p.userId == userId && (!p.isPrivate || me != null && me.id == userId)) result.add(json(c, p));
        }
        return ProfileRoutes.result(result);
    }

    /** The playlist of the path; a private one only for its owner. */
    static Playlist find(Call c) {
        Integer id = ProfileRoutes.idOf(c.path.get("uid"), "pl");
        Playlist p = id == null ? null : playlists(c.state).get(id);
        State.User me = c.user();
        if (p == null || p.isPrivate && (me == null || me.id != p.userId)) throw new ApiError(404, 5004, "Playlist not found");
        return p;
    }

    private static Playlist own(Call c) {
        Playlist p = find(c);
        if (p.userId != c.requireUser().id) throw new ApiError(403, 5005, "Only the owner can change the playlist");
        return p;
    }
}
