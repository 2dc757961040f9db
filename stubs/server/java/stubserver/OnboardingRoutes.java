// Stand-in for the app's backend server (not the real one): the accounts a new user is offered to
// follow. The suggestion is computed from the users and follows held in State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;

import stubserver.Router.Call;

final class OnboardingRoutes {

    private OnboardingRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "users/accounts-to-follow", OnboardingRoutes::accountsToFollow);
    }

    /**
     * GetListUsersResponse {"result": [User]}: every other account with a user name, most followed
     * first, at most ?count; each says whether the caller follows it already.
     */
    static Object accountsToFollow(Call c) {
        State.User me = c.requireUser();
        int count = Math.max(0, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        c.state.users.values().stream()
                .filter(u -> u.id != me.id && u.userName != null && !"dummy".equals(u.signedUpVia))
                .sorted(Comparator.comparingInt((State.User u) -> -c.state.followersOf(u.id).size())
                        .thenComparingInt(u -> u.id))
                .limit(count)
                .forEach(u -> result.add(Json.user(c.state, u, me)));
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }
}
