// Stand-in server's checkout and order endpoints: the confirmation priced from the catalogue, orders
// made from it (one per shop, the ordered rows taken out of the cart, coupons marked used) and kept
// in the user's "orders" list, the order list and detail, cancelling, the pay signs (nothing is ever
// paid here) and comments on ordered products, which join the product's comments in the catalogue.
package mallstub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order of the "orders" list: {id, sn, status (0 unpaid, 1 preparing, 2 shipping, 4 signed,
 * 5 expired, 6 cancelled), created, updated (epoch seconds), shop_id, products [{product_id,
 * shop_id, act_id, num, price, gifts [product ids], exchange (true for an exchange item),
 * commented (once commented)}], goods, coupons [{id, coupon_id, code, money}], postage, gold
 * (beans used), money (to pay), address {nation, province, city, district, address, postcode,
 * phone, receiver}, invoice {invoice_name, invoice_type} (absent without one), notes, pay_type,
 * express_habit, prepay_id (once WeChat Pay was asked for)}.
 * After-sales may add is_return and return_status to an order and returns to its products.
 */
final class Orders {

    /** Orders per page of the order list; the app takes a shorter page as the last one. */
    static final int PAGE = 10;

    private Orders() {
    }

    static void register(MallServer server) {
        AtomicInteger ids = new AtomicInteger();
        Map<String, JSONObject> pictures = new ConcurrentHashMap<>();
        server.route("/mall/myorders2/confirmOrder", r -> confirm(server, r));
        server.route("/mall/myorders2/payAndExp", r -> MallServer.ok(new JSONObject()
                .put("pay", rules(server).get("pay")).put("delivery", rules(server).get("delivery"))));
        server.route("/mall/myorders2/getInvoiceInfo", r -> invoiceInfo(server, r));
        server.route("/mall/myorders3/createOrder", r -> create(server, r, ids));
        server.route("/mall/myorders2/getList", r -> list(server, r));
        server.route("/mall/myorders2/orderDetail", r -> withOrder(server, r, o -> MallServer.ok(detail(server, r.uid, o))));
        server.route("/mall/myorders2/cancelOrder", r -> withOrder(server, r, o -> cancel(server, r.uid, o)));
        server.route("/mall/pay/alipaysign", r -> withOrder(server, r, o -> alipay(server, o)));
        server.route("/mall/pay/weixinV3", r -> withOrder(server, r, o -> wechat(server, o)));
        server.route("/uploads/addcommentspic", r -> commentPicture(server, r, pictures));
        server.route("/mall/products2/addcomments", r -> withOrder(server, r, o -> comment(server, r, o, pictures)));
    }

    /** What a route does with the user's order named by the request's sn (the orders list locked). */
    interface OrderRoute {
        JSONObject handle(JSONObject order) throws Exception;
    }

    private static JSONObject rules(MallServer server) throws JSONException {
        return server.catalogue().getJSONObject("checkout");
    }

