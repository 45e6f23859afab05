// Stand-in server's personal-centre endpoints: the user's coupons by status, redeeming a code of the
// catalogue's "coupon_codes", the favourites paged by lastid, the products of a browsing history and
// after-sales requests (exchange or return) on a signed order, kept in the user's "returns" list.
package mallstub;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The catalogue's "coupon_codes" maps each redeemable code to a catalogue coupon id; a redeemed
 * code is spent for everyone until the server stops.
 */
final class Mine {

    /** Favourites per page, newest first; small, so that the catalogue's few products span pages. */
    static final int FAVOURITE_PAGE = 2;
    /** Redeemed coupons are numbered from here on, apart from the detail page's claims. */
    static final int REDEEMED_FROM = 1000000;

    private Mine() {
    }

    static void register(MallServer server) {
        Set<String> spent = ConcurrentHashMap.newKeySet();
        AtomicInteger redeemed = new AtomicInteger(REDEEMED_FROM);
        server.route("/mall/promotion_code/mycoupons", r -> coupons(server, r));
        server.route("/mall/promotion_code/exchangecode", r -> redeem(server, r, spent, redeemed));
        server.route("/user/favorite/get_product", r -> favourites(server, r));
        server.route("/mall/products/tracedetail", r -> trace(server, r));
        server.route("/uploads/applyReturnPic", r -> Chat.upload(server, r));
        server.route("/mall/myorders2/applyReturn", r -> Orders.withOrder(server, r, o -> applyReturn(server, r, o)));
        server.route("/mall/myorders2/productReturnsDetail", r -> Orders.withOrder(server, r, o -> returns(server, r, o)));
    }

    /** An issued coupon as CouponInfo reads it; a usable one past its end reads as expired (2). */
    private static JSONObject coupon(MallServer server, JSONObject row) throws JSONException {
        JSONObject c = Details.coupon(server, row.getInt("coupon_id"));
        int status = row.getInt("status");
        if (status == 0 && System.currentTimeMillis() / 1000 > c.getLong("end")) {
            status = 2;
        }
        return new JSONObject().put("id", row.getInt("id")).put("act_id", c.getInt("id"))
                .put("act_level_id", c.getInt("id")).put("couponcode", row.getString("code"))
                .put("cstatus", status).put("title", c.getString("title"))
                .put("pic", MallServer.BASE_MARK + "img/coupon" + c.getInt("id") + ".png");
    }

    /** GET id (the last issued id seen, 0 for all), status (empty for every status): ret 4 when none. */
    private static JSONObject coupons(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        String status = req.param("status", "");
        int lastId = req.intParam("id", 0);
        JSONArray mine = server.list(req.uid, "coupons");
        JSONArray list = new JSONArray();
        synchronized (mine) {
            for (int i = 0; i < mine.length(); i++) {
                JSONObject item = coupon(server, mine.getJSONObject(i));
                if (lastId == item.getInt("id")) {
                    list = new JSONArray();
                } else if (status.isEmpty() || status.equals(String.valueOf(item.getInt("cstatus")))) {
                    list.put(item);
                }
            }
        }
        if (list.length() == 0) {
            return MallServer.envelope(4, "暂无优惠券", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("list", list));
    }

    /** POST code: a code of the catalogue not yet spent issues its coupon; otherwise ret 1 with why. */
    private static JSONObject redeem(MallServer server, MallServer.Request req, Set<String> spent,
            AtomicInteger redeemed) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        String code = req.param("code", "").trim();
        JSONObject codes = server.catalogue().optJSONObject("coupon_codes");
        if (codes == null || !codes.has(code)) {
            return MallServer.envelope(1, "兑换码不存在", new JSONObject());
        }
        if (!spent.add(code)) {
            return MallServer.envelope(1, "该兑换码已被使用", new JSONObject());
        }
        JSONObject row = new JSONObject().put("id", redeemed.incrementAndGet())
                .put("coupon_id", codes.getInt(code)).put("code", code).put("status", 0);
        JSONArray mine = server.list(req.uid, "coupons");
        synchronized (mine) {
            mine.put(row);
        }
        JSONObject item = coupon(server, row);
        return MallServer.ok(new JSONObject().put("list", new JSONArray().put(item)))
                .put("toast", "兑换成功：" + item.getString("title"));
    }

