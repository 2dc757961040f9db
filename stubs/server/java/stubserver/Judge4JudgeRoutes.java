// Stand-in for the app's backend server (not the real one): judge-for-judge. A user joins with one
// of their own tracks (POST j4j/join): the earliest other user who waits with a track becomes the
// partner, and the two share a session in which each judges the other's track; with nobody
// waiting, the user waits for a partner in a session of their own. Kept per server.
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class Judge4JudgeRoutes {

    private Judge4JudgeRoutes() {
    }

    record Waiting(int userId, int trackId, String sessionId) {
    }

    /** This area's part of a server's state. */
    static final class Judge4Judge {
        final List<Waiting> waiting = new ArrayList<>();
        int sessions;
    }

    private static final Map<State, Judge4Judge> STATES = new WeakHashMap<>();

    static Judge4Judge of(State s) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(s, k -> new Judge4Judge());
        }
    }

    static void register(Router r) {
        r.add("POST", "j4j/join", Judge4JudgeRoutes::join);
    }

    /**
     * Body JoinRequest {trackUid}: one of the caller's tracks ("tr:id"). Judge4JudgeJoinResponse:
     * sessionId, and the partner (opponent) with their track (opponentTrackUid), both absent while
     * the caller waits. Joining again replaces the caller's waiting track.
     */
    static Object join(Call c) {
        State.User u = c.requireUser();
        String uid = c.str("trackUid");
        Integer trackId = uid != null && uid.startsWith("tr:") ? ProfileRoutes.parse(uid.substring(3)) : null;
        State.Track track = trackId == null ? null : c.state.tracks.get(trackId);
        if (track == null) throw new ApiError(404, 5004, "Track not found");
        if (track.userId != u.id) throw new ApiError(403, 5005, "Only your own track can be judged");
        Judge4Judge j = of(c.state);
        j.waiting.removeIf(w -> w.userId() == u.id);
        JsonObject o = new JsonObject();
        if (j.waiting.isEmpty()) {
            String sessionId = "j4j:" + (++j.sessions);
            j.waiting.add(new Waiting(u.id, track.id, sessionId));
            o.addProperty("sessionId", sessionId);
            return o;
        }
        Waiting partner = j.waiting.remove(0);
        o.addProperty("sessionId", partner.sessionId());
        o.addProperty("opponentTrackUid", "tr:" + partner.trackId());
        o.add("opponent", opponent(c.state, c.state.users.get(partner.userId()), u));
        return o;
    }

    /** Judge4JudgeGlobalUserShort: the partner as [viewer] sees them. */
    private static JsonObject opponent(State s, State.User p, State.User viewer) {
        int plays = 0;
        for (State.Track t : s.tracks.values()) if (t.userId == p.id) plays += t.plays;
        JsonObject o = new JsonObject();
        o.addProperty("userId", p.id);
        o.addProperty("username", p.userName);
        o.addProperty("displayName", p.displayName);
        o.addProperty("userpic", p.userpic);
        o.addProperty("bio", p.bio);
        o.addProperty("playCount", plays);
        o.addProperty("followers", s.followersOf(p.id).size());
        o.addProperty("crowns", 0);
        o.addProperty("isFollowed", s.isFollowing(viewer.id, p.id));
        return o;
    }
}
