// Stand-in server's private messages with customer service: per user, the sessions in the user's
// "chat_sessions" list ({pmid, fuid, msgid, read, hidden}) and the messages in "messages" (the
// message objects as MessageDao.parseMessage reads them). Message ids count up within a session;
// a message's lastid is the msgid before it; a session's "read" is the last msgid the user has
// sent or loaded (the app's unreadnum). Each message the user sends is answered at once by the
// other side with a reply made from that message, which the app gets with its next load.
package mallstub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Chat {
    static final int PAGE_SIZE = 20;

    private Chat() {
    }

    static void register(MallServer server) {
        server.route("/user/dynamic/get_contactv2", r -> contacts(server, r));
        server.route("/user/msg/get_private_msgv3", r -> messages(server, r));
        server.route("/user/msg/send_private_msgv3", r -> send(server, r));
        server.route("/user/msg/hidePMSGsession", r -> hide(server, r));
        server.route("/uploads/privatemsg", r -> upload(server, r));
        server.route("/mall/products/getMainInfo", r -> mainInfo(server, r));
        server.route("/user/member/jubao", r -> report(server, r));
    }

    /** The other side of a session: the catalogue's "service" entry or a user with the uid. */
    static JSONObject peer(MallServer server, int uid) throws JSONException {
        JSONArray service = server.catalogue().optJSONArray("service");
        for (int i = 0; service != null && i < service.length(); i++) {
            if (service.getJSONObject(i).getInt("uid") == uid) {
                return service.getJSONObject(i);
            }
        }
        JSONObject user = server.users.get(uid);
        return user != null ? user : new JSONObject().put("uid", uid).put("nickname", "客服" + uid).put("gender", 0).put("face", "");
    }

    private static JSONObject session(JSONArray sessions, String key, int value) throws JSONException {
        for (int i = 0; i < sessions.length(); i++) {
            if (sessions.getJSONObject(i).getInt(key) == value) {
                return sessions.getJSONObject(i);
            }
        }
        return null;
    }

    /** What a request does with the user's session of its pmid parameter (null when there is none). */
    interface SessionRoute {
        JSONObject handle(JSONObject session) throws JSONException;
    }

    /** Runs the route for a logged-in user's request, holding the lock of the user's sessions. */
    private static JSONObject inSession(MallServer server, MallServer.Request req, SessionRoute route) throws JSONException {
        if (req.uid == 0) {
            // The chat's handlers read ret 2 as an expired login.
            return MallServer.envelope(2, "登录已过期", new JSONObject());
        }
        JSONArray sessions = server.list(req.uid, "chat_sessions");
        synchronized (sessions) {
            return route.handle(session(sessions, "pmid", req.intParam("pmid", 0)));
        }
    }

    /** The session's messages with a msgid of at most maxId, in msgid order. */
    private static List<JSONObject> sessionMessages(JSONArray all, int pmid, int maxId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getInt("pmid") == pmid && m.getInt("msgid") <= maxId) {
                list.add(m);
            }
        }
        return list;
    }

    /** GET limit: the shown sessions, newest first, as pmid_data rows (SessionDao.parseSessionWithUid). */
    private static JSONObject contacts(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONObject me = server.users.get(req.uid);
        JSONArray sessions = server.list(req.uid, "chat_sessions");
        JSONArray all = server.list(req.uid, "messages");
        List<JSONObject> rows = new ArrayList<>();
        synchronized (sessions) {
            for (int i = sessions.length() - 1; i >= 0; i--) {
                JSONObject s = sessions.getJSONObject(i);
                if (s.optBoolean("hidden")) {
                    continue;
                }
                List<JSONObject> msgs = sessionMessages(all, s.getInt("pmid"), Integer.MAX_VALUE);
                JSONObject last = msgs.get(msgs.size() - 1);
                JSONObject other = peer(server, s.getInt("fuid"));
                rows.add(new JSONObject().put("pmid", s.getInt("pmid")).put("msgid", s.getInt("msgid"))
                        .put("uid", req.uid).put("fuid", s.getInt("fuid"))
                        .put("unreadnum", s.getInt("read")).put("funreadnum", s.getInt("msgid"))
                        .put("dateline", last.getLong("dateline")).put("content", last.getString("content"))
                        .put("nickname", me.optString("nickname")).put("face", me.optString("face"))
                        .put("gender", me.optInt("gender"))
                        .put("f_nickname", other.optString("nickname")).put("f_face", other.optString("face"))
                        .put("f_gender", other.optInt("gender")));
            }
        }
        rows.sort((a, b) -> Long.compare(b.optLong("dateline"), a.optLong("dateline")));
        JSONArray data = new JSONArray();
        for (int i = 0; i < rows.size() && i < req.intParam("limit", PAGE_SIZE); i++) {
            data.put(rows.get(i));
        }
        return MallServer.ok(new JSONObject().put("pmid_data", data));
    }

    /**
     * GET pmid, flag, lastid, limit: the session's newest limit messages, with flag 1 those before
     * the message whose lastid is given (msgid at most lastid), oldest first. What the user
     * loads counts as read.
     */
    private static JSONObject messages(MallServer server, MallServer.Request req) throws JSONException {
        return inSession(server, req, s -> {
            int maxId = req.intParam("flag", 0) == 1 ? req.intParam("lastid", 0) : Integer.MAX_VALUE;
            List<JSONObject> msgs = s == null ? new ArrayList<>()
                    : sessionMessages(server.list(req.uid, "messages"), s.getInt("pmid"), maxId);
            int limit = req.intParam("limit", PAGE_SIZE);
            JSONArray data = new JSONArray();
            for (JSONObject m : msgs.subList(Math.max(0, msgs.size() - limit), msgs.size())) {
                data.put(m);
                s.put("read", Math.max(s.getInt("read"), m.getInt("msgid")));
            }
            if (data.length() == 0) {
                return MallServer.envelope(4, "没有更多消息", new JSONObject().put("data", data));
            }
            return MallServer.ok(new JSONObject().put("data", data));
        });
    }

    /**
     * POST pmid (0 for a new session), fuid, then content, or mtype 3 with product_id and auto, or
     * image with width and height: stores the message and the other side's reply to it; the
     * result holds the stored message.
     */
    private static JSONObject send(MallServer server, MallServer.Request req) throws JSONException {
        return inSession(server, req, found -> {
            JSONArray sessions = server.list(req.uid, "chat_sessions");
            int fuid = found != null ? found.getInt("fuid") : req.intParam("fuid", 0);
            JSONObject s = found != null ? found : session(sessions, "fuid", fuid);
            if (fuid <= 0 || fuid == req.uid) {
                return MallServer.envelope(1, "收信人不存在", new JSONArray()).put("toast", "收信人不存在");
            }
            JSONObject message = text(req.param("content", ""));
            String reply;
            if (req.intParam("mtype", 0) == 3) {
                JSONObject info = mainInfo(server, req.intParam("product_id", 0));
                if (info == null) {
                    return MallServer.envelope(1, "商品不存在", new JSONArray()).put("toast", "商品不存在");
                }
                message.put("mtype", 3).put("content", info.getString("title")).put("picture", info.getString("title_pic"))
                        .put("extends", info.put("auto", req.intParam("auto", 0)));
                reply = String.format(Locale.US, "您咨询的「%s」现价%.2f元，库存%d件，欢迎下单",
                        info.getString("title"), info.getDouble("sale_price"),
                        server.product(info.getInt("product_id")).getInt("stock"));
            } else if (req.params.containsKey("image")) {
                message.put("type", 2).put("content", "").put("picture", req.param("image", ""))
                        .put("picture_thumb", req.param("image", "")).put("width", req.intParam("width", 0))
                        .put("height", req.intParam("height", 0));
                reply = "已收到您的图片（" + req.intParam("width", 0) + "×" + req.intParam("height", 0) + "），客服正在查看";
            } else if (req.param("content", "").trim().isEmpty()) {
                return MallServer.envelope(1, "内容不能为空", new JSONArray()).put("toast", "内容不能为空");
            } else {
                reply = "您好，您说的「" + req.param("content", "") + "」客服已收到，马上为您处理";
            }
            if (s == null) {
                s = new JSONObject().put("pmid", sessions.length() + 1).put("fuid", fuid).put("msgid", 0).put("read", 0);
                sessions.put(s);
            }
            JSONArray all = server.list(req.uid, "messages");
            synchronized (all) {
                append(s, all, message, req.uid, fuid);
                s.put("read", message.getInt("msgid")).put("hidden", false);
                append(s, all, text(reply), fuid, req.uid);
            }
            return MallServer.ok(new JSONArray().put(message)).put("toast", "已发送给" + peer(server, fuid).optString("nickname"));
        });
    }

    /** A text message before it is added to a session. */
    private static JSONObject text(String content) throws JSONException {
        return new JSONObject().put("type", 1).put("mtype", 0).put("picture", "").put("picture_thumb", "")
                .put("width", 0).put("height", 0).put("extends", JSONObject.NULL).put("content", content);
    }

    /** Adds a message from one side to the other as the session's next one. */
    private static void append(JSONObject s, JSONArray all, JSONObject m, int from, int to) throws JSONException {
        int msgid = s.getInt("msgid") + 1;
        s.put("msgid", msgid);
        m.put("pmid", s.getInt("pmid")).put("msgid", msgid).put("lastid", msgid - 1).put("uid", from).put("fuid", to)
                .put("dateline", System.currentTimeMillis() / 1000);
        all.put(m);
    }

    /** GET pmid: the session leaves the list until its next message. */
    private static JSONObject hide(MallServer server, MallServer.Request req) throws JSONException {
        return inSession(server, req, s -> s == null ? MallServer.envelope(4, "会话不存在", new JSONObject())
                : MallServer.ok(new JSONObject().put("pmid", s.put("hidden", true).getInt("pmid"))));
    }

    /** POST image (multipart): keeps the picture; the result has its URL and size. */
    static JSONObject upload(MallServer server, MallServer.Request req) throws Exception {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        byte[] image = req.files.get("image");
        BufferedImage picture = image == null ? null : ImageIO.read(new ByteArrayInputStream(image));
        if (picture == null) {
            return MallServer.envelope(1, "图片无法识别", new JSONObject()).put("toast", "图片无法识别");
        }
        return MallServer.ok(new JSONObject().put("image", server.keepUpload(image))
                .put("width", picture.getWidth()).put("height", picture.getHeight()));
    }

    /** The product card of a catalogue product (ProductLoadHandler), or null. */
    static JSONObject mainInfo(MallServer server, int productId) throws JSONException {
        JSONObject p = server.product(productId);
        return p == null ? null : new JSONObject().put("product_id", p.getInt("id")).put("shop_id", p.getInt("shop_id"))
                .put("title", p.getString("name")).put("title_pic", p.getString("pic")).put("sale_price", p.getDouble("price"))
                .put("width", p.optInt("pic_width")).put("height", p.optInt("pic_height"));
    }

    /** GET product_id. */
    private static JSONObject mainInfo(MallServer server, MallServer.Request req) throws JSONException {
        JSONObject info = mainInfo(server, req.intParam("product_id", 0));
        return info == null ? MallServer.envelope(4, "商品不存在", new JSONObject()) : MallServer.ok(info);
    }

    /** GET uid, reason: the report is kept in the user's "reports" list; no one reports himself. */
    private static JSONObject report(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        int uid = req.intParam("uid", 0);
        if (uid <= 0 || uid == req.uid) {
            return MallServer.envelope(1, "无法举报该用户", new JSONObject()).put("toast", "无法举报该用户");
        }
        JSONArray reports = server.list(req.uid, "reports");
        synchronized (reports) {
            reports.put(new JSONObject().put("uid", uid).put("reason", req.param("reason", "")));
        }
        return MallServer.ok(new JSONObject()).put("toast", "已举报" + peer(server, uid).optString("nickname"));
    }
}
