// Stand-in for the app's backend server (not the real one): user profiles, follow and unfollow,
// and the followers / followees lists. Counts are computed from the follows held in State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class UserRoutes {

    private UserRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "users/self/profile", c -> Json.user(c.state, c.requireUser(), c.user()));
        r.add("GET", "users/{userId}/profile", c -> profile(c, c.intPath("userId")));
        r.add("GET", "users", c -> profile(c, c.intQuery("userId", 0)));
        r.add("GET", "users/profile", UserRoutes::profileByName);
        r.add("POST", "users/follow", c -> follow(c, true));
        r.add("POST", "users/unfollow", c -> follow(c, false));
        r.add("GET", "users/followers", c -> list(c, true));
        r.add("GET", "users/followees", c -> list(c, false));
        r.add("POST", "users/userpic", c -> picture(c, c.requireUser(), "image", false));
        r.add("POST", "users/{userId}/background", c -> picture(c, c.state.users.get(c.intPath("userId")), "background", true));
    }

    static Object profile(Call c, int userId) {
        State.User u = c.state.users.get(userId);
        if (u == null) throw new ApiError(404, 5004, "User not found");
        return Json.user(c.state, u, c.user());
    }

    static Object profileByName(Call c) {
        String name = c.query.get("userName");
        State.User u = name == null ? null : c.state.userByName(name);
        if (u == null) throw new ApiError(404, 5004, "User not found");
        return Json.user(c.state, u, c.user());
    }

    /** Form field userId: one id, or several separated by commas (followUsers). */
    static Object follow(Call c, boolean follow) {
        State.User me = c.requireUser();
        String ids = c.form.getOrDefault("userId", "");
        List<Integer> targets = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.isBlank()) continue;
            int target;
            try {
                target = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, 5000, "Bad userId");
            }
            if (!c.state.users.containsKey(target)) throw new ApiError(404, 5004, "User not found");
            if (target == me.id) throw new ApiError(400, 5000, "You can't follow yourself");
            targets.add(target);
        }
        if (targets.isEmpty()) throw new ApiError(400, 5000, "userId is required");
        for (int t : targets) {
            if (follow) c.state.follow(me.id, t);
            else c.state.unfollow(me.id, t);
        }
        return null;
    }

    /**
     * Multipart, the image in the file part (as the app names it): the caller's new picture or
     * profile background, kept under a URL of its own. Answers the User.
     */
    static Object picture(Call c, State.User u, String part, boolean background) {
        State.User me = c.requireUser();
        if (u == null) throw new ApiError(404, 5004, "User not found");
        if (u.id != me.id) throw new ApiError(403, 5005, "You can only change your own profile");
        String file = c.form.get(part);
        if (file == null || !file.startsWith("file:")) throw new ApiError(400, 5000, "The image is missing");
        String url = c.baseUrl + "media/u" + u.id + (background ? "-bg-" : "-pic-") + c.state.now() + ".jpg";
        if (background) u.backgroundImageUrl = url;
        else u.userpic = url;
        return Json.user(c.state, u, me);
    }

    /** GetUsersWithTimeResponse: {"result": [{"user": User, "ts": time of the follow}]}, newest first. */
    static Object list(Call c, boolean followers) {
        int userId = c.intQuery("userId", 0);
        if (!c.state.users.containsKey(userId)) throw new ApiError(404, 5004, "User not found");
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(0, c.intQuery("count", 20));
        Map<Integer, Long> m = followers ? c.state.followersOf(userId) : c.state.followeesOf(userId);
        JsonArray result = new JsonArray();
        m.entrySet().stream().skip(start).limit(count).forEach(e -> {
            JsonObject item = new JsonObject();
            item.add("user", Json.user(c.state, c.state.users.get(e.getKey()), c.user()));
            item.addProperty("ts", e.getValue());
            result.add(item);
        });
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }
}
