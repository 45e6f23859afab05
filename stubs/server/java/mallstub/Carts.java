// Stand-in server's cart endpoints: one cart per user, a list of
// {product_id, shop_id, act_id, num, selected, gifts[]} rows in the user's "cart" list.
package mallstub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Carts {

    private Carts() {
    }

    static void register(MallServer server) {
        server.route("/mall/mycart/add", r -> add(server, r));
    }

    /** The sum of the quantities in a cart. */
    static int totalNum(JSONArray cart) throws JSONException {
        int total = 0;
        for (int i = 0; i < cart.length(); i++) {
            total += cart.getJSONObject(i).getInt("num");
        }
        return total;
    }

    /** GET act_id, shop_id, product_id, num, gifts ("3,7,"): the row grows by num, or is added selected. */
    private static JSONObject add(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        int productId = req.intParam("product_id", 0);
        int actId = req.intParam("act_id", 0);
        int num = req.intParam("num", 0);
        JSONObject product = server.product(productId);
        if (product == null || num <= 0) {
            return MallServer.envelope(1, "商品不存在", new JSONObject()).put("toast", "商品不存在");
        }
        JSONArray cart = server.list(req.uid, "cart");
        synchronized (cart) {
            JSONObject row = null;
            for (int i = 0; i < cart.length(); i++) {
                JSONObject r = cart.getJSONObject(i);
                if (r.getInt("product_id") == productId && r.getInt("act_id") == actId) {
                    row = r;
                }
            }
            if (row == null) {
                row = new JSONObject().put("product_id", productId).put("act_id", actId)
                        .put("shop_id", req.intParam("shop_id", product.getInt("shop_id")))
                        .put("num", 0).put("selected", true);
                cart.put(row);
            }
            JSONArray gifts = new JSONArray();
            for (String gift : req.param("gifts", "").split(",")) {
                if (!gift.isEmpty()) {
                    gifts.put(Integer.parseInt(gift));
                }
            }
            row.put("num", row.getInt("num") + num).put("gifts", gifts);
            return MallServer.ok(new JSONObject().put("act_id", actId).put("shop_id", row.getInt("shop_id"))
                    .put("product_id", productId).put("buy_num", num).put("total_num", totalNum(cart)));
        }
    }
}
