// Stand-in for the app's backend server (not the real one): what the messenger asks the backend.
// GET integrations/firebase/custom-token gives the signed-in user the token of their messenger
// account (one per user, kept in State; the in-memory Firestore stand-in in stubs/ takes any).
// POST chats/validate allows a chat between the caller and the users named: all must exist, and
// the caller's email must be verified (else 400 with userMsg "VERIFICATION_NEEDED", the marker the
// app turns into the verification dialog).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class MessengerRoutes {

    private MessengerRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "integrations/firebase/custom-token", MessengerRoutes::customToken);
        r.add("POST", "chats/validate", MessengerRoutes::validate);
    }

    /** TypedResultResponse<String>: {"result": token}. */
    static Object customToken(Call c) {
        State.User me = c.requireUser();
        String token = c.state.firebaseTokens.computeIfAbsent(me.id, id -> "fb-" + id + "-" + UUID.randomUUID());
        JsonObject o = new JsonObject();
        o.addProperty("result", token);
        return o;
    }

    /** Body ValidateChatCreationRequest: userIds (may hold the caller too). 200 with no body when allowed. */
    static Object validate(Call c) {
        State.User me = c.requireUser();
        JsonElement ids = c.json.get("userIds");
        if (ids == null || !ids.isJsonArray()) throw new ApiError(400, 5000, "userIds is required");
        int others = 0;
        for (JsonElement e : ids.getAsJsonArray()) {
            int id = e.getAsInt();
            if (!c.state.users.containsKey(id)) throw new ApiError(404, 5004, "User not found");
            if (id != me.id) others++;
        }
        if (others == 0) throw new ApiError(400, 5000, "Choose someone to chat with");
        if (!me.emailVerified) throw new ApiError(400, 5006, "VERIFICATION_NEEDED");
        return null;
    }
}
