// Stand-in for the app's backend server (not the real one): the user pickers' lists (the search
// itself, users/search, is ChatRoutes'). users/competitors offers opponents (whom the caller
// follows first); votes/{uid}/voters lists who voted for a track, battle or photo.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class UserSearchRoutes {

    private UserSearchRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "users/competitors", UserSearchRoutes::competitors);
        r.add("GET", "votes/{uid}/voters", UserSearchRoutes::voters);
    }

    /** GetListUsersResponse: up to count other users to battle, whom the caller follows first. */
    static Object competitors(Call c) {
        State.User me = c.requireUser();
        int count = Math.max(0, c.intQuery("count", 20));
        List<State.User> list = new ArrayList<>();
        for (State.User u : c.state.users.values()) if (u.id != me.id) list.add(u);
        list.sort(Comparator.comparing((State.User u) -> !c.state.isFollowing(me.id, u.id)).thenComparingInt(u -> u.id));
        return users(c, list.stream().limit(count).toList(), me);
    }

    private static JsonObject users(Call c, List<State.User> users, State.User viewer) {
        JsonArray result = new JsonArray();
        for (State.User u : users) result.add(Json.user(c.state, u, viewer));
        return ProfileRoutes.result(result);
    }

    /** GetUsersWithTimeResponse: who voted for tr:, ba: (its tracks) or ph: uid, latest vote first. */
    static Object voters(Call c) {
        String uid = c.path.get("uid");
        if (!c.state.exists(uid)) throw new ApiError(404, 5004, "Not found");
        Map<Integer, Long> votes = new HashMap<>();
        Integer id = ProfileRoutes.idOf(uid, uid.substring(0, uid.indexOf(':')));
        if (uid.startsWith("tr:")) {
            votes.putAll(c.state.tracks.get(id).voteTimes);
        } else if (uid.startsWith("ba:")) {
            for (int t : c.state.battles.get(id).trackIds) c.state.tracks.get(t).voteTimes.forEach((u, at) -> votes.merge(u, at, Math::max));
        } else if (uid.startsWith("ph:")) {
            State.Photo p = c.state.photos.get(id);
            for (int u : p.voters) votes.put(u, p.createdAt);
        }
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(0, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        votes.entrySet().stream().sorted(Map.Entry.<Integer, Long>comparingByValue().reversed()).skip(start).limit(count).forEach(e -> {
            JsonObject item = new JsonObject();
            item.add("user", Json.user(c.state, c.state.users.get(e.getKey()), c.user()));
            item.addProperty("ts", e.getValue());
            result.add(item);
        });
        return ProfileRoutes.result(result);
    }
}
