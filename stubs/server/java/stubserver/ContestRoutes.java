// Stand-in for the app's backend server (not the real one): contests ("to:<id>", the app's
// TOURNAMENT_ROUND uids) and the tracks entered in them. Two are seeded on first use, one open and
// one finished. A user enters one track of their own in an open contest; entering another replaces
// it. A contest's entries are ranked by their votes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class ContestRoutes {

    private ContestRoutes() {
    }

    static final class Contest {
        int id;
        String topic, info, prize;
        boolean finished;
        /** user id -> the track entered, in the order of entry. */
        final Map<Integer, Integer> entries = new LinkedHashMap<>();
    }

    private static final Map<State, Map<Integer, Contest>> CONTESTS = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(Router r) {
        r.add("GET", "contests/{uid}", ContestRoutes::get);
        r.add("GET", "contests/{uid}/items", ContestRoutes::items);
        r.add("POST", "contests/{uid}/items", ContestRoutes::enter);
    }

    static Map<Integer, Contest> contests(State s) {
        return CONTESTS.computeIfAbsent(s, k -> {
            Map<Integer, Contest> m = new LinkedHashMap<>();
            Contest open = add(m, "Summer Cypher", "Drop your hottest verse over any beat.", "1000 benjis");
            Contest done = add(m, "Spring Clash", "The best boom bap verse of the spring.", "Premium for a year");
            done.finished = true;
            for (State.Track t : s.tracks.values()) {
                if (t.battleId != null || t.video) continue;
                Contest in = t.beatId == 2 ? open : done;
                in.entries.putIfAbsent(t.userId, t.id);
            }
            return m;
        });
    }

    private static Contest add(Map<Integer, Contest> m, String topic, String info, String prize) {
        Contest c = new Contest();
        c.id = m.size() + 1;
        c.topic = topic;
        c.info = info;
        c.prize = prize;
        m.put(c.id, c);
        return c;
    }

    /** contests/all|active|finished: ContestsListResponse, newest first; contests/to:N: the Contest. */
    static Object get(Call c) {
        String uid = c.path.get("uid");
        if (!List.of("all", "active", "finished").contains(uid)) return contest(c, find(c));
        List<Contest> list = new ArrayList<>();
        for (Contest k : contests(c.state).values()) {
            if (uid.equals("all") || k.finished == uid.equals("finished")) list.add(0, k);
        }
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(1, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        for (int i = start; i < list.size() && i < start + count; i++) result.add(contest(c, list.get(i)));
        return ProfileRoutes.result(result);
    }

    /** v2.model.tournament.Contest; its state offers the viewer to enter, or to enter again, while open. */
    static JsonObject contest(Call c, Contest k) {
        State.User me = c.user();
        boolean entered = me != null && k.entries.containsKey(me.id);
        JsonObject o = new JsonObject();
        o.addProperty("uid", "to:" + k.id);
        JsonObject type = new JsonObject();
        type.addProperty("name", "Weekly");
        o.add("type", type);
        o.addProperty("topic", k.topic);
        o.addProperty("info", k.info);
        o.addProperty("commentCount", 0);
        JsonObject state = new JsonObject();
        state.addProperty("itemType", "TRACK");
        state.addProperty("headerType", k.finished ? "LABEL" : entered ? "RESUBMIT_BTN" : "SUBMIT_BTN");
        state.addProperty("headerText", k.finished ? "The contest is over" : entered ? "Send another track" : "Enter a track");
        state.addProperty("showVotes", true);
        state.addProperty("showScore", k.finished);
        state.addProperty("showMedalArea", k.finished);
        state.addProperty("canUploadFromLibrary", !k.finished);
        o.add("state", state);
        JsonObject prize = new JsonObject();
        prize.addProperty("title", k.prize);
        o.add("prize", prize);
        return o;
    }

    /** ContestTrack pages: the entries, most votes first, each with its place, score and medal. */
    static Object items(Call c) {
        Contest k = find(c);
        List<State.Track> ranked = new ArrayList<>();
        for (int trackId : k.entries.values()) ranked.add(c.state.tracks.get(trackId));
        ranked.sort((a, b) -> b.voters.size() - a.voters.size());
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(1, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        for (int i = start; i < ranked.size() && i < start + count; i++) result.add(entry(c, k, ranked.get(i), i + 1));
        return ProfileRoutes.result(result);
    }

    private static JsonObject entry(Call c, Contest k, State.Track t, int place) {
        JsonObject o = Json.track(c.state, t, c.user(), null, c.baseUrl);
        o.addProperty("place", place);
        o.addProperty("score", t.voters.size());
        o.addProperty("medal", !k.finished ? "WAIT" : place <= 3 ? "MEDAL" : "PLACE");
        return o;
    }

    /** Body UploadContestTrackRequest: songUid, a track of the caller's. Answers UploadContestTrackResponse. */
    static Object enter(Call c) {
        Contest k = find(c);
        State.User me = c.requireUser();
        if (k.finished) throw new ApiError(409, 5009, "The contest is over");
        Integer trackId = ProfileRoutes.idOf(c.str("songUid"), "tr");
        State.Track t = trackId == null ? null : c.state.tracks.get(trackId);
        if (t == null) throw new ApiError(404, 5004, "Track not found");
        if (t.userId != me.id) throw new ApiError(403, 5005, "You can enter only your own track");
        k.entries.remove(me.id);
        k.entries.put(me.id, t.id);
        JsonObject o = new JsonObject();
        o.add("result", entry(c, k, t, k.entries.size()));
        return o;
    }

    static Contest find(Call c) {
        Integer id = ProfileRoutes.idOf(c.path.get("uid"), "to");
        Contest k = id == null ? null : contests(c.state).get(id);
        if (k == null) throw new ApiError(404, 5004, "Contest not found");
        return k;
    }
}
