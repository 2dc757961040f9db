// Stand-in for the app's backend server (not the real one): the settings screens' calls. Promo
// codes (PROMO_CODES: benjis, each code once a user), support tickets (kept; an account deletion
// request marks the account), the regions a user may choose and the user's region, the user's
// blocked users, and the action tokens of the app's "coming soon" buttons (kept; the answer counts
// the users who sent the action). Kept per server in Settings.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class SettingsRoutes {

    private SettingsRoutes() {
    }

    /** code -> benjis it gives. */
    static final Map<String, Integer> PROMO_CODES = Map.of("WELCOME100", 100, "BATTLE50", 50);
    static final List<String> REGIONS = List.of("US", "GB", "CA", "AU", "DE", "FR", "ES", "IT", "NL", "SE", "PL", "RU", "UA", "BR", "MX", "IN", "JP", "ZA");

    record Ticket(int userId, String type, String message, String email, JsonElement metadata, long at) {
    }

    /** This area's part of a server's state. */
    static final class Settings {
        /** user id -> promo codes the user redeemed. */
        final Map<Integer, Set<String>> redeemed = new HashMap<>();
        final List<Ticket> tickets = new ArrayList<>();
        /** Users who asked for their account to be deleted. */
        final Set<Integer> deletionRequested = new HashSet<>();
        /** user id -> the users they blocked, in the order of blocking. */
        final Map<Integer, Set<Integer>> blocked = new HashMap<>();
        /** action name -> the users who sent it. */
        final Map<String, Set<Integer>> actions = new HashMap<>();
    }

    private static final Map<State, Settings> STATES = new WeakHashMap<>();

    static Settings of(State s) {
        synchronized (STATES) {
            return STATES.computeIfAbsent(s, k -> new Settings());
        }
    }

    static void register(Router r) {
        r.add("POST", "promo-codes", SettingsRoutes::promoCode);
        r.add("POST", "support/tickets", SettingsRoutes::supportTicket);
        r.add("GET", "regions", SettingsRoutes::regions);
        r.add("GET", "users/regions", SettingsRoutes::userRegions);
        r.add("POST", "users/regions", SettingsRoutes::setUserRegions);
        r.add("GET", "users/{userId}/blocked-users", SettingsRoutes::blockedUsers);
        r.add("POST", "users/{userId}/blocked-users", SettingsRoutes::block);
        r.add("DELETE", "users/{userId}/blocked-users", SettingsRoutes::unblock);
        r.add("POST", "helper/any-action-token", SettingsRoutes::actionToken);
    }

    /** Form field code. StringResponse: result, what the code gave. 400 for an unknown or used code. */
    static Object promoCode(Call c) {
        State.User u = c.requireUser();
        String code = c.form.getOrDefault("code", "").trim().toUpperCase();
        Integer benjis = PROMO_CODES.get(code);
        if (benjis == null) throw new ApiError(400, 5004, "This promo code is not valid");
        if (!of(c.state).redeemed.computeIfAbsent(u.id, k -> new HashSet<>()).add(code)) {
            throw new ApiError(400, 5002, "You used this promo code already");
        }
        u.money += benjis;
        JsonObject o = new JsonObject();
        o.addProperty("result", "You got " + benjis + " benjis");
        return o;
    }

    /**
     * Body SupportTicketRequest: type (required), message, name, email, metadata. A feedback
     * ticket (any type but the account requests) needs a message. Kept; ACCOUNT_DELETE_ACCOUNT
     * marks the account for deletion.
     */
    static Object supportTicket(Call c) {
        State.User u = c.user();
        String type = c.str("type"), message = c.str("message");
        if (type == null || type.isBlank()) throw new ApiError(400, 5000, "type is required");
        boolean account = type.startsWith("ACCOUNT_");
        if (account && u == null) throw new ApiError(401, 5001, "Please sign in again");
        if (!account && (message == null || message.isBlank())) throw new ApiError(400, 5000, "Write your message first");
        Settings s = of(c.state);
        s.tickets.add(new Ticket(u == null ? 0 : u.id, type, message, c.str("email"), c.json.get("metadata"), c.state.now()));
        if (type.equals("ACCOUNT_DELETE_ACCOUNT")) s.deletionRequested.add(u.id);
        return null;
    }

    /** GetRegionsResponse: every region a user may choose. */
    static Object regions(Call c) {
        return result(REGIONS);
    }

    /** GetRegionsResponse: the caller's region (none yet: empty). */
    static Object userRegions(Call c) {
        State.User u = c.requireUser();
        return result(u.region == null ? List.of() : List.of(u.region));
    }

    /** Form field regions: one of REGIONS, which becomes the caller's. SetUsersRegionsResponse: result. */
    static Object setUserRegions(Call c) {
        State.User u = c.requireUser();
        String region = c.form.getOrDefault("regions", "").trim();
        if (!REGIONS.contains(region)) throw new ApiError(400, 5000, "Unknown region " + region);
        u.region = region;
        return result(List.of(region));
    }

    /** GetListUsersResponse: the users the caller blocked. */
    static Object blockedUsers(Call c) {
        State.User u = own(c);
        JsonArray result = new JsonArray();
        for (int id : of(c.state).blocked.getOrDefault(u.id, Set.of())) result.add(Json.user(c.state, c.state.users.get(id), u));
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    /** Form field blockedUserId: another user, who is blocked from now on. */
    static Object block(Call c) {
        State.User u = own(c);
        int id = other(c, c.form.get("blockedUserId"), u);
        of(c.state).blocked.computeIfAbsent(u.id, k -> new LinkedHashSet<>()).add(id);
        return null;
    }

    /** Query blockedUserId: a blocked user, who is not blocked any more. 404 when not blocked. */
    static Object unblock(Call c) {
        State.User u = own(c);
        int id = other(c, c.query.get("blockedUserId"), u);
        if (!of(c.state).blocked.getOrDefault(u.id, new HashSet<>()).remove(id)) throw new ApiError(404, 5004, "This user is not blocked");
        return null;
    }

    /**
     * Body AnyCustomTokenRequest: token, the app's TokenEncoder text of a JSON list of
     * AnyActionToken {actionName, amount}. Each action is kept for the caller. TypedResultResponse: result,
     * how many users sent the (first) action.
     */
    static Object actionToken(Call c) {
        State.User u = c.requireUser();
        String token = c.str("token");
        if (token == null) throw new ApiError(400, 5000, "token is required");
        JsonArray list;
        try {
            list = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IllegalArgumentException | JsonParseException | IllegalStateException e) {
            throw new ApiError(400, 5000, "The token is not valid");
        }
        if (list.isEmpty()) throw new ApiError(400, 5000, "The token names no action");
        Settings s = of(c.state);
        Integer count = null;
        for (JsonElement e : list) {
            String name = e.getAsJsonObject().get("actionName").getAsString();
            Set<Integer> users = s.actions.computeIfAbsent(name, k -> new HashSet<>());
            users.add(u.id);
            if (count == null) count = users.size();
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", count);
        return o;
    }

    private static State.User own(Call c) {
        State.User u = c.requireUser();
        if (c.intPath("userId") != u.id) throw new ApiError(403, 5005, "You can only change your own account");
        return u;
    }

    private static int other(Call c, String value, State.User u) {
        Integer id = value == null ? null : ProfileRoutes.parse(value);
        if (id == null || !c.state.users.containsKey(id)) throw new ApiError(404, 5004, "User not found");
        if (id == u.id) throw new ApiError(400, 5000, "You cannot block yourself");
        return id;
    }

    private static JsonObject result(List<String> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("result", a);
        return o;
    }
}