    static JSONObject refused(String msg) throws JSONException {
        return MallServer.envelope(1, msg, new JSONObject()).put("toast", msg);
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    private static JSONArray decode(String base64) throws JSONException {
        return new JSONArray(base64.isEmpty() ? "[]"
                : new String(Base64.getMimeDecoder().decode(base64), StandardCharsets.UTF_8));
    }

    /**
     * The ordered rows priced from the catalogue: products ({product_id, act_id, num, gifts "3,7"})
     * and exchange items ({product_id, act_id = the activity group}); an exchange item counts only
     * while its group's products reach the group's min_money. Throws with the reason on a missing
     * product or short stock.
     */
    private static JSONArray lines(MallServer server, JSONArray products, JSONArray exchange) throws JSONException {
        JSONArray lines = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject row = products.getJSONObject(i);
            JSONObject p = server.product(row.optInt("product_id"));
            int num = row.optInt("num");
            if (p == null || num <= 0) {
                throw new IllegalArgumentException("商品不存在");
            }
            if (p.getInt("stock") < num) {
                throw new IllegalArgumentException(p.getString("name") + "库存不足");
            }
            JSONArray gifts = new JSONArray();
            JSONArray offered = Details.extra(server, p.getInt("id")).optJSONArray("gifts");
            for (String gift : row.optString("gifts").split(",")) {
                for (int j = 0; offered != null && j < offered.length(); j++) {
                    if (String.valueOf(offered.getInt(j)).equals(gift.trim())) {
                        gifts.put(offered.getInt(j));
                    }
                }
            }
            lines.put(new JSONObject().put("product_id", p.getInt("id")).put("shop_id", p.getInt("shop_id"))
                    .put("act_id", row.optInt("act_id")).put("num", num).put("price", p.getDouble("price"))
                    .put("gifts", gifts));
        }
        for (int i = 0; i < exchange.length(); i++) {
            JSONObject row = exchange.getJSONObject(i);
            JSONObject group = Carts.group(server, "activity_group_id", row.optInt("act_id"));
            JSONArray items = group == null ? new JSONArray() : group.getJSONArray("exchange");
            for (int j = 0; j < items.length(); j++) {
                if (items.getJSONObject(j).getInt("product_id") != row.optInt("product_id")) {
                    continue;
                }
                double reached = 0;
                int shopId = 0;
                for (int k = 0; k < lines.length(); k++) {
                    JSONObject line = lines.getJSONObject(k);
                    if (server.product(line.getInt("product_id")).getInt("act_id") == group.getInt("act_id")) {
                        reached += line.getDouble("price") * line.getInt("num");
                        shopId = line.getInt("shop_id");
                    }
                }
                if (reached >= group.getDouble("min_money")) {
                    lines.put(new JSONObject().put("product_id", row.getInt("product_id")).put("shop_id", shopId)
                            .put("act_id", group.getInt("activity_group_id")).put("num", 1)
                            .put("price", items.getJSONObject(j).getDouble("price")).put("gifts", new JSONArray())
                            .put("exchange", true));
                }
            }
        }
        return lines;
    }

    private static double goods(JSONArray lines) throws JSONException {
        double goods = 0;
        for (int i = 0; i < lines.length(); i++) {
            goods += lines.getJSONObject(i).getDouble("price") * lines.getJSONObject(i).getInt("num");
        }
        return round(goods);
    }

    private static int postage(MallServer server, double goods) throws JSONException {
        return goods >= rules(server).getDouble("free_from") ? 0 : rules(server).getInt("postage");
    }

