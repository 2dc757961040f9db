// Stand-in for the app's backend server (not the real one): the shop's skin packs (profile, wall
// and feed backgrounds) and the skins of a pack. The catalogue is a small fixed shop (as the beats
// are); a pack counts as bought when it is free, as no purchase reaches this server. The profile's
// packs come with the custom background (an own photo), offered for purchase. POST
// users/profile-skin puts a skin of a pack the user owns on their profile, as its background.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class SkinRoutes {

    /** One pack of the shop: its id, name, price (null: free) and skin count; ids are unique over all types. */
    private record Pack(String type, int id, String name, String productId, int skins) {
    }

    private static final List<Pack> PACKS = List.of(
            new Pack("profile-skin-packs", 1, "Basics", null, 3),
            new Pack("profile-skin-packs", 2, "Neon Nights", "skin_pack_neon", 2),
            new Pack("feed-skin-packs", 3, "Feed Basics", null, 2),
            new Pack("wall-skin-packs", 4, "Wall Basics", null, 2));

    private SkinRoutes() {
    }

    static void register(Router r) {
        for (String type : List.of("profile-skin-packs", "feed-skin-packs", "wall-skin-packs")) {
            r.add("GET", "shop/" + type, c -> packs(c, type));
        }
        r.add("GET", "shop/{type}/{id}/skins", SkinRoutes::skins);
        r.add("POST", "users/profile-skin", SkinRoutes::setProfileSkin);
    }

    /** Form field skinId: a skin of a profile pack that the caller owns becomes their background. Answers BooleanResponse. */
    static Object setProfileSkin(Call c) {
        State.User me = c.requireUser();
        Integer parsed = ProfileRoutes.parse(c.form.getOrDefault("skinId", ""));
        int skinId = parsed == null ? 0 : parsed;
        Pack pack = PACKS.stream().filter(p -> p.type.equals("profile-skin-packs") && skinId / 100 == p.id && skinId % 100 >= 1 && skinId % 100 <= p.skins)
                .findFirst().orElseThrow(() -> new ApiError(404, 5004, "Skin not found"));
        if (pack.productId != null) throw new ApiError(403, 5005, "Buy the pack first");
        me.backgroundImageUrl = skinUrl(c, skinId);
        JsonObject o = new JsonObject();
        o.addProperty("result", true);
        return o;
    }

    private static String skinUrl(Call c, int skinId) {
        return c.baseUrl + "media/skin" + skinId + ".jpg";
    }

    /** GetProfileSkinPacksResponse: {result: [SkinPack]}, and for the profile the custom background. */
    static Object packs(Call c, String type) {
        JsonArray result = new JsonArray();
        for (Pack p : PACKS) {
            if (!p.type.equals(type)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("name", p.name);
            o.addProperty("icon", c.baseUrl + "media/skin-pack" + p.id + ".png");
            o.addProperty("free", p.productId == null);
            o.addProperty("bought", p.productId == null);
            o.addProperty("new", false);
            JsonArray products = new JsonArray();
            if (p.productId != null) products.add(p.productId);
            o.add("productIds", products);
            result.add(o);
        }
        JsonObject o = ProfileRoutes.result(result);
        if (type.equals("profile-skin-packs")) {
            JsonObject custom = new JsonObject();
            custom.addProperty("androidSku", "profile_custom_background");
            custom.addProperty("priceUsd", 0.99);
            custom.addProperty("bought", false);
            o.add("customBackground", custom);
        }
        return o;
    }

    /** GetProfileSkinByPackIdResponse: {result: [Skin]} of the pack (type: PackType's ordinal). */
    static Object skins(Call c) {
        String type = c.path.get("type");
        int id = c.intPath("id");
        Pack pack = PACKS.stream().filter(p -> p.id == id && p.type.equals(type)).findFirst()
                .orElseThrow(() -> new ApiError(404, 5004, "Skin pack not found"));
        int typeOrdinal = List.of("profile-skin-packs", "wall-skin-packs", "feed-skin-packs").indexOf(type);
        JsonArray result = new JsonArray();
        for (int i = 1; i <= pack.skins; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("id", pack.id * 100 + i);
            s.addProperty("url", skinUrl(c, pack.id * 100 + i));
            s.addProperty("fontColor", i % 2 == 0 ? "#FFFFFF" : "#202020");
            s.addProperty("free", pack.productId == null);
            s.addProperty("type", typeOrdinal);
            result.add(s);
        }
        return ProfileRoutes.result(result);
    }
}
