// Stand-in for the app's backend server (not the real one): what the start reads or reports
// before the main screen: the online settings, the latest app version, premium state, per-user
// flags, the reported remote config, push-device registration and the terms agreement.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class ConfigRoutes {

    private ConfigRoutes() {
    }

    static void register(Router r) {
        r.add("GET", "settings", ConfigRoutes::settings);
        r.add("GET", "helper/android/version", ConfigRoutes::androidVersion);
        r.add("GET", "users/self/premium-expanded", ConfigRoutes::premium);
        r.add("GET", "users/{userId}/flags", ConfigRoutes::userFlags);
        r.add("PUT", "firebase/configs", ConfigRoutes::reportConfig);
        r.add("POST", "helper/register-device", ConfigRoutes::registerDevice);
        r.add("POST", "privacy/agree-on-terms", ConfigRoutes::agreeOnTerms);
    }

    /** GetSettingsResponse, with the caller's region, premium end and privacy state; plus "remoteConfig" (State.remoteConfig). */
    static Object settings(Call c) {
        State.User u = c.user();
        JsonObject o = new JsonObject();
        o.addProperty("addToHotCostInBenjis", HotRoutes.PRICE_BENJIS);
        o.addProperty("amplitude", false);
        o.addProperty("votingPower", 1);
        o.add("whippingBoys", new JsonArray());
        JsonObject onboarding = new JsonObject();
        onboarding.addProperty("level1", 1);
        onboarding.addProperty("level2", 3);
        onboarding.addProperty("level3", 5);
        o.add("onboarding", onboarding);
        JsonObject expert = new JsonObject();
        expert.addProperty("sessionLengthSec", 600);
        expert.addProperty("numberOfTracksInSession", 10);
        expert.addProperty("sessionUpdatesIntervalMs", 5000);
        expert.addProperty("queueUpdatesIntervalMs", 5000);
        expert.addProperty("minListeningTimeSec", 20);
        expert.addProperty("maxNumberOfExperts", 10);
        expert.addProperty("feedSlotsUpdateIntervalMs", 60000);
        expert.addProperty("numberOfCrownsGivenForCommentedTrack", 1);
        o.add("expertSessionConfig", expert);
        JsonObject privacy = new JsonObject();
        privacy.addProperty("showPopupPrivacy", u != null && !u.termsAgreed);
        o.add("privacy", privacy);
        o.addProperty("faqUrl", "about:blank");
        o.addProperty("crewFaqUrl", "about:blank");
        o.addProperty("communityRulesUrl", "about:blank");
        if (u != null && u.premium) o.addProperty("premiumExpiresAt", u.createdAt + 365L * 24 * 3600 * 1000);
        if (u != null && u.region != null) o.addProperty("regionName", u.region);
        o.add("remoteConfig", c.state.remoteConfig.deepCopy());
        ShopRoutes.addTo(o, u);
        return o;
    }

    /** GetVersResponse: {"result": latest version code}; 0 unless a test sets it, so no update dialog. */
    static Object androidVersion(Call c) {
        JsonObject o = new JsonObject();
        o.addProperty("result", c.state.latestAndroidVersion);
        return o;
    }

    /** PremiumSettingsExpanded (class missing from the tree; shape guessed): premium, premiumExpiresAt, trialAvailable. */
    static Object premium(Call c) {
        State.User u = c.requireUser();
        JsonObject o = new JsonObject();
        o.addProperty("premium", u.premium);
        if (u.premium) o.addProperty("premiumExpiresAt", u.createdAt + 365L * 24 * 3600 * 1000);
        o.addProperty("trialAvailable", !u.premium);
        return o;
    }

    /** List<UserFlag>: name and value (as text), computed from the user's state. */
    static Object userFlags(Call c) {
        State.User u = c.state.users.get(c.intPath("userId"));
        if (u == null) throw new ApiError(404, 5004, "User not found");
        JsonArray a = new JsonArray();
        a.add(flag("Is Payer", u.premium));
        a.add(flag("Uploaded non-library track", c.state.trackCount(u.id) > 0));
        a.add(flag("Show other users statistics", false));
        return a;
    }

    /** synchronizeFirebaseRemoteConfig: the client reports its remote config; kept per user. */
    static Object reportConfig(Call c) {
        c.state.reportedConfigs.put(c.requireUser().id, c.json);
        return null;
    }

    /** RegisterDeviceRequest: deviceId (push registration id) replaces oldDeviceId; bound to the caller if signed in. */
    static Object registerDevice(Call c) {
        String deviceId = c.str("deviceId");
        if (deviceId == null || deviceId.isEmpty()) throw new ApiError(400, 5000, "deviceId is required");
        String old = c.str("oldDeviceId");
        if (old != null) c.state.devices.remove(old);
        State.User u = c.user();
        c.state.devices.put(deviceId, Map.entry(u == null ? 0 : u.id, c.json));
        return null;
    }

    static Object agreeOnTerms(Call c) {
        c.requireUser().termsAgreed = true;
        return null;
    }

    private static JsonObject flag(String name, boolean value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", String.valueOf(value));
        return o;
    }
}
