// Stand-in for the app's backend server (not the real one): sign-up, dummy sign-up, sign-in,
// sign-out and the token check. A successful sign-up or sign-in answers SignInResponse (the user
// plus onboardingItemType/Id and signInStatus) and hands out a new session token in the response
// header X-Auth-Token (and, for convenience, the JSON field "authToken", which the model ignores).
// Later calls authenticate with that token in their X-Auth-Token header.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.Router.ApiError;
import stubserver.Router.Call;
import stubserver.Router.Reply;

final class AuthRoutes {

    private AuthRoutes() {
    }

    /** Accounts with a password that one device (deviceId) may make. */
    static final int SIGN_UPS_PER_DEVICE = 5;

    static void register(Router r) {
        r.add("POST", "sign-up", AuthRoutes::signUp);
        r.add("POST", "dummy-sign-up", AuthRoutes::dummySignUp);
        r.add("POST", "sign-in", AuthRoutes::signIn);
        r.add("DELETE", "sign-out", AuthRoutes::signOut);
        r.add("GET", "helper/check-auth-token", AuthRoutes::checkToken);
    }

    /**
     * Body SignUpRequest: user, email, password, displayName, location, deviceId, ... More than
     * SIGN_UPS_PER_DEVICE accounts from one deviceId: 400, errorCode 5038 (the register limit).
     */
    static Object signUp(Call c) {
        String name = trim(c.str("user")), email = trim(c.str("email")), password = c.str("password");
        if (name == null || !name.matches("[A-Za-z0-9_.]{3,30}")) {
            throw new ApiError(400, 5000, "The username must have 3 to 30 letters, digits, '_' or '.'");
        }
        if (email != null && !email.matches("[^@\\s]+@[^@\\s]+")) throw new ApiError(400, 5000, "The email address is not valid");
        if (password == null || password.length() < 6) throw new ApiError(400, 5000, "The password must have at least 6 characters");
        if (c.state.userByName(name) != null) throw new ApiError(400, 5002, "This username is already taken");
        if (email != null && c.state.userByName(email) != null) throw new ApiError(400, 5002, "This email is already registered");
        String deviceId = c.str("deviceId");
        if (deviceId != null && !deviceId.isEmpty()) {
            int onDevice = 0;
            for (State.User other : c.state.users.values()) {
                if ("plain".equals(other.signedUpVia) && deviceId.equals(other.deviceId)) onDevice++;
            }
            // errorCode 5038: the app offers to sign in or to reset the password instead
            if (onDevice >= SIGN_UPS_PER_DEVICE) throw new ApiError(400, 5038, "Too many accounts were made on this device");
        }
        State.User u = c.state.addUser(name, email, password, "plain");
        if (trim(c.str("displayName")) != null) u.displayName = trim(c.str("displayName"));
        u.location = trim(c.str("location"));
        u.deviceId = deviceId;
        return signedIn(c, u, "SIGNED_UP");
    }

    /** An account without credentials, one per deviceId: a second call from the same device signs in to it again. */
    static Object dummySignUp(Call c) {
        String deviceId = c.str("deviceId");
        if (deviceId != null) {
            for (State.User u : c.state.users.values()) {
                if ("dummy".equals(u.signedUpVia) && deviceId.equals(u.deviceId)) return signedIn(c, u, "SIGNED_IN");
            }
        }
        State.User u = c.state.addUser(null, null, null, "dummy");
        u.userName = "user" + u.id;
        while (c.state.userByName(u.userName) != u) u.userName += "_";
        u.displayName = u.userName;
        u.deviceId = deviceId;
        return signedIn(c, u, "SIGNED_UP");
    }

    /** Body SignInRequest: type ("plain" or absent), user (username or email), password. Wrong ones: 400, errorCode 5003. */
    static Object signIn(Call c) {
        String type = c.str("type");
        if (type != null && !type.equals("plain")) throw new ApiError(400, 5000, "Sign-in with " + type + " is not available");
        String name = trim(c.str("user")), password = c.str("password");
        State.User u = name == null ? null : c.state.userByName(name);
        if (u == null || u.password == null || !u.password.equals(password)) {
            throw new ApiError(400, 5003, "Wrong username or password");
        }
        return signedIn(c, u, "SIGNED_IN");
    }

    static Object signOut(Call c) {
        if (c.token != null) c.state.sessions.remove(c.token);
        return null;
    }

    /** Token: valid, createdAt, expiresAt. */
    static Object checkToken(Call c) {
        State.Session s = c.token == null ? null : c.state.sessions.get(c.token);
        JsonObject o = new JsonObject();
        o.addProperty("valid", c.user() != null);
        o.addProperty("createdAt", s == null ? 0 : s.createdAt());
        o.addProperty("expiresAt", s == null ? 0 : s.createdAt() + State.TOKEN_LIFETIME_MS);
        return o;
    }

    private static Reply signedIn(Call c, State.User u, String status) {
        String token = c.state.newToken(u.id);
        JsonObject o = Json.user(c.state, u, u);
        o.addProperty("onboardingItemType", -1);
        o.addProperty("onboardingItemId", -1);
        o.addProperty("signInStatus", status);
        o.addProperty("authToken", token);
        return new Reply(200, o, Map.of("X-Auth-Token", token));
    }

    private static String trim(String s) {
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }
}
