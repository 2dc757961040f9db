// Stand-in for the app's backend server (not the real one): the pages of a profile (tracks with
// feats, battles, invites, photos, legacy favorites), the server drafts, and the what's-new
// entries that the profile shows. Each list is computed from State on each call.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stubserver.Router.ApiError;
import stubserver.Router.Call;
import stubserver.Router.Reply;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "tracks/promos", ProfileRoutes::promoTracks);
        r.add("GET", "battles", ProfileRoutes::battles);
        r.add("PUT", "battles/{battleId}", ProfileRoutes::battleVisibility);
        r.add("DELETE", "tracks", ProfileRoutes::deleteTrack);
        r.add("GET", "invites", ProfileRoutes::invites);
        r.add("POST", "invites", ProfileRoutes::postInvite);
        r.add("DELETE", "invites/{uid}", ProfileRoutes::deleteInvite);
        r.add("POST", "invites/{uid}/assign-to-me", ProfileRoutes::assignInvite);
        r.add("GET", "photos", ProfileRoutes::photos);
        r.add("POST", "photos", ProfileRoutes::postPhoto);
        r.add("DELETE", "photos/{uid}", ProfileRoutes::deletePhoto);
        r.add("GET", "users/favorites", ProfileRoutes::favorites);
        r.add("DELETE", "users/favorites", ProfileRoutes::removeFavorite);
        r.add("GET", "drafts", ProfileRoutes::drafts);
        r.add("PUT", "drafts", ProfileRoutes::saveDraft);
        r.add("DELETE", "drafts/{uuid}", ProfileRoutes::deleteDraft);
        r.add("GET", "whats-new", ProfileRoutes::whatsNew);
    }

    private static State.User profileUser(Call c) {
        State.User u = c.state.users.get(c.intQuery("userId", 0));
        if (u == null) throw new ApiError(404, 5004, "User not found");
        return u;
    }

    private static int start(Call c) {
        return Math.max(0, c.intQuery("start", 0));
    }

    private static int count(Call c) {
        return Math.max(0, Math.min(100, c.intQuery("count", 20)));
    }

    /**
     * The user's tracks outside battles, newest first. With withFeats=true (getUserPromoTracksWithFeats)
     * it answers GetTracksWithFeatsResponse: {"result": [{"type": 0, "track"} or {"type": 1, "battle"}]},
     * the user's feats (collab battles) mixed in by time; otherwise GetTypedPagingListResultResponse<Track>.
     */
    static Object promoTracks(Call c) {
        State.User u = profileUser(c);
        boolean withFeats = "true".equals(c.query.get("withFeats"));
        record Item(long at, State.Track track, State.Battle battle) {
        }
        List<Item> items = new ArrayList<>();
        for (State.Track t : c.state.tracks.values()) {
            if (t.userId == u.id && t.battleId == null) items.add(new Item(t.createdAt, t, null));
        }
        if (withFeats) {
            for (State.Battle b : c.state.battles.values()) {
                if (b.feat && hasAuthor(c.state, b, u.id)) items.add(new Item(b.createdAt, null, b));
            }
        }
        items.sort(Comparator.comparingLong(Item::at).reversed());
        JsonArray result = new JsonArray();
        items.stream().skip(start(c)).limit(count(c)).forEach(i -> {
            if (!withFeats) {
                result.add(Json.track(c.state, i.track, c.user(), null, c.baseUrl));
                return;
            }
            JsonObject w = new JsonObject();
            w.addProperty("type", i.track != null ? 0 : 1);
            if (i.track != null) w.add("track", Json.track(c.state, i.track, c.user(), null, c.baseUrl));
            else w.add("battle", Json.battle(c.state, i.battle, c.user(), null, c.baseUrl));
            result.add(w);
        });
        return result(result);
    }

    /** GetBattlesResponse: the battles (feat=false) or collabs (feat=true) with a track of the user, newest first, but those the user hid. */
    static Object battles(Call c) {
        State.User u = profileUser(c);
        boolean feat = "true".equals(c.query.get("feat"));
        List<State.Battle> list = new ArrayList<>();
        for (State.Battle b : c.state.battles.values()) {
            if (b.feat == feat && hasAuthor(c.state, b, u.id) && !b.hiddenBy.contains(u.id)) list.add(b);
        }
        list.sort(Comparator.comparingLong((State.Battle b) -> b.createdAt).reversed());
        JsonArray result = new JsonArray();
        list.stream().skip(start(c)).limit(count(c)).forEach(b -> result.add(Json.battle(c.state, b, c.user(), null, c.baseUrl)));
        return result(result);
    }

    /** Form field visible: a battler hides the battle from (false) or shows it again on (true) their profile. */
    static Object battleVisibility(Call c) {
        State.User me = c.requireUser();
        State.Battle b = c.state.battles.get(c.intPath("battleId"));
        if (b == null) throw new ApiError(404, 5004, "Battle not found");
        if (!hasAuthor(c.state, b, me.id)) throw new ApiError(403, 5005, "You can only hide your own battles");
        String visible = c.form.get("visible");
        if (visible == null) throw new ApiError(400, 5000, "visible is required");
        if (Boolean.parseBoolean(visible)) b.hiddenBy.remove(me.id);
        else b.hiddenBy.add(me.id);
        return null;
    }

    /** Query trackId: the caller deletes their track (not one in a battle), with its open invites. */
    static Object deleteTrack(Call c) {
        State.User me = c.requireUser();
        State.Track t = c.state.tracks.get(c.intQuery("trackId", 0));
        if (t == null) throw new ApiError(404, 5004, "Track not found");
        if (t.userId != me.id) throw new ApiError(403, 5005, "You can only delete your own tracks");
        if (t.battleId != null) throw new ApiError(400, 5000, "A track in a battle can't be deleted");
        c.state.invites.values().removeIf(i -> i.trackId == t.id);
        c.state.tracks.remove(t.id);
        return null;
    }

    private static boolean hasAuthor(State s, State.Battle b, int userId) {
        for (int id : b.trackIds) if (s.tracks.get(id).userId == userId) return true;
        return false;
    }

    /**
     * GetInvitesResponse, newest first: the open invites the user sent, and, for the user themself,
     * those addressed to them. Another viewer sees only the user's invites open to anyone.
     */
    static Object invites(Call c) {
        // Without userId (IWebApi's "invites" property): the caller's own
        State.User viewer = c.user();
        State.User u = !c.query.containsKey("userId") && viewer != null ? viewer : profileUser(c);
        boolean own = viewer != null && viewer.id == u.id;
        List<State.Invite> list = new ArrayList<>();
        for (State.Invite i : c.state.invites.values()) {
            boolean sent = c.state.tracks.get(i.trackId).userId == u.id;
            boolean received = own && i.targetUserId != null && i.targetUserId == u.id;
            if (own ? sent || received : sent && i.targetUserId == null) list.add(i);
        }
        list.sort(Comparator.comparingLong((State.Invite i) -> i.createdAt).reversed());
        JsonArray result = new JsonArray();
        for (State.Invite i : list) result.add(Json.invite(c.state, i, viewer, c.baseUrl));
        return result(result);
    }

    /**
     * Body InviteRequest: songUid (the caller's track "tr:<id>"), target (InviteType name), userUid
     * (the opponent "u:<id>", optional), feat, blind. Answers the Invite.
     */
    static Object postInvite(Call c) {
        State.User me = c.requireUser();
        State.Track t = trackOf(c, c.str("songUid"));
        if (t.userId != me.id) throw new ApiError(403, 5005, "You can only invite with your own track");
        if (t.battleId != null) throw new ApiError(400, 5000, "This track is in a battle already");
        for (State.Invite i : c.state.invites.values()) {
            if (i.trackId == t.id) throw new ApiError(400, 5002, "This track has an open invite already");
        }
        Integer target = null;
        String userUid = c.str("userUid");
        if (userUid != null && !userUid.isBlank()) {
            target = idOf(userUid, "u");
            if (target == null || !c.state.users.containsKey(target)) throw new ApiError(404, 5004, "User not found");
            if (target == me.id) throw new ApiError(400, 5000, "You can't invite yourself");
        }
        boolean feat = c.json.has("feat") && c.json.get("feat").getAsBoolean();
        boolean blind = c.json.has("blind") && c.json.get("blind").getAsBoolean();
        State.Invite i = c.state.postInvite(t, target, feat, blind);
        return Json.invite(c.state, i, me, c.baseUrl);
    }

    /**
     * An invite link opened by the caller (MainTabActivity): an invite open to anyone is addressed
     * to the caller from now on. AssignInviteResponse: user1 the inviter, user2 the user it is
     * addressed to (the caller, or someone it was addressed to before); itemUid stays empty, as
     * an invite that became a battle is no longer held.
     */
    static Object assignInvite(Call c) {
        State.User me = c.requireUser();
        Integer id = idOf(c.path.get("uid"), "in");
        State.Invite i = id == null ? null : c.state.invites.get(id);
        if (i == null) throw new ApiError(404, 5004, "This invite is no longer open");
        int inviter = c.state.tracks.get(i.trackId).userId;
        if (inviter == me.id) throw new ApiError(400, 5000, "This is your own invite");
        if (i.targetUserId == null) i.targetUserId = me.id;
        JsonObject o = new JsonObject();
        o.add("user1", Json.user(c.state, c.state.users.get(inviter), me));
        o.add("user2", Json.user(c.state, c.state.users.get(i.targetUserId), me));
        return o;
    }

    /** The sender withdraws an invite, or the user it is addressed to declines it. */
    static Object deleteInvite(Call c) {
        State.User me = c.requireUser();
        Integer id = idOf(c.path.get("uid"), "in");
        State.Invite i = id == null ? null : c.state.invites.get(id);
        if (i == null) throw new ApiError(404, 5004, "Invite not found");
        boolean sender = c.state.tracks.get(i.trackId).userId == me.id;
        boolean target = i.targetUserId != null && i.targetUserId == me.id;
        if (!sender && !target) throw new ApiError(403, 5005, "This invite is not yours");
        c.state.invites.remove(i.id);
        return null;
    }

    /**
     * GetPhotosResponse: the user's photos, newest first, each with its "id" (orderId); maxId, the
     * id of the last photo shown, gives the next page (older ones).
     */
    static Object photos(Call c) {
        State.User u = profileUser(c);
        long below = Long.MAX_VALUE;
        String maxId = c.query.get("maxId");
        if (maxId != null && !maxId.isEmpty()) {
            Integer id = maxId.contains(":") ? idOf(maxId, "ph") : parse(maxId);
            State.Photo p = id == null ? null : c.state.photos.get(id);
            if (p != null) below = p.seq;
            else if (id != null) below = id;
        }
        List<State.Photo> list = new ArrayList<>();
        for (State.Photo p : c.state.photos.values()) if (p.userId == u.id && p.seq < below) list.add(p);
        list.sort(Comparator.comparingLong((State.Photo p) -> p.seq).reversed());
        JsonArray result = new JsonArray();
        list.stream().limit(count(c)).forEach(p -> result.add(Json.photo(c.state, p, c.user(), String.valueOf(p.seq), c.baseUrl)));
        return result(result);
    }

    /** Multipart: image (file part), comment. Answers the Photo. */
    static Object postPhoto(Call c) {
        State.User me = c.requireUser();
        String image = c.form.get("image");
        if (image == null) {
            for (var e : c.form.entrySet()) if (e.getValue().startsWith("file:")) image = e.getValue();
        }
        if (image == null || !image.startsWith("file:")) throw new ApiError(400, 5000, "The image is missing");
        String comment = c.form.get("comment");
        State.Photo p = c.state.postPhoto(me.id, comment == null || comment.isBlank() ? null : comment.trim());
        p.imageBytes = Long.parseLong(image.substring(5));
        return Json.photo(c.state, p, me, String.valueOf(p.seq), c.baseUrl);
    }

    static Object deletePhoto(Call c) {
        State.User me = c.requireUser();
        Integer id = idOf(c.path.get("uid"), "ph");
        State.Photo p = id == null ? null : c.state.photos.get(id);
        if (p == null) throw new ApiError(404, 5004, "Photo not found");
        if (p.userId != me.id) throw new ApiError(403, 5005, "You can only delete your own photos");
        c.state.photos.remove(p.id);
        return null;
    }

    /**
     * GetFavoritesResponse: {"result": [FavoriteWrapper]}, newest first; each wrapper holds the
     * track or the battle, and its uid. The items that no longer exist are left out.
     */
    static Object favorites(Call c) {
        State.User u = profileUser(c);
        List<String> uids = new ArrayList<>(c.state.favorites.getOrDefault(u.id, Set.of()));
        java.util.Collections.reverse(uids);
        JsonArray result = new JsonArray();
        uids.stream().filter(c.state::exists).skip(start(c)).limit(count(c)).forEach(uid -> {
            JsonObject item = Json.feedItem(c.state, uid, c.user(), c.baseUrl);
            if (item == null) return;
            JsonObject w = new JsonObject();
            w.addProperty("uid", uid);
            w.addProperty("ts", item.get("ts").getAsLong());
            w.add(uid.startsWith("tr:") ? "track" : "battle", item);
            result.add(w);
        });
        return result(result);
    }

    /** removeFromFavorites: query userId (the caller), itemId (track or battle id), type (1: battle, 0: track). Answers the FavoriteWrapper removed. */
    static Object removeFavorite(Call c) {
        State.User me = c.requireUser();
        if (c.intQuery("userId", me.id) != me.id) throw new ApiError(403, 5005, "You can only change your own favorites");
        int id = c.intQuery("itemId", 0);
        boolean battle = c.intQuery("type", 0) == 1;
        String uid = (battle ? "ba:" : "tr:") + id;
        Set<String> mine = c.state.favorites.getOrDefault(me.id, new LinkedHashSet<>());
        if (!mine.remove(uid)) throw new ApiError(404, 5004, "Not in your favorites");
        JsonObject w = new JsonObject();
        w.addProperty("uid", uid);
        JsonObject item = Json.feedItem(c.state, uid, me, c.baseUrl);
        if (item != null) w.add(battle ? "battle" : "track", item);
        return w;
    }

    /** GetTypedPagingListResultResponse<DraftResponse>: the caller's drafts, latest change first; cursor = offset. */
    static Object drafts(Call c) {
        State.User me = c.requireUser();
        List<State.Draft> list = new ArrayList<>();
        for (State.Draft d : c.state.drafts.values()) if (d.userId == me.id) list.add(d);
        list.sort(Comparator.comparingLong((State.Draft d) -> d.updatedAt).reversed());
        int from = 0;
        String cursor = c.query.get("cursor");
        if (cursor != null && !cursor.isEmpty()) {
            Integer n = parse(cursor);
            if (n == null) throw new ApiError(400, 5000, "Bad cursor");
            from = n;
        }
        int count = Math.max(1, c.intQuery("count", 1000));
        JsonArray result = new JsonArray();
        for (int i = from; i < list.size() && i < from + count; i++) {
            State.Draft d = list.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("uuid", d.uuid);
            o.addProperty("name", d.name);
            if (d.beatId != null) o.addProperty("beatId", d.beatId);
            o.addProperty("lyrics", d.lyrics);
            if (d.effects != null) o.add("effects", d.effects);
            o.add("fileUrls", new JsonObject());
            o.addProperty("updatedAt", d.updatedAt);
            result.add(o);
        }
        JsonObject o = result(result);
        if (from + count < list.size()) o.addProperty("nextCursor", String.valueOf(from + count));
        return o;
    }

    /** Body SaveDraftRequest: uuid, name, beatId, lyrics, effects, tracksCount, size. Adds or replaces the caller's draft. */
    static Object saveDraft(Call c) {
        State.User me = c.requireUser();
        String uuid = c.str("uuid");
        if (uuid == null || uuid.isBlank()) throw new ApiError(400, 5000, "uuid is required");
        State.Draft d = c.state.drafts.get(uuid);
        if (d != null && d.userId != me.id) throw new ApiError(403, 5005, "This draft is not yours");
        if (d == null) {
            d = new State.Draft();
            d.uuid = uuid;
            d.userId = me.id;
            c.state.drafts.put(uuid, d);
        }
        d.name = c.str("name");
        d.lyrics = c.str("lyrics");
        d.beatId = c.json.has("beatId") && !c.json.get("beatId").isJsonNull() ? c.json.get("beatId").getAsInt() : null;
        JsonElement effects = c.json.get("effects");
        d.effects = effects == null || effects.isJsonNull() ? null : effects.deepCopy();
        d.tracksCount = c.json.has("tracksCount") ? c.json.get("tracksCount").getAsInt() : 0;
        d.size = c.json.has("size") ? c.json.get("size").getAsInt() : 0;
        d.updatedAt = c.state.now();
        return null;
    }

    static Object deleteDraft(Call c) {
        State.User me = c.requireUser();
        State.Draft d = c.state.drafts.get(c.path.get("uuid"));
        if (d == null || d.userId != me.id) throw new ApiError(404, 5004, "Draft not found");
        c.state.drafts.remove(d.uuid);
        return null;
    }

    /** WhatsNewResponse: the oldest entry with an id above lastId; 204 (no body) when there is none. */
    static Object whatsNew(Call c) {
        int lastId = c.intQuery("lastId", 0);
        for (JsonObject e : c.state.whatsNew) {
            if (e.get("id").getAsInt() > lastId) return e.deepCopy();
        }
        return new Reply(204, null, java.util.Map.of());
    }

    static State.Track trackOf(Call c, String uid) {
        Integer id = idOf(uid, "tr");
        State.Track t = id == null ? null : c.state.tracks.get(id);
        if (t == null) throw new ApiError(404, 5004, "Track not found");
        return t;
    }

    /** The id of a uid with the prefix ("tr:12" -> 12), or null. */
    static Integer idOf(String uid, String prefix) {
        if (uid == null || !uid.startsWith(prefix + ":")) return null;
        String rest = uid.substring(prefix.length() + 1);
        int colon = rest.indexOf(':');
        return parse(colon < 0 ? rest : rest.substring(0, colon));
    }

    static Integer parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject result(JsonArray items) {
        JsonObject o = new JsonObject();
        o.add("result", items);
        return o;
    }
}
