// Stand-in server's cart endpoints: one cart per user, a list of
// {product_id, shop_id, act_id, num, selected, gifts[]} rows in the user's "cart" list. A chosen
// exchange item is a row {product_id, shop_id 0, act_id = its activity group, num 1, selected,
// gifts [], exchange true}, the form in which checkout sends it on. Totals and groups come from the
// catalogue's products and its "cart" rules (shops, activity groups with exchange items).
package mallstub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Carts {

    private Carts() {
    }

    static void register(MallServer server) {
        server.route("/mall/mycart/add", r -> add(server, r));
        server.route("/mall/mycart3/lists", r -> lists(server, r));
        server.route("/mall/mycart/multiAdd", r -> change(server, r, 1));
        server.route("/mall/mycart/multiReduce", r -> change(server, r, -1));
        server.route("/mall/mycart/syncselected", r -> syncSelected(server, r));
        server.route("/mall/mycart/syncgifts", r -> syncGifts(server, r));
    }

    /** The sum of the quantities of the products in a cart (exchange items left out). */
    static int totalNum(JSONArray cart) throws JSONException {
        int total = 0;
        for (int i = 0; i < cart.length(); i++) {
            if (!cart.getJSONObject(i).optBoolean("exchange")) {
                total += cart.getJSONObject(i).getInt("num");
            }
        }
        return total;
    }

    /** The cart's product row of a product and activity, or null. */
    private static JSONObject row(JSONArray cart, int productId, int actId) throws JSONException {
        for (int i = 0; i < cart.length(); i++) {
            JSONObject r = cart.getJSONObject(i);
            if (r.getInt("product_id") == productId && r.getInt("act_id") == actId && !r.optBoolean("exchange")) {
                return r;
            }
        }
        return null;
    }

    /** Appends a new selected row with no quantity yet. */
    private static JSONObject newRow(JSONArray cart, int productId, int actId, int shopId) throws JSONException {
        JSONObject row = new JSONObject().put("product_id", productId).put("act_id", actId)
                .put("shop_id", shopId).put("num", 0).put("selected", true).put("gifts", new JSONArray());
        cart.put(row);
        return row;
    }

    private static JSONObject rules(MallServer server) {
        JSONObject rules = server.catalogue().optJSONObject("cart");
        return rules == null ? new JSONObject() : rules;
    }

    /** The activity group whose key (act_id or activity_group_id) has the value, or null. */
    static JSONObject group(MallServer server, String key, int value) throws JSONException {
        JSONArray groups = rules(server).optJSONArray("activities");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            if (groups.getJSONObject(i).getInt(key) == value) {
                return groups.getJSONObject(i);
            }
        }
        return null;
    }

    /** The product's per-order limit: the smaller of its detail's limit and its group's, 0 for none. */
    private static int limit(MallServer server, JSONObject product) throws JSONException {
        JSONObject details = server.catalogue().optJSONObject("details");
        JSONObject extra = details == null ? null : details.optJSONObject(String.valueOf(product.getInt("id")));
        int own = extra == null ? 0 : extra.optInt("limit");
        JSONObject group = group(server, "act_id", product.getInt("act_id"));
        int inGroup = group == null ? 0 : group.optInt("limit");
        return own == 0 || (inGroup > 0 && inGroup < own) ? inGroup : own;
    }

    private static JSONArray ids(String json) throws JSONException {
        return new JSONArray(json.isEmpty() ? "[]" : json);
    }

    static boolean contains(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject refused(String msg) throws JSONException {
        return MallServer.envelope(1, msg, new JSONObject()).put("toast", msg);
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
            return refused("商品不存在");
        }
        JSONArray cart = server.list(req.uid, "cart");
        synchronized (cart) {
            JSONObject row = row(cart, productId, actId);
            if (row == null) {
                row = newRow(cart, productId, actId, req.intParam("shop_id", product.getInt("shop_id")));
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

    /**
     * POST goods (base64 JSON [{act_id, shop_id, product_id, num}]): multiAdd adds each num to its
     * row (a negative num, the quantity wheel's change downwards, takes away; the guest cart synced
     * on login adds rows), multiReduce takes each num away (the delete). A row left with nothing is
     * removed. Result: the rows touched with their new total_num.
     */
    private static JSONObject change(MallServer server, MallServer.Request req, int sign) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray goods = new JSONArray(new String(Base64.getMimeDecoder().decode(req.param("goods", "")),
                StandardCharsets.UTF_8));
        JSONArray cart = server.list(req.uid, "cart");
        JSONArray result = new JSONArray();
        synchronized (cart) {
            for (int i = 0; i < goods.length(); i++) {
                JSONObject g = goods.getJSONObject(i);
                JSONObject product = server.product(g.getInt("product_id"));
                JSONObject row = row(cart, g.getInt("product_id"), g.getInt("act_id"));
                int num = sign * g.getInt("num");
                if (product == null || (row == null && num <= 0)) {
                    continue;
                }
                if (row == null) {
                    row = newRow(cart, product.getInt("id"), g.getInt("act_id"), g.optInt("shop_id", product.getInt("shop_id")));
                }
                int total = Math.max(0, row.getInt("num") + num);
                row.put("num", total);
                if (total == 0) {
                    for (int j = cart.length() - 1; j >= 0; j--) {
                        if (cart.get(j) == row) {
                            cart.remove(j);
                        }
                    }
                }
                result.put(new JSONObject().put("act_id", row.getInt("act_id")).put("shop_id", row.getInt("shop_id"))
                        .put("product_id", row.getInt("product_id")).put("total_num", total));
            }
        }
        return MallServer.ok(result);
    }

    /** POST selected (1/0), productid (JSON array of product ids): those product rows take the flag. */
    private static JSONObject syncSelected(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray ids = ids(req.param("productid", ""));
        boolean selected = req.intParam("selected", 0) == 1;
        JSONArray cart = server.list(req.uid, "cart");
        synchronized (cart) {
            for (int i = 0; i < cart.length(); i++) {
                JSONObject r = cart.getJSONObject(i);
                if (!r.optBoolean("exchange") && contains(ids, r.getInt("product_id"))) {
                    r.put("selected", selected);
                }
            }
        }
        return MallServer.ok(new JSONObject());
    }

    /**
     * POST activity_group_id, selected_product_id (JSON array): the group's chosen exchange items
     * become these, at most the group's maxnum, each one of its exchange items.
     */
    private static JSONObject syncGifts(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        int groupId = req.intParam("activity_group_id", 0);
        JSONObject group = group(server, "activity_group_id", groupId);
        JSONArray ids = ids(req.param("selected_product_id", ""));
        if (group == null) {
            return refused("活动不存在");
        }
        if (ids.length() > group.getInt("maxnum")) {
            return refused("您最多能选择" + group.getInt("maxnum") + "个换购商品");
        }
        JSONArray offered = new JSONArray();
        JSONArray exchange = group.getJSONArray("exchange");
        for (int i = 0; i < exchange.length(); i++) {
            offered.put(exchange.getJSONObject(i).getInt("product_id"));
        }
        for (int i = 0; i < ids.length(); i++) {
            if (!contains(offered, ids.getInt(i))) {
                return refused("该商品不能换购");
            }
        }
        JSONArray cart = server.list(req.uid, "cart");
        synchronized (cart) {
            for (int j = cart.length() - 1; j >= 0; j--) {
                JSONObject r = cart.getJSONObject(j);
                if (r.optBoolean("exchange") && r.getInt("act_id") == groupId) {
                    cart.remove(j);
                }
            }
            for (int i = 0; i < ids.length(); i++) {
                newRow(cart, ids.getInt(i), groupId, 0).put("num", 1).put("exchange", true);
            }
        }
        return MallServer.ok(new JSONObject());
    }

    /**
     * GET: result[] the cart's products as ShoppingCartInfo.parse reads them; extra.cart[] one
     * receiver (shop) each, its products in blocks: one per activity group (with the group's exchange
     * items and its total of selected products and chosen exchange items) and one outside any
     * group (activity_group_id 0). An empty cart answers ret 4.
     */
    private static JSONObject lists(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray cart = server.list(req.uid, "cart");
        JSONArray result = new JSONArray();
        // shop id -> (activity group id, 0 for none -> block)
        Map<Integer, Map<Integer, JSONObject>> shops = new LinkedHashMap<>();
        synchronized (cart) {
            for (int i = 0; i < cart.length(); i++) {
                JSONObject r = cart.getJSONObject(i);
                JSONObject p = server.product(r.getInt("product_id"));
                if (r.optBoolean("exchange") || p == null) {
                    continue;
                }
                result.put(item(server, r, p));
                JSONObject group = group(server, "act_id", p.getInt("act_id"));
                int groupId = group == null ? 0 : group.getInt("activity_group_id");
                Map<Integer, JSONObject> blocks = shops.get(r.getInt("shop_id"));
                if (blocks == null) {
                    blocks = new LinkedHashMap<>();
                    shops.put(r.getInt("shop_id"), blocks);
                }
                JSONObject block = blocks.get(groupId);
                if (block == null) {
                    block = new JSONObject().put("activity_group_id", String.valueOf(groupId)).put("adtype", "")
                            .put("activity_gifts", new JSONArray()).put("products_details", new JSONArray())
                            .put("money", 0.0);
                    blocks.put(groupId, block);
                }
                block.getJSONArray("products_details").put(p.getInt("id"));
                if (r.getBoolean("selected")) {
                    block.put("money", block.getDouble("money") + p.getDouble("price") * r.getInt("num"));
                }
            }
            if (result.length() == 0) {
                return MallServer.envelope(4, "购物车是空的", new JSONArray());
            }
            JSONArray receivers = new JSONArray();
            for (Map.Entry<Integer, Map<Integer, JSONObject>> shop : shops.entrySet()) {
                JSONArray blocks = new JSONArray();
                for (Map.Entry<Integer, JSONObject> block : shop.getValue().entrySet()) {
                    blocks.put(block.getKey() == 0 ? block.getValue()
                            : groupBlock(server, cart, group(server, "activity_group_id", block.getKey()), block.getValue()));
                    block.getValue().remove("money");
                }
                receivers.put(new JSONObject().put("receiver_id", String.valueOf(shop.getKey()))
                        .put("pay_receiver", rules(server).optJSONObject("shops") == null ? ""
                                : rules(server).getJSONObject("shops").optString(String.valueOf(shop.getKey())))
                        .put("promotion_activity", blocks));
            }
            return MallServer.ok(result).put("extra", new JSONObject().put("cart", receivers));
        }
    }

    /** An activity group's block: its exchange items (chosen ones count once the group reaches min_money). */
    private static JSONObject groupBlock(MallServer server, JSONArray cart, JSONObject group, JSONObject block)
            throws JSONException {
        double total = block.getDouble("money");
        boolean reached = total >= group.getDouble("min_money");
        JSONArray gifts = new JSONArray();
        JSONArray exchange = group.getJSONArray("exchange");
        for (int i = 0; i < exchange.length(); i++) {
            JSONObject e = exchange.getJSONObject(i);
            JSONObject p = server.product(e.getInt("product_id"));
            JSONObject chosen = null;
            for (int j = 0; j < cart.length(); j++) {
                JSONObject r = cart.getJSONObject(j);
                if (r.optBoolean("exchange") && r.getInt("act_id") == group.getInt("activity_group_id")
                        && r.getInt("product_id") == p.getInt("id")) {
                    chosen = r;
                }
            }
            boolean selected = reached && chosen != null;
            if (selected) {
                total += e.getDouble("price");
            }
            gifts.put(new JSONObject().put("product_id", p.getInt("id")).put("product_name", p.getString("name"))
                    .put("title_pic", p.getString("pic")).put("sale_price", e.getDouble("price"))
                    .put("product_tags", e.optString("tags")).put("is_selected", selected ? "1" : "0")
                    .put("can_be_selected", reached ? "1" : "0"));
        }
        return block.put("activity_gifts", gifts).put("activity_name", group.getString("name"))
                .put("activity_tag", group.getString("tag")).put("adtype", "list")
                .put("aduri", String.valueOf(group.getInt("act_id")))
                .put("actvitity_gifts_maxnum", String.valueOf(group.getInt("maxnum")))
                .put("activity_total_price", String.valueOf(Math.round(total * 100) / 100.0));
    }

    /** A cart row as ShoppingCartInfo.parse reads it, with its chosen gifts. */
    private static JSONObject item(MallServer server, JSONObject row, JSONObject p) throws JSONException {
        JSONArray gifts = new JSONArray();
        JSONArray ids = row.optJSONArray("gifts");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject g = server.product(ids.getInt(i));
            if (g != null) {
                gifts.put(new JSONObject().put("product_id", g.getInt("id")).put("title", g.getString("name"))
                        .put("pic", g.getString("pic")).put("selected", 1));
            }
        }
        int stock = p.getInt("stock");
        int limit = limit(server, p);
        return new JSONObject().put("shop_id", row.getInt("shop_id")).put("product_id", p.getInt("id"))
                .put("act_id", row.getInt("act_id")).put("buy_num", row.getInt("num"))
                .put("product_title", p.getString("name")).put("pic", p.getString("pic"))
                .put("sale_price", p.getDouble("price")).put("tag_price", p.getDouble("market_price"))
                .put("product_type", Details.type(server, p)).put("starttime", p.optLong("sale_start"))
                .put("endtime", p.optLong("sale_end")).put("is_online", 1).put("is_soldout", stock > 0 ? 0 : 1)
                .put("is_limited", limit > 0 ? 1 : 0).put("limitation", limit).put("num", stock)
                .put("selected", row.getBoolean("selected") ? 1 : 0)
                .put("gift", new JSONObject().put("list", gifts)).put("promotion", new JSONArray());
    }
}
