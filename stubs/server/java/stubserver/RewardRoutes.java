// Stand-in for the app's backend server (not the real one): the daily reward. A seven-day cycle of
// benji amounts; a user may claim once a (UTC) day, and each claim on the day after the previous
// one moves the streak on a day (after day 7, or after a missed day, it starts at day 1 again).
// The claims are kept in State; the amount is added to the user's money.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class RewardRoutes {

    private RewardRoutes() {
    }

    static final long DAY_MS = 24 * 3600_000L;
    /** Benjis per day of the cycle, and the icon type (AmountByDay.Type) of each. */
    static final int[] AMOUNTS = {10, 15, 20, 25, 30, 40, 60};
    static final String[] TYPES = {"BENJI_1", "BENJI_2", "BENJI_3", "BENJI_4", "BENJI_5", "BENJI_5", "BENJI_6"};

    static void register(Router r) {
        r.add("GET", "daily-rewards/self", RewardRoutes::rewards);
        r.add("POST", "daily-rewards/self/claim", RewardRoutes::claim);
    }

    /**
     * The user's reward today: state CLAIMED (today's is claimed; currentDay is its day) or
     * NOT_CLAIMED (currentDay is the day to claim); nextRewardTimeMs is the start of the next UTC
     * day; readySince is when the unclaimed reward became available (the start of today, or the sign-up).
     */
    record Status(String state, int currentDay, long nextRewardTimeMs, long readySince) {
    }

    static Status status(State s, State.User u) {
        long now = s.now(), today = Math.floorDiv(now, DAY_MS);
        State.RewardClaim last = null;
        for (State.RewardClaim claim : s.rewardClaims) {
            if (claim.userId() == u.id && (last == null || claim.at() >= last.at())) last = claim;
        }
        long next = (today + 1) * DAY_MS;
        if (last != null && Math.floorDiv(last.at(), DAY_MS) == today) return new Status("CLAIMED", last.day(), next, 0);
        boolean streak = last != null && Math.floorDiv(last.at(), DAY_MS) == today - 1;
        int day = streak ? last.day() % AMOUNTS.length + 1 : 1;
        // Ready since the start of today (a missed day gives no reward), or since the sign-up
        long readySince = Math.max(u.createdAt, today * DAY_MS);
        return new Status("NOT_CLAIMED", day, next, readySince);
    }

    /** GetDailyRewardResponse: amountsByDay (the cycle), currentDay, nextRewardTimeMs, state. */
    static Object rewards(Call c) {
        State.User u = c.requireUser();
        Status st = status(c.state, u);
        JsonArray days = new JsonArray();
        for (int d = 1; d <= AMOUNTS.length; d++) days.add(amount(d));
        JsonObject o = new JsonObject();
        o.add("amountsByDay", days);
        o.addProperty("currentDay", st.currentDay());
        o.addProperty("nextRewardTimeMs", st.nextRewardTimeMs());
        o.addProperty("state", st.state());
        return o;
    }

    /** Body ClaimDailyRewardRequest: currentDay (must be the day to claim). ClaimDailyRewardResponse: rewardAmount. */
    static Object claim(Call c) {
        State.User u = c.requireUser();
        Status st = status(c.state, u);
        if (st.state().equals("CLAIMED")) throw new ApiError(400, 5002, "Today's reward is claimed already");
        int day = c.json.has("currentDay") ? c.json.get("currentDay").getAsInt() : -1;
        if (day != st.currentDay()) throw new ApiError(400, 5000, "The reward of day " + st.currentDay() + " is due, not of day " + day);
        int amount = AMOUNTS[day - 1];
        u.money += amount;
        c.state.rewardClaims.add(new State.RewardClaim(u.id, c.state.now(), day, amount));
        JsonObject o = new JsonObject();
        o.add("rewardAmount", amount(day));
        return o;
    }

    /** AmountByDay. */
    static JsonObject amount(int day) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", AMOUNTS[day - 1]);
        o.addProperty("day", day);
        o.addProperty("type", TYPES[day - 1]);
        return o;
    }
}
