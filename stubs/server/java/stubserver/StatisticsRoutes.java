// Stand-in for the app's backend server (not the real one): a user's statistics, as the profile's
// statistics screen reads them. POST users/view records that the caller looked at a profile; the
// visitors (latest first, paged by time) and the daily graphs of plays, likes, followers and
// visitors are computed from the views, votes, follows and tracks that State holds. POST referral
// records that the caller signed up on another user's referral; users/{id}/referrals lists them.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class StatisticsRoutes {

    private static final long DAY_MS = 24 * 3600 * 1000L;
    /** Benjis that a referrer gets for each user who signs up on their referral. */
    private static final int REFERRAL_REWARD = 50;

    /** What these routes keep for one server: profile views and referrals. */
    private static final class Extras {
        /** profile user id -> (viewer id -> time of the last view). */
        final Map<Integer, Map<Integer, Long>> views = new LinkedHashMap<>();
        /** referrer id -> (referred user id -> time of the sign-up). */
        final Map<Integer, Map<Integer, Long>> referrals = new LinkedHashMap<>();
    }

    private static final Map<State, Extras> EXTRAS = Collections.synchronizedMap(new WeakHashMap<>());

    private StatisticsRoutes() {
    }

    private static Extras extras(State s) {
        return EXTRAS.computeIfAbsent(s, k -> new Extras());
    }

    static void register(Router r) {
        r.add("POST", "users/view", StatisticsRoutes::view);
        r.add("GET", "user-statistics/{userId}/visitors/latest", StatisticsRoutes::visitors);
        r.add("GET", "user-statistics/{userId}/visitors", c -> graph(c, visitTimes(c.state, statUser(c).id)));
        r.add("GET", "user-statistics/{userId}/plays", StatisticsRoutes::plays);
        r.add("GET", "user-statistics/{userId}/likes", c -> graph(c, likeTimes(c.state, statUser(c).id)));
        r.add("GET", "user-statistics/{userId}/followers", c -> graph(c, new ArrayList<>(c.state.followersOf(statUser(c).id).values())));
        r.add("GET", "user-statistics/{userId}/listeners", StatisticsRoutes::listeners);
        r.add("GET", "user-statistics/{userId}/song-names", c -> tracks(c, false));
        r.add("GET", "user-statistics/{userId}/judged-tracks", c -> tracks(c, true));
        r.add("POST", "referral", StatisticsRoutes::referral);
        r.add("GET", "users/{id}/referrals", StatisticsRoutes::referrals);
    }

    /** The user of the path; only that user may read their statistics. */
    private static State.User statUser(Call c) {
        State.User me = c.requireUser();
        State.User u = c.state.users.get(c.intPath("userId"));
        if (u == null) throw new ApiError(404, 5004, "User not found");
        if (u.id != me.id) throw new ApiError(403, 5005, "Only the user can see these statistics");
        return u;
    }

    /** Body UserViewRequest {userId}: the caller looked at that user's profile. Answers ViewPoint {result: views}. */
    static Object view(Call c) {
        State.User me = c.requireUser();
        int userId = c.json.has("userId") ? c.json.get("userId").getAsInt() : 0;
        if (!c.state.users.containsKey(userId)) throw new ApiError(404, 5004, "User not found");
        Map<Integer, Long> views = extras(c.state).views.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        if (userId != me.id) views.put(me.id, c.state.now());
        JsonObject o = new JsonObject();
        o.addProperty("result", views.size());
        return o;
    }

    private static List<Long> visitTimes(State s, int userId) {
        return new ArrayList<>(extras(s).views.getOrDefault(userId, Map.of()).values());
    }

    /** GetVisitorsResponse: {result: [{lastViewTime, viewer}]}, latest first, before lastViewTimeBefore (0: from now); count 0: 20. */
    static Object visitors(Call c) {
        State.User u = statUser(c);
        long before = Long.parseLong(c.query.getOrDefault("lastViewTimeBefore", "0").isEmpty() ? "0" : c.query.get("lastViewTimeBefore"));
        int count = c.intQuery("count", 0) > 0 ? c.intQuery("count", 0) : 20;
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(extras(c.state).views.getOrDefault(u.id, Map.of()).entrySet());
        list.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JsonArray result = new JsonArray();
        list.stream().filter(e -> before <= 0 || e.getValue() < before).limit(count).forEach(e -> {
            JsonObject w = new JsonObject();
            w.addProperty("lastViewTime", e.getValue());
            w.add("viewer", Json.user(c.state, c.state.users.get(e.getKey()), u));
            result.add(w);
        });
        return ProfileRoutes.result(result);
    }

    private static List<Long> likeTimes(State s, int userId) {
        List<Long> times = new ArrayList<>();
        for (State.Track t : s.tracks.values()) if (t.userId == userId) times.addAll(t.voteTimes.values());
        return times;
    }

    /** Plays of the user's tracks (or of one, songUid), counted on the day each track was published. */
    static Object plays(Call c) {
        State.User u = statUser(c);
        String songUid = c.query.get("songUid");
        Integer only = songUid == null || songUid.isEmpty() ? null : ProfileRoutes.idOf(songUid, "tr");
        List<Long> times = new ArrayList<>();
        for (State.Track t : c.state.tracks.values()) {
            if (t.userId != u.id || only != null && t.id != only) continue;
            for (int i = 0; i < t.plays; i++) times.add(t.createdAt);
        }
        return graph(c, times);
    }

    /** GraphDataDto: {points: [{ts, value}] for each of the last 7 days (the events of that day), total: all events}. */
    static JsonObject graph(Call c, List<Long> times) {
        long today = c.state.now() / DAY_MS * DAY_MS;
        JsonArray points = new JsonArray();
        for (int d = 6; d >= 0; d--) {
            long day = today - d * DAY_MS;
            JsonObject p = new JsonObject();
            p.addProperty("ts", day);
            p.addProperty("value", times.stream().filter(t -> t >= day && t < day + DAY_MS).count());
            points.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("points", points);
        o.addProperty("total", times.size());
        return o;
    }

    /** The users who voted for the user's tracks, latest vote first (List<User>). */
    static Object listeners(Call c) {
        State.User u = statUser(c);
        Map<Integer, Long> latest = new LinkedHashMap<>();
        for (State.Track t : c.state.tracks.values()) {
            if (t.userId == u.id) t.voteTimes.forEach((voter, at) -> latest.merge(voter, at, Math::max));
        }
        JsonArray users = new JsonArray();
        latest.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed())
                .forEach(e -> users.add(Json.user(c.state, c.state.users.get(e.getKey()), u)));
        return users;
    }

    /** The user's tracks, newest first; judged: only those that got votes. */
    static Object tracks(Call c, boolean judged) {
        State.User u = statUser(c);
        JsonArray result = new JsonArray();
        c.state.tracks.values().stream().filter(t -> t.userId == u.id && (!judged || !t.voters.isEmpty()))
                .sorted(Comparator.comparingLong((State.Track t) -> t.createdAt).reversed())
                .forEach(t -> result.add(Json.track(c.state, t, u, null, c.baseUrl)));
        return ProfileRoutes.result(result);
    }

    /** Body ReferralSignUpRequest {referrerUserId}: the caller signed up on that user's referral (once). */
    static Object referral(Call c) {
        State.User me = c.requireUser();
        int referrer = c.json.has("referrerUserId") ? c.json.get("referrerUserId").getAsInt() : 0;
        if (!c.state.users.containsKey(referrer)) throw new ApiError(404, 5004, "User not found");
        if (referrer == me.id) throw new ApiError(400, 5000, "You can't refer yourself");
        for (Map<Integer, Long> m : extras(c.state).referrals.values()) {
            if (m.containsKey(me.id)) throw new ApiError(400, 5000, "A referral was sent already");
        }
        extras(c.state).referrals.computeIfAbsent(referrer, k -> new LinkedHashMap<>()).put(me.id, c.state.now());
        c.state.users.get(referrer).money += REFERRAL_REWARD;
        return null;
    }

    /** GetTypedPagingListResultResponse<ReferralUser>: the users referred, latest first, each with referralCreatedAt and rewardSize. */
    static Object referrals(Call c) {
        State.User me = c.requireUser();
        int id = c.intPath("id");
        if (id != me.id) throw new ApiError(403, 5005, "Only the user can see their referrals");
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(1, c.intQuery("count", 20));
        List<Map.Entry<Integer, Long>> list = new ArrayList<>(extras(c.state).referrals.getOrDefault(id, Map.of()).entrySet());
        list.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());
        JsonArray result = new JsonArray();
        list.stream().skip(start).limit(count).forEach(e -> {
            JsonObject o = Json.user(c.state, c.state.users.get(e.getKey()), me);
            o.addProperty("referralCreatedAt", e.getValue());
            o.addProperty("rewardSize", REFERRAL_REWARD);
            result.add(o);
        });
        JsonObject o = ProfileRoutes.result(result);
        if (start + count < list.size()) o.addProperty("nextCursor", String.valueOf(start + count));
        return o;
    }
}