    /**
     * The user's usable coupons among the codes ("C1000007,C2000014,") that these lines can take:
     * a coupon counts when a product of the lines offers it (on its detail) and the lines' goods
     * reach its min_money. The coupons list must be locked by the caller.
     */
    private static JSONArray coupons(MallServer server, JSONArray mine, JSONArray lines, String codes)
            throws JSONException {
        JSONArray applied = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < mine.length(); i++) {
            JSONObject row = mine.getJSONObject(i);
            JSONObject c = Details.coupon(server, row.getInt("coupon_id"));
            boolean offered = false;
            for (int j = 0; j < lines.length(); j++) {
                JSONArray ids = Details.extra(server, lines.getJSONObject(j).getInt("product_id")).optJSONArray("coupons");
                offered |= ids != null && Carts.contains(ids, c.getInt("id"));
            }
            if (offered && row.getInt("status") == 0 && now <= c.getLong("end") && goods(lines) >= c.getDouble("min_money")
                    && ("," + codes + ",").contains("," + row.getString("code") + ",")) {
                applied.put(new JSONObject().put("id", row.getInt("id")).put("coupon_id", c.getInt("id"))
                        .put("code", row.getString("code")).put("money", c.getDouble("money")));
            }
        }
        return applied;
    }

    private static double money(JSONArray coupons) throws JSONException {
        double money = 0;
        for (int i = 0; i < coupons.length(); i++) {
            money += coupons.getJSONObject(i).getDouble("money");
        }
        return money;
    }

    /**
     * One checkout priced as a whole, by the confirmation and by the orders made from it: its goods,
     * the chosen coupons that apply to all its lines and one postage by its goods. The coupons list
     * must be locked by the caller.
     */
    private static JSONObject price(MallServer server, JSONArray mine, JSONArray lines, String codes)
            throws JSONException {
        double goods = goods(lines);
        return new JSONObject().put("goods", goods).put("coupons", coupons(server, mine, lines, codes))
                .put("postage", postage(server, goods));
    }

    /** The gold beans that the lines let a checkout use: each product's usable beans per piece. */
    private static int usableGold(MallServer server, JSONArray lines) throws JSONException {
        int gold = 0;
        for (int i = 0; i < lines.length(); i++) {
            gold += Details.extra(server, lines.getJSONObject(i).getInt("product_id")).optInt("gold")
                    * lines.getJSONObject(i).getInt("num");
        }
        return gold;
    }

    /** A product line as OrderCommoditiesInfo reads it; the product's coupons as its act_coupons. */
    private static JSONObject product(MallServer server, JSONObject line) throws JSONException {
        JSONObject p = server.product(line.getInt("product_id"));
        JSONObject extra = Details.extra(server, p.getInt("id"));
        JSONArray list = new JSONArray();
        JSONArray gifts = line.getJSONArray("gifts");
        for (int i = 0; i < gifts.length(); i++) {
            JSONObject g = server.product(gifts.getInt(i));
            list.put(new JSONObject().put("product_id", g.getInt("id")).put("title", g.getString("name"))
                    .put("pic", g.getString("pic")).put("width", 200).put("height", 200).put("selected", 1));
        }
        JSONObject row = new JSONObject().put("product_id", p.getInt("id")).put("shop_id", line.getInt("shop_id"))
                .put("act_id", line.getInt("act_id")).put("product_num", line.getInt("num"))
                .put("sale_price", line.getDouble("price")).put("product_name", p.getString("name"))
                .put("product_title", extra.optString("title", p.getString("name"))).put("title_pic", p.getString("pic"))
                .put("golds", extra.optInt("gold") * line.getInt("num"))
                .put("gift", list.length() == 0 ? new JSONObject() : new JSONObject().put("maxgift", 1).put("list", list))
                .put("comments", line.optBoolean("commented") ? 1 : 0).put("returns", line.optInt("returns"));
        JSONArray coupons = extra.optJSONArray("coupons");
        if (coupons != null && coupons.length() > 0) {
            JSONArray act = new JSONArray();
            for (int i = 0; i < coupons.length(); i++) {
                JSONObject c = Details.coupon(server, coupons.getInt(i));
                act.put(new JSONObject().put("act_id", line.getInt("act_id")).put("maxLimit", 1)
                        .put("maxMoney", c.getDouble("money")).put("name", c.getString("title"))
                        .put("pic", MallServer.BASE_MARK + "img/coupon" + c.getInt("id") + ".png")
                        .put("act_level_id", new JSONArray().put(c.getInt("id"))));
            }
            row.put("act_coupons", act);
        }
        return row;
    }

    /** An exchange line as ProductActivitiesGiftInfo reads it. */
    private static JSONObject exchange(MallServer server, JSONObject line) throws JSONException {
        JSONObject p = server.product(line.getInt("product_id"));
        return new JSONObject().put("product_id", p.getInt("id")).put("shop_id", line.getInt("shop_id"))
                .put("act_id", line.getInt("act_id")).put("product_num", line.getInt("num"))
                .put("sale_price", line.getDouble("price")).put("product_title", p.getString("name"))
                .put("title_pic", p.getString("pic"));
    }

    /** The lines of one kind (products or exchange items) in the app's form. */
    private static JSONArray rows(MallServer server, JSONArray lines, boolean exchange) throws JSONException {
        JSONArray rows = new JSONArray();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (line.optBoolean("exchange") == exchange) {
                rows.put(exchange ? exchange(server, line) : product(server, line));
            }
        }
        return rows;
    }

    /**
     * GET order_form (the cart's checkout rows; an exchange item has shop_id 0), couponcode: the
     * order priced, with the default address ({} without one), the pay, delivery and invoice menus,
     * the coupons that apply (others are left out with a toast) and the user's gold beans.
     */
    private static JSONObject confirm(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray form = new JSONArray(req.param("order_form", "[]"));
        JSONArray products = new JSONArray();
        JSONArray exchange = new JSONArray();
        for (int i = 0; i < form.length(); i++) {
            (form.getJSONObject(i).optInt("shop_id") == 0 ? exchange : products).put(form.getJSONObject(i));
        }
        if (products.length() == 0) {
            return MallServer.envelope(4, "没有要结算的商品", new JSONObject());
        }
        JSONArray lines;
        try {
            lines = lines(server, products, exchange);
        } catch (IllegalArgumentException e) {
            return refused(e.getMessage());
        }
        String codes = req.param("couponcode", "");
        JSONArray mine = server.list(req.uid, "coupons");
        JSONObject price;
        synchronized (mine) {
            price = price(server, mine, lines, codes);
        }
        JSONArray coupons = price.getJSONArray("coupons");
        JSONArray applied = new JSONArray();
        for (int i = 0; i < coupons.length(); i++) {
            applied.put(new JSONObject().put("couponcode", coupons.getJSONObject(i).getString("code"))
                    .put("money", coupons.getJSONObject(i).getDouble("money")));
        }
        JSONObject address = new JSONObject();
        JSONArray addresses = server.list(req.uid, "addresses");
        synchronized (addresses) {
            for (int i = 0; i < addresses.length(); i++) {
                if (addresses.getJSONObject(i).optInt("selected") == 1) {
                    address = new JSONObject(addresses.getJSONObject(i).toString());
                }
            }
        }
        double goods = price.getDouble("goods");
        JSONObject result = new JSONObject().put("default_add", address)
                .put("pay", rules(server).get("pay")).put("delivery", rules(server).get("delivery"))
                .put("invoice", rules(server).get("invoice"))
                .put("details", rows(server, lines, false)).put("activity_gifts", rows(server, lines, true))
                .put("total_prices", round(goods - money(coupons))).put("postage", price.getInt("postage"))
                .put("coupouns", applied)
                .put("gold", new JSONObject().put("1gold2RMB", rules(server).getDouble("gold_to_rmb"))
                        .put("userTotal", server.users.get(req.uid).optInt("gold")).put("orderTotal", usableGold(server, lines)));
        JSONObject reply = MallServer.ok(result);
        int asked = codes.replaceAll("[^,]", "").length();
        return asked > applied.length() ? reply.put("toast", "有优惠券不满足使用条件") : reply;
    }

    /** GET: the invoice contents, and the head of the user's last invoice as the one to offer. */
    private static JSONObject invoiceInfo(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONObject info = new JSONObject();
        JSONArray orders = server.list(req.uid, "orders");
        synchronized (orders) {
            for (int i = 0; i < orders.length(); i++) {
                JSONObject invoice = orders.getJSONObject(i).optJSONObject("invoice");
                if (invoice != null) {
                    info.put("invoice_top", invoice.getString("invoice_name"));
                }
            }
        }
        return MallServer.ok(new JSONObject().put("invoice_info", info)
                .put("invoice_type", rules(server).getJSONObject("invoice").get("invoice_type")));
    }

    /**
     * POST the address fields, products and activity_gifts (base64 JSON), couponcode, payType,
     * express_habit, notes, invoice (1 with invoice_name, invoice_type), usedGold: one unpaid order
     * per shop, the whole priced as the confirmation prices it; the ordered rows leave the cart, the
     * coupons used are marked and the beans used (at most the user's and the checkout's usable ones)
     * are taken off the user.
     * Result: sn (the first order's) and orders (each as OrderConfirmationSplitInfo reads it).
     */
    private static JSONObject create(MallServer server, MallServer.Request req, AtomicInteger ids) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray lines;
        try {
            lines = lines(server, decode(req.param("products", "")), decode(req.param("activity_gifts", "")));
        } catch (IllegalArgumentException e) {
            return refused(e.getMessage());
        }
        if (rows(server, lines, false).length() == 0) {
            return refused("订单中没有商品");
        }
        JSONObject address = new JSONObject();
        for (String field : Addresses.FIELDS) {
            address.put(field, req.param(field, ""));
        }
        for (String field : Addresses.REQUIRED) {
            if (address.getString(field).trim().isEmpty()) {
                return refused("请填写收货地址");
            }
        }
        Map<Integer, JSONArray> shops = new LinkedHashMap<>();
        for (int i = 0; i < lines.length(); i++) {
            shops.computeIfAbsent(lines.getJSONObject(i).getInt("shop_id"), k -> new JSONArray())
                    .put(lines.getJSONObject(i));
        }
        long now = System.currentTimeMillis() / 1000;
        JSONArray made = new JSONArray();
        JSONArray orders = server.list(req.uid, "orders");
        JSONArray mine = server.list(req.uid, "coupons");
        JSONObject user = server.users.get(req.uid);
        synchronized (orders) {
            synchronized (mine) {
                JSONObject price = price(server, mine, lines, req.param("couponcode", ""));
                int gold;
                synchronized (user) {
                    gold = Math.max(0, Math.min(req.intParam("usedGold", 0),
                            Math.min(user.optInt("gold"), usableGold(server, lines))));
                    user.put("gold", user.optInt("gold") - gold);
                }
                // The shop of the most goods takes the coupons, the postage and the beans: the orders
                // charge the confirmation's sum.
                JSONArray charged = null;
                for (JSONArray shopLines : shops.values()) {
                    charged = charged == null || goods(shopLines) > goods(charged) ? shopLines : charged;
                }
                for (JSONArray shopLines : shops.values()) {
                    JSONArray coupons = shopLines == charged ? price.getJSONArray("coupons") : new JSONArray();
                    for (int i = 0; i < mine.length(); i++) {
                        for (int j = 0; j < coupons.length(); j++) {
                            if (mine.getJSONObject(i).getInt("id") == coupons.getJSONObject(j).getInt("id")) {
                                mine.getJSONObject(i).put("status", 1);
                            }
                        }
                    }
                    int id = ids.incrementAndGet();
                    double goods = goods(shopLines);
                    int postage = shopLines == charged ? price.getInt("postage") : 0;
                    int used = shopLines == charged ? gold : 0;
                    JSONObject order = new JSONObject().put("id", id)
                            .put("sn", String.format(Locale.US, "%tY%<tm%<td%06d", now * 1000, id))
                            .put("status", 0).put("created", now).put("updated", now)
                            .put("shop_id", shopLines.getJSONObject(0).getInt("shop_id")).put("products", shopLines)
                            .put("goods", goods).put("coupons", coupons).put("postage", postage)
                            .put("gold", used).put("money", round(goods - money(coupons) + postage
                                    - used * rules(server).getDouble("gold_to_rmb"))).put("address", address)
                            .put("notes", req.param("notes", "")).put("pay_type", req.intParam("payType", 0))
                            .put("express_habit", req.param("express_habit", ""));
                    if (req.intParam("invoice", 0) == 1) {
                        order.put("invoice", new JSONObject().put("invoice_name", req.param("invoice_name", ""))
                                .put("invoice_type", req.param("invoice_type", "")));
                    }
                    orders.put(order);
                    made.put(split(server, req.uid, order));
                }
            }
        }
        takeOutOfCart(server.list(req.uid, "cart"), lines);
        return MallServer.ok(new JSONObject().put("sn", made.getJSONObject(0).getString("sn")).put("orders", made));
    }

    /** Each ordered product's quantity leaves its cart rows; a chosen exchange item leaves the cart. */
    private static void takeOutOfCart(JSONArray cart, JSONArray lines) throws JSONException {
        synchronized (cart) {
            for (int i = 0; i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                int left = line.getInt("num");
                for (int j = cart.length() - 1; j >= 0 && left > 0; j--) {
                    JSONObject row = cart.getJSONObject(j);
                    boolean exchange = line.optBoolean("exchange");
                    if (row.getInt("product_id") == line.getInt("product_id") && row.optBoolean("exchange") == exchange
                            && (!exchange || row.getInt("act_id") == line.getInt("act_id"))) {
                        int taken = Math.min(left, row.getInt("num"));
                        left -= taken;
                        row.put("num", row.getInt("num") - taken);
                        if (row.getInt("num") == 0) {
                            cart.remove(j);
                        }
                    }
                }
            }
        }
    }

    /** An order as OrderConfirmationSplitInfo reads it. */
    private static JSONObject split(MallServer server, int uid, JSONObject order) throws JSONException {
        JSONObject shops = server.catalogue().getJSONObject("cart").getJSONObject("shops");
        return new JSONObject().put("sn", order.getString("sn")).put("uid", uid)
                .put("createTime", order.getLong("created")).put("money", order.getDouble("money"))
                .put("usedGolds", order.optInt("gold"))
                .put("usedGolds2money", round(order.optInt("gold") * rules(server).getDouble("gold_to_rmb")))
                .put("returnStatus", order.optInt("return_status"))
                .put("PayReceiver_name", shops.optString(String.valueOf(order.getInt("shop_id"))))
                .put("receiver_name", order.getJSONObject("address").getString("receiver"))
                .put("expressCost", order.getInt("postage"))
                .put("act_coupons", order.getJSONArray("coupons"))
                .put("product_info", rows(server, order.getJSONArray("products"), false));
    }

    /** Whether an order's status is one of the ostatus filter ("0", "1|2|8", "4", "-2" after-sales; empty all). */
    private static boolean shown(JSONObject order, String ostatus) throws JSONException {
        if (ostatus.isEmpty()) {
            return true;
        }
        if (ostatus.equals("-2")) {
            return order.optInt("is_return") != 0;
        }
        return ("|" + ostatus + "|").contains("|" + order.getInt("status") + "|");
    }

    /** GET ostatus, lastid: the user's orders of those statuses, newest first, after the order lastid. */
    private static JSONObject list(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        int lastId = req.intParam("lastid", 0);
        JSONArray page = new JSONArray();
        JSONArray orders = server.list(req.uid, "orders");
        synchronized (orders) {
            for (int i = orders.length() - 1; i >= 0 && page.length() < PAGE; i--) {
                JSONObject o = orders.getJSONObject(i);
                if ((lastId == 0 || o.getInt("id") < lastId) && shown(o, req.param("ostatus", ""))) {
                    JSONArray products = new JSONArray();
                    JSONArray lines = o.getJSONArray("products");
                    for (int j = 0; j < lines.length(); j++) {
                        JSONObject p = server.product(lines.getJSONObject(j).getInt("product_id"));
                        products.put(new JSONObject().put("product_title", p.getString("name"))
                                .put("tag_price", lines.getJSONObject(j).getDouble("price"))
                                .put("product_num", lines.getJSONObject(j).getInt("num")).put("title_pic", p.getString("pic")));
                    }
                    page.put(new JSONObject().put("id", o.getInt("id")).put("sn", o.getString("sn"))
                            .put("createTime", o.getLong("created"))
                            .put("receiver", o.getJSONObject("address").getString("receiver"))
                            .put("money", o.getDouble("money")).put("ostatus", o.getInt("status"))
                            .put("isReturns", o.optInt("is_return")).put("returnStatus", o.optInt("return_status"))
                            .put("product_info", products));
                }
            }
        }
        return page.length() == 0 ? MallServer.envelope(4, "暂无订单", new JSONArray()) : MallServer.ok(page);
    }

    /** Runs the route on the user's order with the request's sn; ret 4 when the user has none such. */
    static JSONObject withOrder(MallServer server, MallServer.Request req, OrderRoute route) throws Exception {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray orders = server.list(req.uid, "orders");
        synchronized (orders) {
            for (int i = 0; i < orders.length(); i++) {
                if (orders.getJSONObject(i).getString("sn").equals(req.param("sn", ""))) {
                    return route.handle(orders.getJSONObject(i));
                }
            }
        }
        return MallServer.envelope(4, "订单不存在", new JSONObject());
    }

    /** An order as OrderDetailInfo reads it. */
    private static JSONObject detail(MallServer server, int uid, JSONObject order) throws JSONException {
        JSONObject invoice = order.optJSONObject("invoice");
        return new JSONObject().put("sn", order.getString("sn")).put("money", order.getDouble("money"))
                .put("ostatus", order.getInt("status")).put("payType", order.getInt("pay_type"))
                .put("createTime", order.getLong("created")).put("lastUpdateTime", order.getLong("updated"))
                .put("notes", order.getString("notes")).put("isReturns", order.optInt("is_return"))
                .put("returnStatus", order.optInt("return_status")).put("oversea", 0)
                .put("truename", "").put("idcard_no", "")
                .put("product_info", rows(server, order.getJSONArray("products"), false))
                .put("activity_gift", rows(server, order.getJSONArray("products"), true))
                .put("receiver_info", order.getJSONObject("address"))
                .put("invoice_info", invoice == null ? new JSONObject() : invoice)
                .put("express_info", new JSONObject().put("express_fee", order.getInt("postage"))
                        .put("express_company", "").put("express_habit", order.getString("express_habit"))
                        .put("express_sn", ""))
                .put("CustomerServices", new JSONArray())
                .put("gold", new JSONObject().put("orderTotal", order.optInt("gold"))
                        .put("1gold2RMB", rules(server).getDouble("gold_to_rmb"))
                        .put("gold2money", round(order.optInt("gold") * rules(server).getDouble("gold_to_rmb")))
                        .put("userTotal", server.users.get(uid).optInt("gold")));
    }

    /** GET sn: an unpaid order is cancelled, its coupons can be used again and its beans go back. */
    private static JSONObject cancel(MallServer server, int uid, JSONObject order) throws JSONException {
        if (order.getInt("status") != 0) {
            return refused("该订单不能取消");
        }
        order.put("status", 6).put("updated", System.currentTimeMillis() / 1000);
        JSONObject user = server.users.get(uid);
        synchronized (user) {
            user.put("gold", user.optInt("gold") + order.optInt("gold"));
        }
        JSONArray mine = server.list(uid, "coupons");
        JSONArray used = order.getJSONArray("coupons");
        synchronized (mine) {
            for (int i = 0; i < mine.length(); i++) {
                for (int j = 0; j < used.length(); j++) {
                    if (mine.getJSONObject(i).getInt("id") == used.getJSONObject(j).getInt("id")) {
                        mine.getJSONObject(i).put("status", 0);
                    }
                }
            }
        }
        return MallServer.ok(new JSONObject().put("sn", order.getString("sn"))).put("toast", "订单已取消");
    }

    /** What a pay request may ask for: only an unpaid order (ret 101 with why otherwise). */
    private static JSONObject unpayable(JSONObject order) throws JSONException {
        return order.getInt("status") == 0 ? null : MallServer.envelope(101, "该订单无需支付", new JSONObject());
    }

    private static String subject(MallServer server, JSONObject order) throws JSONException {
        JSONArray lines = order.getJSONArray("products");
        return server.product(lines.getJSONObject(0).getInt("product_id")).getString("name")
                + (lines.length() > 1 ? "等" + lines.length() + "件商品" : "");
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET sn: the order's Alipay order string and its sign. */
    private static JSONObject alipay(MallServer server, JSONObject order) throws JSONException {
        JSONObject refusal = unpayable(order);
        if (refusal != null) {
            return refusal;
        }
        String sign = String.format(Locale.US, "out_trade_no=\"%s\"&subject=\"%s\"&total_fee=\"%.2f\"",
                order.getString("sn"), subject(server, order), order.getDouble("money"));
        return MallServer.ok(new JSONObject().put("sign", sign).put("newsign", digest(sign)));
    }

    /** GET sn: the order's WeChat prepay request (its prepay id made once and kept), signed. */
    private static JSONObject wechat(MallServer server, JSONObject order) throws JSONException {
        JSONObject refusal = unpayable(order);
        if (refusal != null) {
            return refusal;
        }
        long now = System.currentTimeMillis() / 1000;
        if (!order.has("prepay_id")) {
            order.put("prepay_id", "wx" + now + order.getString("sn"));
        }
        String prepay = order.getString("prepay_id");
        String nonce = Long.toHexString(now * 31 + order.getInt("id"));
        return MallServer.ok(new JSONObject().put("sn", order.getString("sn")).put("orderTitle", subject(server, order))
                .put("partnerId", String.valueOf(order.getInt("shop_id"))).put("prepayid", prepay)
                .put("packageValue", "WXPay").put("noncestr", nonce).put("timeStamp", now)
                .put("sign", digest(prepay + nonce + now)));
    }

    /** POST image: kept as a chat picture is, its size remembered for the comment that names it. */
    private static JSONObject commentPicture(MallServer server, MallServer.Request req, Map<String, JSONObject> pictures)
            throws Exception {
        JSONObject reply = Chat.upload(server, req);
        if (reply.getInt("ret") == 0) {
            pictures.put(reply.getJSONObject("result").getString("image"), reply.getJSONObject("result"));
        }
        return reply;
    }

    /**
     * POST sn, product_id, contents, pics (comma-separated URLs of pictures uploaded for comments):
     * the comment joins the front of the product's comments, once per ordered product.
     */
    private static JSONObject comment(MallServer server, MallServer.Request req, JSONObject order,
            Map<String, JSONObject> pictures) throws JSONException {
        JSONObject line = null;
        JSONArray lines = order.getJSONArray("products");
        for (int i = 0; i < lines.length(); i++) {
            if (lines.getJSONObject(i).getInt("product_id") == req.intParam("product_id", 0)
                    && !lines.getJSONObject(i).optBoolean("exchange")) {
                line = lines.getJSONObject(i);
            }
        }
        if (line == null) {
            return MallServer.envelope(4, "订单中没有该商品", new JSONObject());
        }
        if (req.param("contents", "").trim().isEmpty()) {
            return refused("请填写评价内容");
        }
        if (line.optBoolean("commented")) {
            return refused("您已评价过该商品");
        }
        JSONArray pics = new JSONArray();
        for (String url : req.param("pics", "").split(",")) {
            JSONObject picture = pictures.get(url.trim().replace(req.base, MallServer.BASE_MARK));
            if (picture != null) {
                pics.put(new JSONObject().put("url", picture.getString("image"))
                        .put("width", picture.getInt("width")).put("height", picture.getInt("height")));
            }
        }
        JSONObject user = server.users.get(req.uid);
        JSONObject details = server.catalogue().getJSONObject("details");
        synchronized (details) {
            String key = String.valueOf(line.getInt("product_id"));
            JSONObject extra = details.optJSONObject(key);
            if (extra == null) {
                extra = new JSONObject();
                details.put(key, extra);
            }
            JSONArray old = extra.optJSONArray("comments");
            int id = 1;
            for (int i = 0; old != null && i < old.length(); i++) {
                id = Math.max(id, old.getJSONObject(i).getInt("id") + 1);
            }
            JSONArray comments = new JSONArray().put(new JSONObject().put("id", id)
                    .put("nickname", user.getString("nickname")).put("face", user.optString("face"))
                    .put("contents", req.param("contents", "").trim()).put("dateline", System.currentTimeMillis() / 1000)
                    .put("pics", pics));
            for (int i = 0; old != null && i < old.length(); i++) {
                comments.put(old.get(i));
            }
            extra.put("comments", comments);
        }
        line.put("commented", true);
        return MallServer.ok(new JSONObject()).put("toast", "评价成功");
    }
}
