// Stand-in server's browsing endpoints: an activity's (brand's) products with its banners, a time
// sale's products with their sale periods, and the product search with its hot words, which are
// the keywords searched on this server counted in memory.
package mallstub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Browse {

    /** Products on one page of a brand list or a search. */
    static final int PAGE_SIZE = 4;
    /** Products on one page of a time sale: the app takes a shorter page as the last one. */
    static final int TIME_SALE_PAGE_SIZE = 10;
    /** Hot words sent at most. */
    static final int HOT_WORDS = 10;
    /** Width and height of the placeholder picture that every image URL serves. */
    static final int PIC_SIZE = 64;

    private Browse() {
    }

    static void register(MallServer server) {
        Map<String, Integer> searched = new LinkedHashMap<>();
        server.route("/mall/products/actmorev2_l3", r -> brand(server, r));
        server.route("/mall/products/timemores", r -> timeSale(server, r));
        server.route("/mall/products/searchs", r -> search(server, searched, r));
    }

    /** The catalogue's activity with the id, or null. */
    static JSONObject activity(MallServer server, int id) throws JSONException {
        JSONArray activities = server.catalogue().getJSONArray("activities");
        for (int i = 0; i < activities.length(); i++) {
            if (activities.getJSONObject(i).getInt("id") == id) {
                return activities.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A product as the lists read it (brand and time-sale lists, search results). The catalogue
     * names no shops: a product is sold under its activity's name.
     */
    static JSONObject listed(MallServer server, JSONObject p) throws JSONException {
        JSONObject act = activity(server, p.getInt("act_id"));
        return new JSONObject()
                .put("product_id", p.getInt("id"))
                .put("shop_id", p.getInt("shop_id"))
                .put("shop_name", act == null ? "" : act.getString("name"))
                .put("product_intros", p.getString("name"))
                .put("product_title", p.getString("name"))
                .put("pic", p.getString("pic"))
                .put("width", PIC_SIZE)
                .put("height", PIC_SIZE)
                .put("sale_price", p.getDouble("price"))
                .put("tag_price", p.getDouble("market_price"))
                .put("num", p.getInt("stock"))
                .put("sale_num", p.getInt("sale_num"))
                .put("keywords", p.getString("keywords"))
                .put("starttime", p.getLong("sale_start"))
                .put("endtime", p.getLong("sale_end"));
    }

    /** Page N (from 1) of the products that pass the test, as listed products. */
    static JSONArray page(MallServer server, Match match, int page, int size) throws JSONException {
        JSONArray products = server.catalogue().getJSONArray("products");
        JSONArray items = new JSONArray();
        int seen = 0;
        for (int i = 0; i < products.length(); i++) {
            JSONObject p = products.getJSONObject(i);
            if (match.test(p) && seen++ / size == page - 1) {
                items.put(listed(server, p));
            }
        }
        return items;
    }

    interface Match {
        boolean test(JSONObject product) throws JSONException;
    }

    /** GET act_id, page: the activity's banners and a page of its products; ret 4 past the last. */
    private static JSONObject brand(MallServer server, MallServer.Request req) throws JSONException {
        int actId = req.intParam("act_id", 0);
        JSONObject act = activity(server, actId);
        JSONArray items = page(server, p -> p.getInt("act_id") == actId, req.intParam("page", 1), PAGE_SIZE);
        if (act == null || items.length() == 0) {
            return MallServer.envelope(4, "no more", new JSONObject());
        }
        return MallServer.ok(new JSONObject()
                .put("banners1", act.optJSONArray("banners1") == null ? new JSONArray() : act.getJSONArray("banners1"))
                .put("banners2", act.optJSONArray("banners2") == null ? new JSONArray() : act.getJSONArray("banners2"))
                .put("products_list", items));
    }

    /** GET act_id, page: a page of the time sale's products with their sale periods. */
    private static JSONObject timeSale(MallServer server, MallServer.Request req) throws JSONException {
        int actId = req.intParam("act_id", 0);
        JSONArray items = page(server, p -> p.getInt("act_id") == actId, req.intParam("page", 1), TIME_SALE_PAGE_SIZE);
        if (items.length() == 0) {
            return MallServer.envelope(4, "no more", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("products_list", items));
    }

    /**
     * POST without keywords: the hot words, most searched first. POST keywords, page: a page of the
     * products whose name or keywords hold the words (any case); page 1 counts the search.
     */
    private static JSONObject search(MallServer server, Map<String, Integer> searched, MallServer.Request req)
            throws JSONException {
        String words = req.param("keywords", "").trim();
        if (words.isEmpty()) {
            List<Map.Entry<String, Integer>> hot;
            synchronized (searched) {
                hot = new ArrayList<>(searched.entrySet());
            }
            hot.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray result = new JSONArray();
            for (int i = 0; i < hot.size() && i < HOT_WORDS; i++) {
                result.put(new JSONObject().put("keyword", hot.get(i).getKey()).put("times", hot.get(i).getValue()));
            }
            return result.length() == 0 ? MallServer.envelope(4, "no hot words", result) : MallServer.ok(result);
        }
        int page = req.intParam("page", 1);
        if (page == 1) {
            synchronized (searched) {
                searched.merge(words, 1, Integer::sum);
            }
        }
        String key = words.toLowerCase(Locale.ROOT);
        JSONArray items = page(server, p -> p.getString("name").toLowerCase(Locale.ROOT).contains(key)
                || p.getString("keywords").toLowerCase(Locale.ROOT).contains(key), page, PAGE_SIZE);
        return items.length() == 0 ? MallServer.envelope(4, "no products", items) : MallServer.ok(items);
    }
}
