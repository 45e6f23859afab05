// Stand-in server's product detail endpoints: the detail page built from a catalogue product and
// its "details" entry, comments paged by lastid, favourites and coupon claims kept per user.
package mallstub;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A catalogue "details" entry (by product id, every field optional): title, intro, shop_name,
 * pictures [{url, width, height}], graphic [{pic, width, height, title, intro}], params [{name, val}],
 * comments [{id, nickname, face, contents, dateline, score, pics, replies}], coupons [coupon ids],
 * gifts [product ids], promotions [{name, title}], notes [{name, value}], experts, limit (per order,
 * 0 none), sold, gold (usable), award_gold, online (default 1), type (normal, timesale, gift; else
 * its activity's type, else normal) and service {uid, nickname, gender, face, phone}. The catalogue's
 * "varieties" are groups of product ids: each product of a group is a variety of the others.
 */
final class Details {

    /** Comments per page; the app takes a shorter page as the last one. */
    static final int COMMENT_PAGE = 10;
    /** Comments that come with the detail itself. */
    static final int DETAIL_COMMENTS = 3;
    static final double GOLD_TO_RMB = 0.01;

    private Details() {
    }

    static void register(MallServer server) {
        AtomicInteger issued = new AtomicInteger();
        server.route("/mall/products2/detailsV2", r -> detail(server, r));
        server.route("/mall/products/comments", r -> comments(server, r));
        server.route("/user/favorite/add_product", r -> favourite(server, r));
        server.route("/mall/promotion_code/getcode", r -> claim(server, r, issued));
    }

    /** The product's "details" entry of the catalogue, empty when it has none. */
    static JSONObject extra(MallServer server, int productId) throws JSONException {
        JSONObject details = server.catalogue().optJSONObject("details");
        JSONObject extra = details == null ? null : details.optJSONObject(String.valueOf(productId));
        return extra == null ? new JSONObject() : extra;
    }

    /** The catalogue's coupon definition with the id, or null. */
    static JSONObject coupon(MallServer server, int id) throws JSONException {
        JSONArray coupons = server.catalogue().optJSONArray("coupons");
        for (int i = 0; coupons != null && i < coupons.length(); i++) {
            if (coupons.getJSONObject(i).getInt("id") == id) {
                return coupons.getJSONObject(i);
            }
        }
        return null;
    }

    /** The product's type: its "details" entry's, else its activity's (the time sale's is timesale), else normal. */
    static String type(MallServer server, JSONObject product) throws JSONException {
        JSONObject act = Browse.activity(server, product.getInt("act_id"));
        return extra(server, product.getInt("id")).optString("type", act == null ? "normal" : act.optString("type", "normal"));
    }

    /** The varieties of the product: each product of its group in the catalogue's "varieties", by its name. */
    private static JSONArray patterns(MallServer server, int productId) throws JSONException {
        JSONArray groups = server.catalogue().optJSONArray("varieties");
        JSONArray patterns = new JSONArray();
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray ids = groups.getJSONArray(i);
            for (int j = 0; Carts.contains(ids, productId) && j < ids.length(); j++) {
                JSONObject p = server.product(ids.getInt(j));
                patterns.put(new JSONObject().put("product_id", p.getInt("id")).put("name", p.getString("name")));
            }
        }
        return patterns;
    }

    /** GET shop_id, product_id: the product with its pictures, comments, coupons, gifts and service. */
    private static JSONObject detail(MallServer server, MallServer.Request req) throws JSONException {
        JSONObject product = server.product(req.intParam("product_id", 0));
        if (product == null) {
            return MallServer.envelope(4, "商品不存在", new JSONObject());
        }
        JSONObject extra = extra(server, product.getInt("id"));
        JSONArray comments = extra.optJSONArray("comments");
        comments = comments == null ? new JSONArray() : comments;
        JSONArray first = new JSONArray();
        for (int i = 0; i < comments.length() && i < DETAIL_COMMENTS; i++) {
            first.put(comments.get(i));
        }

        JSONArray coupons = new JSONArray();
        JSONArray ids = extra.optJSONArray("coupons");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject c = coupon(server, ids.getInt(i));
            if (c != null) {
                coupons.put(new JSONObject().put("act_id", c.getInt("id")).put("name", c.getString("title"))
                        .put("pic", MallServer.BASE_MARK + "img/coupon" + c.getInt("id") + ".png"));
            }
        }
        JSONObject gift = new JSONObject();
        JSONArray giftIds = extra.optJSONArray("gifts");
        if (giftIds != null && giftIds.length() > 0) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < giftIds.length(); i++) {
                JSONObject g = server.product(giftIds.getInt(i));
                list.put(new JSONObject().put("product_id", g.getInt("id")).put("title", g.getString("name"))
                        .put("pic", g.getString("pic")).put("width", 200).put("height", 200));
            }
            gift.put("maxgift", 1).put("list", list);
        }
        JSONArray services = new JSONArray();
        if (extra.has("service")) {
            services.put(extra.getJSONObject("service"));
        }

        int stock = product.getInt("stock");
        int limit = extra.optInt("limit");
        int gold = extra.optInt("gold");
        double price = product.getDouble("price");
        JSONObject details = new JSONObject()
                .put("shop_id", product.getInt("shop_id"))
                .put("shop_name", extra.optString("shop_name"))
                .put("product_id", product.getInt("id"))
                .put("product_name", product.getString("name"))
                .put("product_title", extra.optString("title", product.getString("name")))
                .put("product_intros", extra.optString("intro"))
                .put("tag_price", product.getDouble("market_price"))
                .put("sale_price", price)
                .put("average_price", product.getDouble("market_price"))
                .put("sale_num", extra.optInt("sold"))
                .put("num", stock)
                .put("jifen", (int) price)
                .put("giftgolds", extra.optInt("award_gold"))
                .put("gold", gold)
                .put("goldInfo", new JSONObject().put("1gold2RMB", GOLD_TO_RMB).put("gold2money", gold * GOLD_TO_RMB))
                .put("pic", product.getString("pic"))
                .put("extra_title1", "")
                .put("extra_title2", "")
                .put("oversea", 0)
                .put("PayReceiver", 0)
                .put("PayReceiver_name", "")
                .put("is_soldout", stock > 0 ? 0 : 1)
                .put("is_online", extra.optInt("online", 1))
                .put("is_limited", limit > 0 ? 1 : 0)
                .put("limitation", limit)
                .put("product_picture", orEmpty(extra, "pictures"))
                .put("extend_intros", orEmpty(extra, "graphic"))
                .put("specifications", orEmpty(extra, "params"))
                .put("starttime", product.optLong("sale_start"))
                .put("endtime", product.optLong("sale_end"))
                .put("product_type", type(server, product));
        JSONObject result = new JSONObject()
                .put("details", details)
                .put("proIntro", orEmpty(extra, "experts"))
                .put("pinlun", first)
                .put("totalPinlun", comments.length())
                .put("CustomerServices", services)
                .put("deliveryURL", MallServer.BASE_MARK + "static/delivery.html")
                .put("buyNotes", orEmpty(extra, "notes"))
                .put("gift", gift)
                .put("promotion", orEmpty(extra, "promotions"))
                .put("patterns", patterns(server, product.getInt("id")))
                .put("act_coupons", new JSONObject().put("list", coupons));
        return MallServer.ok(result);
    }

    private static JSONArray orEmpty(JSONObject o, String key) {
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    /** GET lastid, product_id: the page of comments after the one with id lastid (0: the first page). */
    private static JSONObject comments(MallServer server, MallServer.Request req) throws JSONException {
        JSONArray all = orEmpty(extra(server, req.intParam("product_id", 0)), "comments");
        int lastId = req.intParam("lastid", 0);
        int from = 0;
        for (int i = 0; lastId != 0 && i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == lastId) {
                from = i + 1;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = from; i < all.length() && page.length() < COMMENT_PAGE; i++) {
            page.put(all.get(i));
        }
        if (page.length() == 0) {
            return MallServer.envelope(4, "暂无评价", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("comments", page));
    }

    /** GET product_id: the product joins the user's favourites (once). */
    private static JSONObject favourite(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        int productId = req.intParam("product_id", 0);
        if (server.product(productId) == null) {
            return MallServer.envelope(1, "商品不存在", new JSONObject());
        }
        JSONArray favourites = server.list(req.uid, "favourites");
        synchronized (favourites) {
            for (int i = 0; i < favourites.length(); i++) {
                if (favourites.getInt(i) == productId) {
                    return MallServer.ok(new JSONObject()).put("toast", "已收藏过该商品");
                }
            }
            favourites.put(productId);
        }
        return MallServer.ok(new JSONObject()).put("toast", "收藏成功");
    }

    /** GET id (a catalogue coupon id): issues the coupon to the user once, ret 100; refusals ret > 100. */
    private static JSONObject claim(MallServer server, MallServer.Request req, AtomicInteger issued)
            throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONObject coupon = coupon(server, req.intParam("id", 0));
        long now = System.currentTimeMillis() / 1000;
        if (coupon == null) {
            return MallServer.envelope(101, "优惠券不存在", new JSONObject());
        }
        if (now < coupon.getLong("start") || now > coupon.getLong("end")) {
            return MallServer.envelope(102, "不在优惠券的领取时间内", new JSONObject());
        }
        JSONArray mine = server.list(req.uid, "coupons");
        synchronized (mine) {
            for (int i = 0; i < mine.length(); i++) {
                if (mine.getJSONObject(i).getInt("coupon_id") == coupon.getInt("id")) {
                    return MallServer.envelope(103, "您已领取过该优惠券", new JSONObject());
                }
            }
            int id = issued.incrementAndGet();
            String code = String.format(Locale.US, "C%d%06d", coupon.getInt("id"), id * 7919 % 1000000);
            mine.put(new JSONObject().put("id", id).put("coupon_id", coupon.getInt("id"))
                    .put("code", code).put("status", 0));
        }
        return MallServer.envelope(100, "领取成功：" + coupon.getString("title"), new JSONObject());
    }
}
