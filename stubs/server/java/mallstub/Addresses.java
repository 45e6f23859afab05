// Stand-in server's delivery addresses: each user's addresses in the "addresses" list (one
// default, "selected" 1), and the region picker's pages from the catalogue's "regions" table
// (provinces holding cities holding districts, each {id, name, children[]}).
package mallstub;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Addresses {

    /** The address fields the app sends and DeliveryAddressListHandler reads back. */
    static final String[] FIELDS = {
        "nation", "province", "city", "district", "address", "postcode", "phone", "receiver"
    };
    /** Fields without which an address cannot be delivered to (the picker leaves city empty: province holds it). */
    static final String[] REQUIRED = {"province", "district", "address", "phone", "receiver"};

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private Addresses() {
    }

    static void register(MallServer server) {
        server.route("/mall/myorders2/getAllAddress", r -> all(server, r));
        server.route("/mall/myorders2/addnewaddress", r -> save(server, r, false));
        server.route("/mall/myorders2/editAddress", r -> save(server, r, true));
        server.route("/mall/myorders2/delAddress", r -> delete(server, r));
        server.route("/static/citypage.json", r -> cities(server));
        server.route("/static/districtpage.json", r -> children(server, r.intParam("pid", 0)));
    }

    /** GET: the user's addresses in the order added; ret 4 when there are none. */
    private static JSONObject all(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray list = server.list(req.uid, "addresses");
        synchronized (list) {
            JSONArray copy = new JSONArray(list.toString());
            return copy.length() == 0 ? MallServer.envelope(4, "没有收货地址", copy) : MallServer.ok(copy);
        }
    }

    /**
     * POST nation, province, city, district, address, postcode, phone, receiver, selected (and id
     * to edit): adds or changes the address; selected 1 makes it the only default. Replies with it.
     */
    private static JSONObject save(MallServer server, MallServer.Request req, boolean edit) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        for (String field : REQUIRED) {
            if (req.param(field, "").trim().isEmpty()) {
                return failure("收货地址不完整");
            }
        }
        JSONArray list = server.list(req.uid, "addresses");
        synchronized (list) {
            JSONObject address = edit ? find(list, req.intParam("id", 0)) : new JSONObject().put("id", NEXT_ID.getAndIncrement());
            if (address == null) {
                return failure("收货地址不存在");
            }
            for (String field : FIELDS) {
                address.put(field, req.param(field, ""));
            }
            int selected = req.intParam("selected", 0) == 1 ? 1 : 0;
            for (int i = 0; selected == 1 && i < list.length(); i++) {
                list.getJSONObject(i).put("selected", 0);
            }
            address.put("selected", selected);
            if (!edit) {
                list.put(address);
            }
            return MallServer.ok(new JSONObject(address.toString()));
        }
    }

    /** POST id: removes the user's address. */
    private static JSONObject delete(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONArray list = server.list(req.uid, "addresses");
        synchronized (list) {
            JSONObject address = find(list, req.intParam("id", 0));
            if (address == null) {
                return failure("收货地址不存在");
            }
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i) == address) {
                    list.remove(i);
                }
            }
            return MallServer.ok(new JSONObject());
        }
    }

    private static JSONObject find(JSONArray list, int id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("id") == id) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject failure(String msg) throws JSONException {
        return MallServer.envelope(1, msg, new JSONObject()).put("toast", msg);
    }

    /** The picker's first page: every city of every province, grouped by its pinyin initial. */
    private static JSONObject cities(MallServer server) throws JSONException {
        JSONArray provinces = server.catalogue().getJSONArray("regions");
        JSONArray result = new JSONArray();
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            JSONArray cities = province.getJSONArray("children");
            for (int j = 0; j < cities.length(); j++) {
                result.put(entry(cities.getJSONObject(j), province.getString("name")));
            }
        }
        return MallServer.ok(result);
    }

    /** The regions one level under the region with the id (a province's cities, a city's districts). */
    private static JSONObject children(MallServer server, int pid) throws JSONException {
        JSONObject parent = region(server.catalogue().getJSONArray("regions"), pid);
        JSONArray result = new JSONArray();
        JSONArray children = parent == null ? new JSONArray() : parent.optJSONArray("children");
        for (int i = 0; children != null && i < children.length(); i++) {
            result.put(entry(children.getJSONObject(i), parent.getString("name")));
        }
        return result.length() == 0 ? MallServer.envelope(4, "没有下级地区", result) : MallServer.ok(result);
    }

    private static JSONObject region(JSONArray regions, int id) throws JSONException {
        for (int i = 0; regions != null && i < regions.length(); i++) {
            JSONObject r = regions.getJSONObject(i);
            JSONObject found = r.getInt("id") == id ? r : region(r.optJSONArray("children"), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A region as ProvinceListHandler reads it: name, id, HOT, level1name, Pyinsort. */
    private static JSONObject entry(JSONObject region, String parentName) throws JSONException {
        return new JSONObject().put("id", region.getInt("id")).put("name", region.getString("name"))
                .put("HOT", region.optBoolean("hot") ? "1" : "0").put("level1name", parentName)
                .put("Pyinsort", region.optString("pinyin"));
    }
}
