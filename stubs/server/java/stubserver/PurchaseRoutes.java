// Stand-in for the app's backend server (not the real one): the validation of a Google Play
// purchase. The real server asks Google Play, which can't be reached here, so a purchase token is
// valid only when a test's own call has put it in State.paidPurchaseTokens (Google Play's
// answer); any other token is refused, as an unpaid purchase would be.
package stubserver;

import com.google.gson.JsonObject;

import stubserver.Router.ApiError;
import stubserver.Router.Call;

final class PurchaseRoutes {

    private PurchaseRoutes() {
    }

    static void register(Router r) {
        r.add("POST", "purchases/android/validity/single", PurchaseRoutes::validateSingle);
    }

    /** ValidatePurchaseRequest in, ValidatePurchaseResponse out; a validated token is kept once. */
    static Object validateSingle(Call c) {
        String token = c.str("token");
        if (token == null || !c.state.paidPurchaseTokens.contains(token)) {
            throw new ApiError(400, 5000, "The purchase could not be validated");
        }
        boolean first = c.state.validatedPurchases.putIfAbsent(token, c.json) == null;
        JsonObject o = new JsonObject();
        o.addProperty("productId", c.str("productId"));
        o.addProperty("orderId", c.str("orderId"));
        o.addProperty("purchaseToken", token);
        o.addProperty("subscription", false);
        o.addProperty("trial", false);
        o.addProperty("firstValidation", first);
        return o;
    }
}
