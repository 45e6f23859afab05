package mallstub;

import org.json.JSONObject;

/** What a job test may read of the stand-in server's state: issued SMS codes, users, their lists. */
public final class ServerState {

	private ServerState() {
	}

	/** The SMS code the server last issued for the phone (it prints it to its log instead of sending it). */
	public static String smsCode(String phone) {
		return Accounts.issuedCode(phone);
	}

	public static JSONObject user(MallServer server, int uid) {
		return server.users.get(uid);
	}

	/** Whether the user has a login session. */
	public static boolean loggedIn(MallServer server, int uid) {
		return server.sessions.containsValue(uid);
	}
}
