/*
 * Checks login from the personal tab, a refused password, the two third-party login buttons when
 * their apps are missing, and the push registration that follows login. AccountTest.MallRule
 * supplies the server for each test as mall.server, and AccountTest's helpers open Plaza or Login
 * and read the personal tab. Success is judged by AccountManager's state, the cookie stored
 * through CookieDao, and the user record that ServerState returns for uid 1001.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.CookieDao;

import mallstub.ServerState;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AccountTest.MallRule mall = new AccountTest.MallRule();

	@Test
	public void phoneLoginFromThePersonalTabStoresTheCookieAndTheUser() {
		// Before login the tab shows its logged-out layout, whose login button opens Login.
		PersonalCenterFragment tab = AccountTest.personalTab(AccountTest.openPlaza());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_unlogin).getVisibility());
		tab.getView().findViewById(R.id.btn_login).performClick();
		Login login = Jobs.follow(tab.getActivity());
		// Jobs.login enters the phone number and password; Login finishes once the server accepts
		// them.
		Jobs.login(login, Jobs.PHONE, Jobs.PASSWORD);
		Jobs.idleUntil(login::isFinishing, "the login");
		assertTrue(AccountManager.getInstance().isLoggedIn());
		assertEquals(1001, AccountManager.getInstance().getUserInfo().getUid());
		// The session cookie the server sent must be stored through CookieDao, and its value must
		// be 32 characters long.
		assertEquals(32, new CookieDao(RuntimeEnvironment.getApplication()).getCookie().getCookieValue().length());
		// Nothing is left below Login here, so it opens Plaza, whose tab shows the user.
		tab = AccountTest.personalTab(Jobs.follow(login));
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_logined).getVisibility());
		assertEquals("Tester", AccountTest.text(tab.getView(), R.id.tv_nickname));
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndQqAndWechatStayOnLogin() {
		Login login = AccountTest.openLogin();
		// A password the server rejects must put the server's own message in a toast, with no
		// login and no cookie stored.
		Jobs.login(login, Jobs.PHONE, "654321");
		Jobs.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertNull(new CookieDao(RuntimeEnvironment.getApplication()).getCookie());

		// Without the app installed, the first third-party button must leave the loading dialog
		// hidden once the looper is idle, and the second must toast at once. Both must keep the
		// screen open and the user logged out.
		login.findViewById(R.id.btn_qq_login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(login.loadingDialog3.isShowing());
		login.findViewById(R.id.btn_wechat_login).performClick();
		assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertFalse(AccountManager.getInstance().isLoggedIn());
	}

	@Test
	public void afterLoginTheGetuiClientIdAndTagsGoUpAndPushReceiverHandlesANewClientId() {
		Jobs.logIn();
		JSONObject user = ServerState.user(mall.server, 1001);
		// After login the app sends its push client id and its tags to the server. The tags string
		// is then checked exactly, in its given order.
		Jobs.idleUntil(() -> user.has("tags") && user.has("clientid"), "the push registration");
		assertEquals("1_0,local,SECTION_0,SEX_MALE", user.optString("tags"));

		Context app = RuntimeEnvironment.getApplication();
		// A broadcast to PushReceiver with action 10002 carries a new client id, which must
		// replace the one in the server's user record.
		app.sendBroadcast(new Intent(app, PushReceiver.class).putExtra("action", 10002).putExtra("clientid", "cid-7"));
		Jobs.idleUntil(() -> "cid-7".equals(user.optString("clientid")), "the new client id");
	}
}
