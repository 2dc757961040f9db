// Stand-in for the app's backend server (not the real one): the shop. Its products (PRODUCTS)
// are listed with the caller's state (premium bought, its end); what is sold for benjis (the judge
// session ticket) is bought with POST shop/buy, which takes the price from the user's benjis and
// hands over the item (ExpertRoutes.giveTicket). Products sold for money carry a store SKU only:
// the store is not reached here, so nothing is ever paid. The settings answer carries the offers
// of the shop (addTo): the ticket's price, the benjis packs, the store's in-app items and, for a
// user without premium, the trial popup.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class ShopRoutes {

    private ShopRoutes() {
    }

    /** ShopProductType values. */
    static final int ADD_TO_HOT = 0, PROFILE_PRODUCT = 4, PREMIUM_ACCOUNT = 8, BENJI_PACK = 11, EXPERT_SESSION_TICKET = 14, PROMOTE_PLAYLIST = 17;
    static final int TICKET_ID = 3, TICKET_PRICE_BENJIS = 50;

    /** id, type, name, description, store SKU (or null), price in USD, price in benjis, amount. */
    record Product(int id, int type, String name, String description, String sku, float priceUsd, int priceBenjis, int amount,
                   Product... subproducts) {
    }

    static final Product[] PRODUCTS = {
        new Product(1, PREMIUM_ACCOUNT, "Premium", "All beats, all effects, no limits", null, 0, 0, 0,
            new Product(11, PREMIUM_ACCOUNT, "1 week", null, "premium.1w", 2.99f, 0, 1),
            new Product(12, PREMIUM_ACCOUNT, "1 month", null, "premium.1m", 7.99f, 0, 1),
            new Product(13, PREMIUM_ACCOUNT, "1 year", null, "premium.1y", 59.99f, 0, 1)),
        new Product(2, BENJI_PACK, "Benjis", "Benjis buy tickets, promotions and more", null, 0, 0, 0,
            new Product(21, BENJI_PACK, "100 benjis", null, "benjis.100", 0.99f, 0, 100),
            new Product(22, BENJI_PACK, "550 benjis", null, "benjis.550", 4.99f, 0, 550),
            new Product(23, BENJI_PACK, "1200 benjis", null, "benjis.1200", 9.99f, 0, 1200)),
        new Product(TICKET_ID, EXPERT_SESSION_TICKET, "Judge session", "Judge tracks now, without waiting for the next ticket", null, 0,
            TICKET_PRICE_BENJIS, 1),
        new Product(4, PROFILE_PRODUCT, "Profile skins", "Make your profile yours", null, 0, 0, 0),
        new Product(5, ADD_TO_HOT, "Send to hot", "Put your track in the hot feed", null, 0, 0, 0),
        new Product(6, PROMOTE_PLAYLIST, "Promote playlist", "Show your playlist to more listeners", "promote.playlist", 1.99f, 0, 1),
    };

    static void register(Router r) {
        r.add("GET", "shop/products", ShopRoutes::products);
        r.add("POST", "shop/buy", ShopRoutes::buy);
    }

    /** GetShopProductsResponse: result, the products with the caller's state. */
    static Object products(Call c) {
        State.User u = c.user();
        JsonArray result = new JsonArray();
        for (Product p : PRODUCTS) result.add(product(p, u));
        JsonObject o = new JsonObject();
        o.add("result", result);
        return o;
    }

    /**
     * Body BuyForBenjisRequest: type, itemId (benjiPriceOverride is not taken: the item's own price
     * is paid). 400, errorCode 5043, when the user's benjis are fewer than the price.
     */
    static Object buy(Call c) {
        State.User u = c.requireUser();
        int type = c.json.has("type") ? c.json.get("type").getAsInt() : -1;
        int itemId = c.json.has("itemId") ? c.json.get("itemId").getAsInt() : -1;
        Product p = find(type, itemId);
        if (p == null) throw new ApiError(404, 5004, "No such product");
        if (p.priceBenjis() <= 0) throw new ApiError(400, 5000, "This product is sold in the store only");
        if (u.money < p.priceBenjis()) throw new ApiError(400, 5043, "Not enough benjis");
        if (p.type() == EXPERT_SESSION_TICKET && !ExpertRoutes.giveTicket(c.state, u)) {
            throw new ApiError(400, 5002, "You have a ticket already");
        }
        u.money -= p.priceBenjis();
        return null;
    }

    /** The shop's parts of GET settings: the ticket's price, the benjis packs, the in-app items, the trial popup. */
    static void addTo(JsonObject settings, State.User u) {
        JsonObject ticket = new JsonObject();
        ticket.add("android", sku("judge.ticket", 0.99f, TICKET_PRICE_BENJIS));
        ticket.addProperty("type", EXPERT_SESSION_TICKET);
        ticket.addProperty("itemId", TICKET_ID);
        if (settings.has("expertSessionConfig")) settings.getAsJsonObject("expertSessionConfig").add("ticketPurchase", ticket);

        JsonObject popups = new JsonObject();
        JsonObject packs = new JsonObject();
        Product[] benjis = PRODUCTS[1].subproducts();
        for (int i = 0; i < benjis.length; i++) packs.add("purchase" + (i + 1), purchase(benjis[i], i * 10));
        popups.add("benjisPack", packs);
        if (u == null || !u.premium) {
            JsonObject trial = new JsonObject();
            trial.addProperty("caption", "Try Premium for free");
            JsonArray items = new JsonArray();
            for (String text : new String[]{"All beats of the library", "Every studio effect", "Longer recordings"}) {
                JsonObject item = new JsonObject();
                item.addProperty("text", text);
                items.add(item);
            }
            trial.add("descriptionItems", items);
            JsonArray buttons = new JsonArray();
            Product[] plans = PRODUCTS[0].subproducts();
            for (int i = 0; i < plans.length; i++) {
                JsonObject button = new JsonObject();
                button.addProperty("title", plans[i].name() + " $" + plans[i].priceUsd());
                button.addProperty("type", i == 1 ? "GOLD" : "COMMON");
                button.add("purchase", purchase(plans[i], 0));
                buttons.add(button);
            }
            trial.add("buttons", buttons);
            trial.addProperty("footerText", "Cancel at any time in the store's subscriptions");
            popups.add("trialPopup", trial);
        }
        settings.add("popupConfigs", popups);

        JsonObject inApps = new JsonObject();
        inApps.add("addTrackToHot", purchase(new Product(0, ADD_TO_HOT, null, null, "hot.track", 0.99f, 100, 1), 0));
        inApps.add("addToHotAdvanced", purchase(new Product(0, ADD_TO_HOT, null, null, "hot.advanced", 2.99f, 300, 1), 0));
        inApps.add("addToHotAR", purchase(new Product(0, ADD_TO_HOT, null, null, "hot.ar", 1.99f, 200, 1), 0));
        inApps.add("addPhotoToHot", purchase(new Product(0, ADD_TO_HOT, null, null, "hot.photo", 0.99f, 100, 1), 0));
        inApps.add("promotePlaylist", purchase(PRODUCTS[5], 0));
        settings.add("inApps", inApps);
    }

    private static Product find(int type, int id) {
        for (Product p : PRODUCTS) {
            if (p.type() == type && p.id() == id) return p;
            for (Product sub : p.subproducts()) if (sub.type() == type && sub.id() == id) return sub;
        }
        return null;
    }

    /** v2.model.shop.ShopProduct. A premium product is bought while the user has premium. */
    private static JsonObject product(Product p, State.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id());
        o.addProperty("type", p.type());
        o.addProperty("name", p.name());
        if (p.description() != null) o.addProperty("description", p.description());
        if (p.sku() != null) o.addProperty("androidSku", p.sku());
        o.addProperty("priceUsd", p.priceUsd());
        o.addProperty("priceBenjis", p.priceBenjis());
        o.addProperty("amount", p.amount());
        boolean bought = p.type() == PREMIUM_ACCOUNT && u != null && u.premium;
        o.addProperty("bought", bought);
        if (bought) o.addProperty("expiration", u.createdAt + 365L * 24 * 3600 * 1000);
        o.addProperty("haveSubproducts", p.subproducts().length > 0);
        JsonArray subs = new JsonArray();
        for (Product sub : p.subproducts()) subs.add(product(sub, u));
        o.add("subproducts", subs);
        return o;
    }

    /** v2.model.shop.PurchaseDto (and PurchaseItem). */
    private static JsonObject purchase(Product p, int discount) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", p.amount());
        o.addProperty("priceUsd", p.priceUsd());
        o.addProperty("priceBenjis", p.priceBenjis());
        o.addProperty("androidSku", p.sku());
        o.addProperty("discount", discount);
        return o;
    }

    private static JsonObject sku(String sku, float priceUsd, int priceBenjis) {
        JsonObject o = new JsonObject();
        o.addProperty("sku", sku);
        o.addProperty("priceUsd", priceUsd);
        o.addProperty("priceBenjis", priceBenjis);
        return o;
    }
}
