// Part of the stand-in mall server: its account endpoints. Phone login, registration and password
// reset with SMS codes the server keeps (and prints to its log instead of sending), logout, push
// client id and tags, profile, daily check-in, real name, avatar upload, version check, feedback.
package mallstub;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {

    /** Gold for each day of a check-in run, up to the cap. */
    static final int CHECKIN_GOLD = 10;
    static final int CHECKIN_GOLD_MAX = 50;

    /** The SMS code last issued for each phone. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();

    private Accounts() {
    }

    static void register(MallServer server) {
        server.route("/user/member/login", r -> login(server, r));
        server.route("/user/member/checkphone", r -> issueCode(server, r, false));
        server.route("/user/member/getpasswordcode", r -> issueCode(server, r, true));
        server.route("/user/member/phonereg", r -> phoneReg(server, r));
        server.route("/user/member/changepassword", r -> changePassword(server, r));
        server.route("/user/member/loginout", r -> logout(server, r));
        server.route("/user/member/uploadgetuicid", r -> keep(server, r, "clientid"));
        server.route("/user/member/uploadGetuiTags", r -> keep(server, r, "tags"));
        server.route("/user/profile/detail_v2", r -> profile(server, r));
        server.route("/user/profile/checkin", r -> checkIn(server, r));
        server.route("/user/profile/edit_v2", r -> edit(server, r));
        server.route("/user/profile/editIDCard", r -> editIdCard(server, r));
        server.route("/uploads/face", r -> face(server, r));
        server.route("/preload/vcv2", r -> version(server, r));
        server.route("/feedback/add", r -> feedback(server, r));
    }

    /** The SMS code last issued for the phone, or null. */
    static String issuedCode(String phone) {
        return CODES.get(phone);
    }

    /** The user as the login reply's result carries it (LoginHandler → UserInfo.parse). */
    static JSONObject publicUser(JSONObject user) throws JSONException {
        return new JSONObject()
                .put("uid", user.getInt("uid"))
                .put("nickname", user.optString("nickname"))
                .put("gender", user.optInt("gender"))
                .put("face", user.optString("face"));
    }

    static JSONObject byPhone(MallServer server, String phone) {
        for (JSONObject user : server.users.values()) {
            if (user.optString("phone").equals(phone)) {
                return user;
            }
        }
        return null;
    }

    /** A refusal with the message also as the toast the handlers show. */
    private static JSONObject refuse(int ret, String msg) throws JSONException {
        return MallServer.envelope(ret, msg, new JSONObject()).put("toast", msg);
    }

    /** POST phone, password (its MD5 hex): ret 0 with the user and a new access_token cookie, else ret 3. */
    private static JSONObject login(MallServer server, MallServer.Request req) throws JSONException {
        JSONObject user = byPhone(server, req.param("phone", ""));
        if (user == null || !user.optString("password").equals(req.param("password", ""))) {
            return refuse(3, user == null ? "该手机号尚未注册" : "密码错误");
        }
        server.logIn(req, user.getInt("uid"));
        return MallServer.ok(publicUser(user));
    }

    /**
     * POST phone: issues a code to a new phone (checkphone) or to a registered one
     * (getpasswordcode); ret 3 when the phone is on the wrong side, 1 when it is no phone number.
     */
    private static JSONObject issueCode(MallServer server, MallServer.Request req, boolean registered)
            throws JSONException {
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return MallServer.envelope(1, "手机号码有误", new JSONObject());
        }
        if ((byPhone(server, phone) != null) != registered) {
            return MallServer.envelope(3, registered ? "该手机号未注册" : "该手机号已注册", new JSONObject());
        }
        String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
        CODES.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return MallServer.ok(new JSONObject().put("phone", phone));
    }

    /** Takes the phone's issued code when the request's smscode matches it. */
    private static boolean takeCode(MallServer.Request req) {
        return CODES.remove(req.param("phone", ""), req.param("smscode", ""));
    }

    /** POST phone, smscode, password, nickname, gender: a new user, logged in, as the login reply. */
    private static JSONObject phoneReg(MallServer server, MallServer.Request req) throws JSONException {
        if (byPhone(server, req.param("phone", "")) != null) {
            return refuse(1, "该手机号已注册");
        }
        if (!takeCode(req)) {
            return refuse(3, "验证码错误");
        }
        JSONObject user;
        synchronized (server.users) {
            int uid = server.users.keySet().stream().max(Integer::compare).orElse(1000) + 1;
            user = new JSONObject().put("uid", uid).put("phone", req.param("phone", ""))
                    .put("password", req.param("password", "")).put("nickname", req.param("nickname", ""))
                    .put("gender", req.intParam("gender", 0)).put("face", "").put("gold", 0);
            server.users.put(uid, user);
        }
        server.logIn(req, user.getInt("uid"));
        return MallServer.ok(publicUser(user));
    }

    /** POST phone, smscode, password: the registered phone's new password; ret 3 on a wrong code. */
    private static JSONObject changePassword(MallServer server, MallServer.Request req) throws JSONException {
        JSONObject user = byPhone(server, req.param("phone", ""));
        if (user == null || !takeCode(req)) {
            return refuse(3, "验证码错误");
        }
        user.put("password", req.param("password", ""));
        return MallServer.ok(new JSONObject());
    }

    /** GET version: ends the user's login sessions. */
    private static JSONObject logout(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        server.sessions.values().removeIf(uid -> uid == req.uid);
        return MallServer.ok(new JSONObject());
    }

    /** GET the named value (Getui client id or tags) and uid: kept on the logged-in user. */
    private static JSONObject keep(MallServer server, MallServer.Request req, String name) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        server.users.get(req.uid).put(name, req.param(name, ""));
        return MallServer.ok(new JSONObject());
    }

    /** GET fuid: the user's profile with gold, and the (empty) adverts AdsHandler requires. */
    private static JSONObject profile(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONObject user = server.users.getOrDefault(req.intParam("fuid", req.uid), server.users.get(req.uid));
        JSONObject info = publicUser(user).put("gold", user.optInt("gold")).put("truename", user.optString("truename"));
        return MallServer.ok(new JSONObject().put("user_info", info)
                .put("ads_flash", new JSONObject()).put("ads_pop", new JSONObject()));
    }

    /**
     * GET: the day's check-in. A run of days grows when yesterday was checked in; each day gives
     * CHECKIN_GOLD per day of the run up to CHECKIN_GOLD_MAX. A second check-in in a day gives none.
     */
    private static JSONObject checkIn(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONObject user = server.users.get(req.uid);
        synchronized (user) {
            LocalDate today = LocalDate.now();
            String last = user.optString("checkin_date");
            if (last.equals(today.toString())) {
                return MallServer.ok(new JSONObject().put("days", user.getInt("checkin_days")).put("gold", 0))
                        .put("toast", "今天已签到");
            }
            int days = last.equals(today.minusDays(1).toString()) ? user.getInt("checkin_days") + 1 : 1;
            int gold = Math.min(days * CHECKIN_GOLD, CHECKIN_GOLD_MAX);
            user.put("checkin_date", today.toString()).put("checkin_days", days).put("gold", user.optInt("gold") + gold);
            return MallServer.ok(new JSONObject().put("days", days).put("gold", gold));
        }
    }

    /** POST nickname or gender: the logged-in user's profile; a nickname another user has is refused. */
    private static JSONObject edit(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        JSONObject user = server.users.get(req.uid);
        String nickname = req.param("nickname", null);
        if (nickname != null) {
            for (JSONObject other : server.users.values()) {
                if (other != user && other.optString("nickname").equals(nickname)) {
                    return MallServer.envelope(1, "该昵称已被使用", new JSONObject());
                }
            }
            user.put("nickname", nickname);
        }
        if (req.params.containsKey("gender")) {
            user.put("gender", req.intParam("gender", 0));
        }
        return MallServer.ok(publicUser(user));
    }

    /** POST truename, idcard_no: the logged-in user's real name, for an 18-character ID number. */
    private static JSONObject editIdCard(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        String truename = req.param("truename", "").trim();
        String idcard = req.param("idcard_no", "");
        if (truename.isEmpty() || !idcard.matches("\\d{17}[\\dXx]")) {
            return refuse(1, "请填写真实姓名和正确的身份证号码");
        }
        server.users.get(req.uid).put("truename", truename).put("idcard_no", idcard);
        return MallServer.ok(new JSONObject());
    }

    /** POST image (multipart): kept and served back; the user's face becomes its URL. */
    private static JSONObject face(MallServer server, MallServer.Request req) throws JSONException {
        if (req.uid == 0) {
            return MallServer.offline();
        }
        byte[] image = req.files.get("image");
        if (image == null || image.length == 0) {
            return refuse(1, "请选择图片");
        }
        String face = server.keepUpload(image);
        server.users.get(req.uid).put("face", face);
        return MallServer.ok(new JSONObject().put("face", face));
    }

    /** GET channel, appver: the data file's version when it is newer than appver, else ret 4. */
    private static JSONObject version(MallServer server, MallServer.Request req) throws JSONException {
        JSONObject version = server.catalogue().getJSONObject("version");
        if (compareVersions(version.getString("version"), req.param("appver", "")) <= 0) {
            return MallServer.envelope(4, "已是最新版本", new JSONObject());
        }
        return MallServer.ok(new JSONObject().put("version", version));
    }

    /** Compares dotted version numbers part by part ("1.10" is after "1.9"); missing parts are 0. */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? parse(x[i]) : 0, i < y.length ? parse(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** POST uid, contents, deviceinfo: kept in the sender's "feedback" list (uid 0 when logged out). */
    private static JSONObject feedback(MallServer server, MallServer.Request req) throws JSONException {
        String contents = req.param("contents", "").trim();
        if (contents.isEmpty()) {
            return refuse(1, "请输入您的意见或建议");
        }
        JSONArray list = server.list(req.intParam("uid", 0), "feedback");
        synchronized (list) {
            list.put(new JSONObject().put("contents", contents).put("deviceinfo", req.param("deviceinfo", ""))
                    .put("time", System.currentTimeMillis() / 1000));
        }
        return MallServer.ok(new JSONObject());
    }
}
