// Stand-in for the app's backend server (not the real one): the signed-in user's activity list
// and mentions, computed from State on each call: who followed the user (follows close in time
// make one collapsed item, whose users activities/{id}/users lists), the votes on the user's
// tracks and battles, the comments on the user's content, the replies to the user's comments and
// the comments that mention @username, the join requests of the crews the user owns or
// administers and their answers, the user's own accepted request, and the daily rewards (claimed ones, and today's when it
// is ready). Each item is an ActivityDto whose "activityType" picks its class in the app.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class ActivityRoutes {

    private ActivityRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "activities", ActivityRoutes::activities);
        r.add("PUT", "activities/last-read", ActivityRoutes::lastRead);
        r.add("GET", "activities/{id}/users", ActivityRoutes::usersOf);
        r.add("GET", "feed/mentions", ActivityRoutes::mentions);
    }

    record Activity(long at, JsonObject dto) {
    }

    /**
     * ActivityItemsResponse: result (newest first), nextCursor (an offset, when more follow) and
     * lastReadTs (PUT activities/last-read).
     */
    static Object activities(Call c) {
        State.User me = c.requireUser();
        List<Activity> all = activitiesOf(c, me);
        int from = 0;
        String cursor = c.query.get("cursor");
        if (cursor != null && !cursor.isEmpty()) {
            Integer n = ProfileRoutes.parse(cursor);
            if (n == null || n < 0) throw new ApiError(400, 5000, "Bad cursor");
            from = n;
        }
        int count = Math.max(1, Math.min(100, c.intQuery("count", 20)));
        JsonArray result = new JsonArray();
        for (int i = from; i < all.size() && i < from + count; i++) result.add(all.get(i).dto());
        JsonObject o = new JsonObject();
        o.add("result", result);
        if (from + count < all.size()) o.addProperty("nextCursor", String.valueOf(from + count));
        o.addProperty("lastReadTs", c.state.activitiesLastRead.getOrDefault(me.id, 0L));
        return o;
    }

    /** Query lastReadTs: the newest item time the user has seen; the mark only moves forward. */
    static Object lastRead(Call c) {
        State.User me = c.requireUser();
        String v = c.query.get("lastReadTs");
        long ts;
        try {
            ts = Long.parseLong(v);
        } catch (RuntimeException e) {
            throw new ApiError(400, 5000, "lastReadTs is required");
        }
        c.state.activitiesLastRead.merge(me.id, ts, Math::max);
        return null;
    }

    static List<Activity> activitiesOf(Call c, State.User me) {
        State s = c.state;
        List<Activity> out = new ArrayList<>();
        for (List<Map.Entry<Integer, Long>> group : followGroups(s, me)) {
            Map.Entry<Integer, Long> newest = group.get(0);
            JsonObject o;
            if (group.size() == 1) {
                o = dto(6, newest.getValue());
                o.add("user", Json.user(s, s.users.get(newest.getKey()), me));
            } else {
                o = dto(7, newest.getValue());
                o.addProperty("id", followGroupId(me, group));
                o.addProperty("totalUsers", group.size());
                JsonArray users = new JsonArray();
                group.stream().limit(2).forEach(f -> users.add(Json.user(s, s.users.get(f.getKey()), me)));
                o.add("users", users);
            }
            out.add(new Activity(newest.getValue(), o));
        }
        for (State.Track t : s.tracks.values()) {
            if (t.userId != me.id) continue;
            for (Map.Entry<Integer, Long> v : t.voteTimes.entrySet()) {
                if (v.getKey() == me.id || !t.voters.contains(v.getKey())) continue;
                JsonObject o;
                if (t.battleId == null) {
                    o = dto(30, v.getValue());
                    o.add("track", Json.track(s, t, me, null, c.baseUrl));
                } else {
                    o = dto(31, v.getValue());
                    o.add("battle", Json.battle(s, s.battles.get(t.battleId), me, null, c.baseUrl));
                }
                o.add("user", Json.user(s, s.users.get(v.getKey()), me));
                out.add(new Activity(v.getValue(), o));
            }
        }
        Pattern mention = Pattern.compile("@" + Pattern.quote(me.userName) + "\\b", Pattern.CASE_INSENSITIVE);
        for (State.Comment cm : s.comments.values()) {
            if (cm.userId == me.id) continue;
            String root = Json.rootOf(s, cm);
            State.Comment parentComment = cm.parentUid.startsWith("cm:")
                    ? s.comments.get(ProfileRoutes.idOf(cm.parentUid, "cm")) : null;
            int type;
            if (parentComment != null && parentComment.userId == me.id) type = 26;
            else if (s.ownerOf(root) == me.id) type = 24;
            else if (mention.matcher(cm.text == null ? "" : cm.text).find()) type = 25;
            else continue;
            JsonObject parent = Json.feedItem(s, root, me, c.baseUrl);
            if (parent == null) continue;
            JsonObject o = dto(type, cm.createdAt);
            o.add("comment", Json.comment(s, cm, me));
            o.add("parent", parent);
            if (parentComment != null) o.add("parentComment", Json.comment(s, parentComment, me));
            out.add(new Activity(cm.createdAt, o));
        }
        crewActivities(s, me, out);
        for (State.RewardClaim claim : s.rewardClaims) {
            if (claim.userId() != me.id) continue;
            JsonObject o = dto(22, claim.at());
            o.addProperty("rewardSize", claim.amount());
            out.add(new Activity(claim.at(), o));
        }
        RewardRoutes.Status reward = RewardRoutes.status(s, me);
        if (reward.state().equals("NOT_CLAIMED")) out.add(new Activity(reward.readySince(), dto(21, reward.readySince())));
        out.sort(Comparator.comparingLong(Activity::at).reversed());
        return out;
    }

    /**
     * To an owner or admin: each open join request of the crew (13, with Accept and Decline),
     * each accepted one (12, joined) and declined one (15); to a requester: their accepted one (14).
     */
    private static void crewActivities(State s, State.User me, List<Activity> out) {
        for (int crewId : new ArrayList<>(s.crews.keySet())) {
            CrewRoutes.Info info = CrewRoutes.info(s, crewId);
            String role = CrewRoutes.role(s, crewId, me);
            boolean manager = role.equals("OWNER") || role.equals("ADMIN");
            JsonObject crew = Json.crew(s, crewId, 0);
            if (manager) {
                for (Map.Entry<Integer, Long> r : info.requests.entrySet()) {
                    out.add(crewActivity(s, me, 13, crew, r.getKey(), r.getValue()));
                }
            }
            for (CrewRoutes.Answer a : info.answers) {
                if (manager) out.add(crewActivity(s, me, a.accepted() ? 12 : 15, crew, a.userId(), a.at()));
                else if (a.accepted() && a.userId() == me.id) {
                    JsonObject o = dto(14, a.at());
                    o.add("crew", crew);
                    out.add(new Activity(a.at(), o));
                }
            }
        }
    }

    private static Activity crewActivity(State s, State.User me, int type, JsonObject crew, int userId, long at) {
        JsonObject o = dto(type, at);
        o.add("crew", crew);
        o.add("user", Json.user(s, s.users.get(userId), me));
        return new Activity(at, o);
    }

    /** Follows further apart than this are listed apart; closer ones make one collapsed item. */
    static final long FOLLOW_GROUP_GAP_MS = 12 * 3600_000L;

    /** The user's followers, newest first, in runs whose neighbours followed within FOLLOW_GROUP_GAP_MS. */
    static List<List<Map.Entry<Integer, Long>>> followGroups(State s, State.User me) {
        List<List<Map.Entry<Integer, Long>>> groups = new ArrayList<>();
        List<Map.Entry<Integer, Long>> group = null;
        for (Map.Entry<Integer, Long> f : s.followersOf(me.id).entrySet()) {
            if (group == null || group.get(group.size() - 1).getValue() - f.getValue() > FOLLOW_GROUP_GAP_MS) {
                group = new ArrayList<>();
                groups.add(group);
            }
            group.add(f);
        }
        return groups;
    }

    /** A collapsed follow item's id: the user and the time of the run's first follow, which later follows keep. */
    static String followGroupId(State.User me, List<Map.Entry<Integer, Long>> group) {
        return "fo:" + me.id + ":" + group.get(group.size() - 1).getValue();
    }

    /** GetTypedListResultResponse<User>: the users of a collapsed item (its followers, newest first). */
    static Object usersOf(Call c) {
        State.User me = c.requireUser();
        String id = c.path.get("id");
        for (List<Map.Entry<Integer, Long>> group : followGroups(c.state, me)) {
            if (group.size() < 2 || !followGroupId(me, group).equals(id)) continue;
            JsonArray result = new JsonArray();
            for (Map.Entry<Integer, Long> f : group) result.add(Json.user(c.state, c.state.users.get(f.getKey()), me));
            return ProfileRoutes.result(result);
        }
        throw new ApiError(404, 5004, "Activity not found");
    }

    private static JsonObject dto(int type, long createdAt) {
        JsonObject o = new JsonObject();
        o.addProperty("activityType", type);
        o.addProperty("createdAt", createdAt);
        return o;
    }

    /**
     * GetMentionsResponse: the comments of others that mention @username, newest first, as Feed
     * items (comment/Comment with uid "cm:<id>" and "id" the comment id). maxId: only older ones;
     * sinceId: only newer ones.
     */
    static Object mentions(Call c) {
        State.User me = c.requireUser();
        long maxId = parseId(c.query.get("maxId"), Long.MAX_VALUE), sinceId = parseId(c.query.get("sinceId"), Long.MIN_VALUE);
        int count = Math.max(1, Math.min(100, c.intQuery("count", 20)));
        Pattern mention = Pattern.compile("@" + Pattern.quote(me.userName) + "\\b", Pattern.CASE_INSENSITIVE);
        List<State.Comment> list = new ArrayList<>();
        for (State.Comment cm : c.state.comments.values()) {
            if (cm.userId == me.id || cm.id >= maxId || cm.id <= sinceId) continue;
            if (mention.matcher(cm.text == null ? "" : cm.text).find()) list.add(cm);
        }
        list.sort(Comparator.comparingInt((State.Comment cm) -> cm.id).reversed());
        JsonArray result = new JsonArray();
        list.stream().limit(count).forEach(cm -> result.add(Json.feedComment(c.state, cm, me)));
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    private static long parseId(String v, long fallback) {
        if (v == null || v.isEmpty()) return fallback;
        Integer id = v.contains(":") ? ProfileRoutes.idOf(v, "cm") : ProfileRoutes.parse(v);
        if (id == null) throw new ApiError(400, 5000, "Bad id " + v);
        return id;
    }
}
