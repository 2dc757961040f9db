// Stand-in for the app's backend server (not the real one): the push notification settings. The
// server's catalogue of categories and subcategories is fixed here; each subcategory offers "On"
// and "Off" (option ids: subcategory id * 10 + 1 and + 2). What a user chose, and a pause of all
// pushes, are kept in State.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class PushRoutes {

    private PushRoutes() {
    }

    /** Category id -> name, and its subcategories: id, name, tip. */
    private static final String[][] CATEGORIES = {{"1", "Social"}, {"2", "Votes and likes"}, {"3", "Rewards and events"}};
    private static final String[][] SUBCATEGORIES = {
            {"1", "11", "New followers", "When someone follows you"},
            {"1", "12", "Comments", "Comments on your tracks, battles and photos, and replies"},
            {"1", "13", "Mentions", "When someone mentions you"},
            {"2", "21", "Track votes", "Votes for your tracks"},
            {"2", "22", "Battle votes", "Votes in your battles"},
            {"3", "31", "Daily reward", "When your daily reward is ready"},
            {"3", "32", "Tournaments", "Tournament starts and results"},
    };

    static void register(Router r) {
        r.add("GET", "push-settings/categories", PushRoutes::categories);
        r.add("GET", "push-settings/categories/{categoryId}/subcategories", PushRoutes::subcategories);
        r.add("POST", "push-settings/categories/{categoryId}/subcategories/{subCategoryId}", PushRoutes::choose);
        r.add("PUT", "users/{userId}/push-disablements", PushRoutes::pause);
    }

    /** PushSettingsCategoriesResponse: expiresAt (end of the pause, 0 when not paused), pushSettingCategories. */
    static Object categories(Call c) {
        State.User me = c.requireUser();
        JsonArray list = new JsonArray();
        for (String[] cat : CATEGORIES) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(cat[0]));
            o.addProperty("name", cat[1]);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("expiresAt", pausedUntil(c, me));
        o.add("pushSettingCategories", list);
        return o;
    }

    /** GetTypedListResultResponse<PushSettingSubCategoryDto>: id, name, options (id, name, selected), tip. */
    static Object subcategories(Call c) {
        State.User me = c.requireUser();
        String cat = category(c);
        Map<Integer, Integer> chosen = c.state.pushOptions.getOrDefault(me.id, Map.of());
        JsonArray list = new JsonArray();
        for (String[] sub : SUBCATEGORIES) {
            if (!sub[0].equals(cat)) continue;
            int id = Integer.parseInt(sub[1]);
            int selected = chosen.getOrDefault(id, id * 10 + 1);
            JsonArray options = new JsonArray();
            String[] names = {"On", "Off"};
            for (int i = 0; i < names.length; i++) {
                JsonObject opt = new JsonObject();
                opt.addProperty("id", id * 10 + 1 + i);
                opt.addProperty("name", names[i]);
                opt.addProperty("selected", selected == id * 10 + 1 + i);
                options.add(opt);
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("name", sub[2]);
            o.add("options", options);
            o.addProperty("tip", sub[3]);
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("result", list);
        return o;
    }

    /** Body PushSettingUpdateOptionRequest: pushSettingSubcategoryOptionId, one of the subcategory's options. */
    static Object choose(Call c) {
        State.User me = c.requireUser();
        String cat = category(c);
        int sub = c.intPath("subCategoryId");
        boolean found = false;
        for (String[] s : SUBCATEGORIES) found |= s[0].equals(cat) && Integer.parseInt(s[1]) == sub;
        if (!found) throw new ApiError(404, 5004, "Unknown push setting");
        int option = c.json.has("pushSettingSubcategoryOptionId") ? c.json.get("pushSettingSubcategoryOptionId").getAsInt() : -1;
        if (option != sub * 10 + 1 && option != sub * 10 + 2) throw new ApiError(400, 5000, "Unknown option " + option);
        c.state.pushOptions.computeIfAbsent(me.id, k -> new HashMap<>()).put(sub, option);
        return null;
    }

    /**
     * Body PushSettingUpdatePauseIntervalRequest: disable (true pauses), pauseMinutes.
     * PushSettingUpdatePauseIntervalResponse: expiresAt, the end of the pause (0 when it ends).
     */
    static Object pause(Call c) {
        State.User me = c.requireUser();
        if (c.intPath("userId") != me.id) throw new ApiError(403, 5005, "You can only change your own settings");
        boolean disable = c.json.has("disable") && c.json.get("disable").getAsBoolean();
        long minutes = c.json.has("pauseMinutes") ? c.json.get("pauseMinutes").getAsLong() : 0;
        if (disable && minutes <= 0) throw new ApiError(400, 5000, "pauseMinutes must be positive");
        long until = disable ? c.state.now() + minutes * 60_000L : 0;
        if (disable) c.state.pushPausedUntil.put(me.id, until);
        else c.state.pushPausedUntil.remove(me.id);
        JsonObject o = new JsonObject();
        o.addProperty("expiresAt", until);
        return o;
    }

    private static long pausedUntil(Call c, State.User me) {
        long until = c.state.pushPausedUntil.getOrDefault(me.id, 0L);
        return until > c.state.now() ? until : 0;
    }

    private static String category(Call c) {
        String cat = String.valueOf(c.intPath("categoryId"));
        for (String[] s : CATEGORIES) if (s[0].equals(cat)) return cat;
        throw new ApiError(404, 5004, "Unknown push settings category");
    }
}
