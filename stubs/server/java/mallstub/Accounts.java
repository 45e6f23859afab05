// Stand-in server's account endpoints: phone login against the users it keeps in memory.
package mallstub;

import org.json.JSONException;
import org.json.JSONObject;

final class Accounts {

    private Accounts() {
    }

    static void register(MallServer server) {
        server.route("/user/member/login", r -> login(server, r));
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

    /** POST phone, password (its MD5 hex): ret 0 with the user and a new access_token cookie, else ret 3. */
    private static JSONObject login(MallServer server, MallServer.Request req) throws JSONException {
        JSONObject user = byPhone(server, req.param("phone", ""));
        if (user == null || !user.optString("password").equals(req.param("password", ""))) {
            String msg = user == null ? "该手机号尚未注册" : "密码错误";
            return MallServer.envelope(3, msg, new JSONObject()).put("toast", msg);
        }
        server.logIn(req, user.getInt("uid"));
        return MallServer.ok(publicUser(user));
    }
}