    /** GET lastid: the page of favourites older than the record lastid (0: the newest page). */
    private static JSONObject favourites(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        int lastId = req.intParam("lastid", 0);
        JSONArray favourites = server.list(req.uid, "favourites");
        JSONArray list = new JSONArray();
        synchronized (favourites) {
            // A record's id is its place in the order added, counted from 1.
            int from = lastId > 0 ? Math.min(lastId - 1, favourites.length()) : favourites.length();
            for (int i = from - 1; i >= 0 && list.length() < FAVOURITE_PAGE; i--) {
                JSONObject p = server.product(favourites.getInt(i));
                list.put(new JSONObject().put("id", i + 1).put("product_id", p.getInt("id"))
                        .put("shop_id", p.getInt("shop_id")).put("title", p.getString("name"))
                        .put("title_pic", p.getString("pic")).put("sale_price", p.getDouble("price"))
                        .put("tag_price", p.getDouble("market_price"))
                        .put("sale_num", Details.extra(server, p.getInt("id")).optInt("sold"))
                        .put("keywords", p.optString("keywords")));
            }
        }
        if (list.length() == 0) {
            return MallServer.envelope(4, "暂无收藏", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("list", list));
    }

    /** POST product_ids (a JSON array): those products in the order asked, unknown ids left out. */
    private static JSONObject trace(MallServer server, MallServer.Request req) throws JSONException {
        JSONArray ids = new JSONArray(req.param("product_ids", "[]"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject p = server.product(ids.optInt(i));
            if (p != null) {
                list.put(new JSONObject().put("product_id", p.getInt("id")).put("product_title", p.getString("name"))
                        .put("sale_price", p.getDouble("price")).put("pic", p.getString("pic")));
            }
        }
        if (list.length() == 0) {
            return MallServer.envelope(4, "暂无浏览记录", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("products_list", list));
    }

    /**
     * POST sn, returnsfor (1 return, 2 exchange), productIDs ("12|7|"), returnsReason, pics
     * ("url,width,height|..." of pictures uploaded to applyReturnPic): a request on a signed order's
     * products, kept in "returns"; the order and those products show it from then on.
     */
    private static JSONObject applyReturn(MallServer server, MallServer.Request req, JSONObject order)
            throws JSONException {
        String reason = req.param("returnsReason", "").trim();
        if (order.getInt("status") != 4) {
            return Orders.refused("该订单不能申请售后");
        }
        if (reason.isEmpty()) {
            return Orders.refused("请输入退换货原因");
        }
        JSONArray pics = new JSONArray();
        for (String pic : req.param("pics", "").split("\\|")) {
            String[] parts = pic.split(",");
            if (parts.length == 3) {
                pics.put(new JSONObject().put("url", parts[0].trim().replace(req.base, MallServer.BASE_MARK))
                        .put("width", Integer.parseInt(parts[1].trim())).put("height", Integer.parseInt(parts[2].trim())));
            }
        }
        JSONArray ids = new JSONArray();
        JSONArray lines = order.getJSONArray("products");
        for (String id : req.param("productIDs", "").split("\\|")) {
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                if (!line.optBoolean("exchange") && String.valueOf(line.getInt("product_id")).equals(id.trim())) {
                    ids.put(line.put("returns", 1).getInt("product_id"));
                }
            }
        }
        if (ids.length() == 0) {
            return Orders.refused("请勾选需要退换货的商品");
        }
        long now = System.currentTimeMillis() / 1000;
        order.put("is_return", 1).put("return_status", 1).put("updated", now);
        JSONArray returns = server.list(req.uid, "returns");
        synchronized (returns) {
            returns.put(new JSONObject().put("id", returns.length() + 1).put("sn", order.getString("sn"))
                    .put("product_ids", ids).put("returnsfor", req.intParam("returnsfor", 2)).put("reason", reason)
                    .put("pics", pics).put("created", now).put("processed", 0).put("admin", ""));
        }
        return MallServer.ok(new JSONObject().put("sn", order.getString("sn")));
    }

    /** GET sn, product_id: the order's requests that name the product, newest first; ret 4 when none. */
    private static JSONObject returns(MallServer server, MallServer.Request req, JSONObject order)
            throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray returns = server.list(req.uid, "returns");
        synchronized (returns) {
            for (int i = returns.length() - 1; i >= 0; i--) {
                JSONObject r = returns.getJSONObject(i);
                if (r.getString("sn").equals(order.getString("sn"))
                        && Carts.contains(r.getJSONArray("product_ids"), req.intParam("product_id", 0))) {
                    list.put(new JSONObject().put("returnReqTime", r.getLong("created"))
                            .put("returnsReason", r.getString("reason")).put("reasonPic", r.getJSONArray("pics"))
                            .put("processTime", r.getLong("processed")).put("adminProcess", r.getString("admin")));
                }
            }
        }
        if (list.length() == 0) {
            return MallServer.envelope(4, "暂无售后记录", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("list", list));
    }
}
