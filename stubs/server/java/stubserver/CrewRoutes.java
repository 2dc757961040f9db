// Stand-in for the app's backend server (not the real one): crews. A crew's name is State.crews,
// its members the users whose crewId is the crew's; what else a crew holds (owner, admins, member
// titles, join requests, description, pictures, visits) is kept here, per server. The first member
// of a seeded crew is its owner. A user is in one crew at most: creating or joining one needs none.
// Owners and admins edit the crew, accept or decline join requests, and change or remove members;
// the owner alone deletes the crew and sets admins.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class CrewRoutes {

    private CrewRoutes() {
    }

    static final int MAX_MEMBERS = 50;

    /** What a crew holds beside its name and members. */
    static final class Info {
        int ownerId, visits;
        String description, icon, bgImage;
        final Set<Integer> admins = new LinkedHashSet<>();
        final Map<Integer, String> titles = new HashMap<>();
        /** user id -> time of the join request, oldest first. */
        final Map<Integer, Long> requests = new LinkedHashMap<>();
        /** The join requests that an owner or admin answered, oldest first. */
        final List<Answer> answers = new ArrayList<>();
    }

    record Answer(int userId, boolean accepted, long at) {
    }

    private static final Map<State, Map<Integer, Info>> INFO = Collections.synchronizedMap(new WeakHashMap<>());

    static void register(Router r) {
        r.add("POST", "crews", CrewRoutes::create);
        r.add("GET", "crews/{uid}", CrewRoutes::get);
        r.add("PATCH", "crews/{uid}", CrewRoutes::update);
        r.add("DELETE", "crews/{uid}", CrewRoutes::delete);
        r.add("POST", "crews/{uid}/icon", c -> picture(c, true));
        r.add("POST", "crews/{uid}/background", c -> picture(c, false));
        r.add("GET", "crews/{uid}/feed", CrewRoutes::feed);
        r.add("GET", "crews/{uid}/members", CrewRoutes::members);
        r.add("PATCH", "crews/{uid}/members/{userId}", CrewRoutes::updateMember);
        r.add("DELETE", "crews/{uid}/members/{userId}", CrewRoutes::removeMember);
        r.add("GET", "crews/{uid}/join-requests", CrewRoutes::requests);
        r.add("POST", "crews/{uid}/join-requests", CrewRoutes::join);
        r.add("POST", "crews/{uid}/join-requests/accept/{userId}", c -> answer(c, true));
        r.add("POST", "crews/{uid}/join-requests/reject/{userId}", c -> answer(c, false));
    }

    /** The crew's info; a seeded crew's owner is its first member. */
    static Info info(State s, int crewId) {
        return INFO.computeIfAbsent(s, k -> new HashMap<>()).computeIfAbsent(crewId, id -> {
            Info info = new Info();
            for (State.User u : s.users.values()) {
                if (Integer.valueOf(id).equals(u.crewId)) {
                    info.ownerId = u.id;
                    break;
                }
            }
            return info;
        });
    }

    /** The role of a user in a crew, as Crew.Role names it. */
    static String role(State s, int crewId, State.User u) {
        if (u == null) return "NOT_MEMBER";
        Info info = info(s, crewId);
        if (Integer.valueOf(crewId).equals(u.crewId)) {
            return info.ownerId == u.id ? "OWNER" : info.admins.contains(u.id) ? "ADMIN" : "MEMBER";
        }
        return info.requests.containsKey(u.id) ? "JOIN_REQUEST_SENT" : "NOT_MEMBER";
    }

    /** v2.model.Crew as its page shows it: the viewer's role, counts, pictures. */
    static JsonObject crew(Call c, int crewId) {
        State s = c.state;
        Info info = info(s, crewId);
        JsonObject o = Json.crew(s, crewId, 0);
        String role = role(s, crewId, c.user());
        o.addProperty("role", role);
        o.addProperty("description", info.description);
        o.addProperty("icon", info.icon);
        o.addProperty("bgImage", info.bgImage);
        o.addProperty("visits", info.visits);
        o.addProperty("joinRequests", role.equals("OWNER") || role.equals("ADMIN") ? info.requests.size() : 0);
        int power = 0;
        for (State.Track t : s.tracks.values()) {
            if (Integer.valueOf(crewId).equals(s.users.get(t.userId).crewId)) power += t.voters.size();
        }
        o.addProperty("power", power);
        o.add("achievements", new JsonArray());
        return o;
    }

    static Object get(Call c) {
        int id = find(c);
        State.User me = c.user();
        if (me == null || !Integer.valueOf(id).equals(me.crewId)) info(c.state, id).visits++;
        return crew(c, id);
    }

    /** Body CreateCrewRequest: name, description. The creator becomes the owner. */
    static Object create(Call c) {
        State.User me = c.requireUser();
        if (me.crewId != null) throw new ApiError(409, 5009, "You are already in a crew");
        String name = checkName(c, c.str("name"), 0);
        int id = 1;
        while (c.state.crews.containsKey(id)) id++;
        c.state.crews.put(id, name);
        me.crewId = id;
        Info info = info(c.state, id);
        info.ownerId = me.id;
        info.description = c.str("description");
        for (Info other : INFO.get(c.state).values()) other.requests.remove(me.id);
        return crew(c, id);
    }

    /** Body CrewUpdate: name and description, each left as it is when absent. */
    static Object update(Call c) {
        int id = find(c);
        requireManager(c, id);
        if (c.json.has("name")) c.state.crews.put(id, checkName(c, c.str("name"), id));
        if (c.json.has("description")) info(c.state, id).description = c.str("description");
        return crew(c, id);
    }

    private static String checkName(Call c, String name, int crewId) {
        if (name == null || name.isBlank()) throw new ApiError(400, 5000, "The crew needs a name");
        for (Map.Entry<Integer, String> e : c.state.crews.entrySet()) {
            if (e.getKey() != crewId && e.getValue().equalsIgnoreCase(name.trim())) {
                throw new ApiError(409, 5009, "A crew with this name exists");
            }
        }
        return name.trim();
    }

    /** The owner deletes the crew: its members are left without one. */
    static Object delete(Call c) {
        int id = find(c);
        if (!role(c.state, id, c.requireUser()).equals("OWNER")) throw new ApiError(403, 5005, "Only the owner can delete the crew");
        for (State.User u : c.state.users.values()) if (Integer.valueOf(id).equals(u.crewId)) u.crewId = null;
        c.state.crews.remove(id);
        INFO.get(c.state).remove(id);
        return null;
    }

    /** Multipart "file": the crew's logo or background; answers the crew. */
    static Object picture(Call c, boolean icon) {
        int id = find(c);
        requireManager(c, id);
        String file = c.form.get("file");
        if (file == null || !file.startsWith("file:")) throw new ApiError(400, 5000, "The image is missing");
        Info info = info(c.state, id);
        String url = c.baseUrl + "media/cr" + id + (icon ? "-icon-" : "-bg-") + file.substring(5) + ".jpg";
        if (icon) info.icon = url;
        else info.bgImage = url;
        return crew(c, id);
    }

    /** GetFeedItemsGeneralResponse: the members' battles and tracks, newest first, below maxId. */
    static Object feed(Call c) {
        int id = find(c);
        List<FeedRoutes.Entry> all = new ArrayList<>();
        for (FeedRoutes.Entry e : FeedRoutes.entries(c.state)) {
            if (e.authors().stream().anyMatch(a -> Integer.valueOf(id).equals(c.state.users.get(a).crewId))) all.add(e);
        }
        all.sort((a, b) -> Long.compare(b.key(), a.key()));
        JsonArray result = new JsonArray();
        for (FeedRoutes.Entry e : FeedRoutes.page(all, c.query.get("maxId"), c.intQuery("count", 20))) {
            String orderId = String.valueOf(e.key());
            result.add(e.track() != null
                    ? Json.track(c.state, e.track(), c.user(), orderId, c.baseUrl)
                    : Json.battle(c.state, e.battle(), c.user(), orderId, c.baseUrl));
        }
        return ProfileRoutes.result(result);
    }

    /** GetListUsersResponse: the owner, the admins, then the members; each with its role and title. */
    static Object members(Call c) {
        int id = find(c);
        List<State.User> list = new ArrayList<>();
        for (State.User u : c.state.users.values()) if (Integer.valueOf(id).equals(u.crewId)) list.add(u);
        List<String> order = List.of("OWNER", "ADMIN", "MEMBER");
        list.sort((a, b) -> order.indexOf(role(c.state, id, a)) - order.indexOf(role(c.state, id, b)));
        return users(c, id, list);
    }

    static Object requests(Call c) {
        int id = find(c);
        requireManager(c, id);
        List<State.User> list = new ArrayList<>();
        for (int userId : info(c.state, id).requests.keySet()) list.add(c.state.users.get(userId));
        return users(c, id, list);
    }

    private static JsonObject users(Call c, int crewId, List<State.User> list) {
        int start = Math.max(0, c.intQuery("start", 0)), count = Math.max(1, c.intQuery("count", 20));
        JsonArray result = new JsonArray();
        for (int i = start; i < list.size() && i < start + count; i++) {
            State.User u = list.get(i);
            JsonObject o = Json.user(c.state, u, c.user());
            o.addProperty("role", role(c.state, crewId, u));
            o.addProperty("title", info(c.state, crewId).titles.get(u.id));
            result.add(o);
        }
        return ProfileRoutes.result(result);
    }

    /** The signed-in user asks to join. */
    static Object join(Call c) {
        int id = find(c);
        State.User me = c.requireUser();
        if (me.crewId != null) throw new ApiError(409, 5009, "You are already in a crew");
        if (Json.crew(c.state, id, 0).get("members").getAsInt() >= MAX_MEMBERS) throw new ApiError(409, 5009, "The crew is full");
        info(c.state, id).requests.putIfAbsent(me.id, c.state.now());
        return null;
    }

    /** An owner or admin accepts or declines a join request; the user may take back their own. */
    static Object answer(Call c, boolean accept) {
        int id = find(c);
        State.User me = c.requireUser();
        int userId = c.intPath("userId");
        Info info = info(c.state, id);
        if (accept || userId != me.id) requireManager(c, id);
        if (info.requests.remove(userId) == null) throw new ApiError(404, 5004, "No such join request");
        if (accept) {
            State.User u = c.state.users.get(userId);
            if (u.crewId != null) throw new ApiError(409, 5009, "The user is already in a crew");
            u.crewId = id;
        }
        if (userId != me.id) info.answers.add(new Answer(userId, accept, c.state.now()));
        return null;
    }

    /** Body CrewMemberUpdateRequest: role (ADMIN or MEMBER, by the owner), title. */
    static Object updateMember(Call c) {
        int id = find(c);
        String myRole = requireManager(c, id);
        State.User u = member(c, id);
        Info info = info(c.state, id);
        String role = c.str("role");
        if (role != null) {
            if (!myRole.equals("OWNER")) throw new ApiError(403, 5005, "Only the owner can change roles");
            if (role.equals("ADMIN") && u.id != info.ownerId) info.admins.add(u.id);
            else if (role.equals("MEMBER") && u.id != info.ownerId) info.admins.remove(u.id);
            else throw new ApiError(400, 5000, "Can't give this role");
        }
        if (c.json.has("title")) info.titles.put(u.id, c.str("title"));
        return null;
    }

    /** A member leaves (not the owner), or an owner or admin removes a member (not the owner). */
    static Object removeMember(Call c) {
        int id = find(c);
        State.User me = c.requireUser();
        State.User u = member(c, id);
        Info info = info(c.state, id);
        if (u.id != me.id) requireManager(c, id);
        if (u.id == info.ownerId) throw new ApiError(409, 5009, "The owner can't leave the crew");
        u.crewId = null;
        info.admins.remove(u.id);
        info.titles.remove(u.id);
        return null;
    }

    private static State.User member(Call c, int crewId) {
        State.User u = c.state.users.get(c.intPath("userId"));
        if (u == null || !Integer.valueOf(crewId).equals(u.crewId)) throw new ApiError(404, 5004, "Not a member of this crew");
        return u;
    }

    private static String requireManager(Call c, int crewId) {
        String role = role(c.state, crewId, c.requireUser());
        if (!role.equals("OWNER") && !role.equals("ADMIN")) throw new ApiError(403, 5005, "Only the crew's owner and admins can do this");
        return role;
    }

    private static int find(Call c) {
        Integer id = ProfileRoutes.idOf(c.path.get("uid"), "cr");
        if (id == null || !c.state.crews.containsKey(id)) throw new ApiError(404, 5004, "Crew not found");
        return id;
    }
}
