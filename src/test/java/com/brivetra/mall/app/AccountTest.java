/*
 * Runs account flows end to end against the mall server, which MallRule starts before each test
 * and stops after it. Real activities are built with Robolectric and chained with Jobs.follow from
 * the screen that opened them. Activities started for a result are built from the captured intent
 * and answered by hand with returnResult. Replies come back on the shared HTTP client's threads,
 * so each check waits with Jobs.idleUntil. Assertions read both the app's side (AccountManager,
 * the user and cookie DAOs, preferences, toasts, views) and what the server recorded through
 * ServerState and list.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.im.CropImage;
import com.brivetra.mall.service.SynchroCouponService;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.account.dao.CookieDao;
import com.zl.smartmall.library.account.dao.UserDao;
import com.zl.smartmall.library.response.IdentityEditHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.PreferenceHelper;

import mallstub.MallServer;
import mallstub.ServerState;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

/** The account jobs reached from the personal-centre tab, besides login (LoginTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Phone used to register a new account, kept apart from Jobs.PHONE, which the reset test and
	 * Jobs.login use for the existing account.
	 */
	private static final String NEW_PHONE = "13900000001";

	/** The stand-in server, started with its config loaded for each test of the account classes. */
	static class MallRule extends ExternalResource {
		/**
		 * Assigned in before, so tests read it through the rule for ServerState.user and list.
		 */
		MallServer server;

		/**
		 * JUnit calls before ahead of each test and after once it ends, even when it fails, so
		 * every test starts with a fresh server and none outlives its test.
		 */
		@Override
		protected void before() {
			server = Jobs.startServer();
		}

		@Override
		protected void after() {
			Jobs.stopServer(server);
		}
	}

	@Rule
	public final MallRule mall = new MallRule();

	/**
	 * setup takes the activity through create, start, resume and visible, so the tab fragments
	 * have views when a test reads them.
	 */
	static Plaza openPlaza() {
		return Robolectric.buildActivity(Plaza.class, new Intent(RuntimeEnvironment.getApplication(), Plaza.class))
				.setup().get();
	}

	/** Switches Plaza to its personal-centre tab. */
	static PersonalCenterFragment personalTab(Plaza plaza) {
		plaza.findViewById(R.id.layout_menu_personal).performClick();
		// Idling runs what the click posted, so the personal tab's view exists before the fragment
		// at pager index 3 is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (PersonalCenterFragment) plaza.pagerAdapter.getItem(3);
	}

	/** Login as the tab and every screen that needs a user open it. */
	static Login openLogin() {
		return Robolectric.buildActivity(Login.class, new Intent(RuntimeEnvironment.getApplication(), Login.class))
				.setup().get();
	}

	static String text(View parent, int id) {
		// The id must name a TextView under the parent; otherwise the cast or the lookup throws.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Asks RegisterSecond for an SMS code to the phone and waits until the server issued it. */
	private static String requestCode(RegisterSecond second, String phone) {
		type(second, R.id.et_phone, phone);
		second.findViewById(R.id.tv_get_code).performClick();
		// The code button stops being clickable once the request went through, which is the signal
		// to stop waiting. The code itself is then read from the server's record for that phone.
		Jobs.idleUntil(() -> !second.getCodeView.isClickable(), "the SMS code");
		return ServerState.smsCode(phone);
	}

	private static void submit(RegisterSecond second, String code, String password) {
		type(second, R.id.et_code, code);
		type(second, R.id.et_password, password);
		type(second, R.id.et_password2, password);
		second.findViewById(R.id.btn_register).performClick();
	}

	/** From Login's register button through RegisterFirst (male, nickname) to RegisterSecond. */
	private static RegisterSecond registerSecond() {
		Login login = openLogin();
		login.findViewById(R.id.btn_register).performClick();
		RegisterFirst first = Jobs.follow(login);
		first.findViewById(R.id.iv_male).performClick();
		type(first, R.id.et_nickname, "Newbie");
		first.findViewById(R.id.btn_next).performClick();
		// RegisterFirst's next button opens RegisterSecond, which is the activity returned here.
		return Jobs.follow(first);
	}

	/** Hands the result the callee finished with back to the caller that started it with the intent. */
	private static void returnResult(Activity caller, Intent sent, Activity callee) {
		// Robolectric does not route setResult back by itself. The callee's result code and data
		// are read from its shadow and delivered to the caller's onActivityResult, matched to the
		// request by the intent it started.
		shadowOf(caller).receiveResult(sent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	/** Opens MyProfileSelf from the personal tab's account row. */
	private static MyProfileSelf openProfile(Plaza plaza) {
		// The rl_message row opens MyProfileSelf when a user is logged in; logged out it shows a
		// dialog instead, as the logout test checks.
		personalTab(plaza).getView().findViewById(R.id.rl_message).performClick();
		return Jobs.follow(plaza);
	}

	@Test
	public void registrationByPhoneLogsTheNewUserInAndOpensPlaza() {
		RegisterSecond second = registerSecond();
		submit(second, requestCode(second, NEW_PHONE), "abcdef");
		Plaza plaza = Jobs.follow(second);
		assertTrue(AccountManager.getInstance().isLoggedIn());
		assertEquals("Newbie", AccountManager.getInstance().getUserInfo().getNickname());
		// The coupon sync service must have been started once the new user was logged in.
		Jobs.startedService(SynchroCouponService.class);
		int uid = AccountManager.getInstance().getUserInfo().getUid();
		// The push tags reach the server through a request that ends after Plaza opens, so the
		// test waits on the server's user record instead of asserting at once.
		Jobs.idleUntil(() -> ServerState.user(mall.server, uid).has("tags"), "the push tags");
		assertEquals("Newbie", text(personalTab(plaza).getView(), R.id.tv_nickname));
	}

	@Test
	public void aWrongSmsCodeIsRefusedWithTheServersMessage() {
		RegisterSecond second = registerSecond();
		String code = requestCode(second, NEW_PHONE);
		// Picks a code certain to differ from the one issued: 111111 if the server issued 000000,
		// otherwise 000000.
		submit(second, code.equals("000000") ? "111111" : "000000", "abcdef");
		Jobs.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
		assertFalse(AccountManager.getInstance().isLoggedIn());
		// Nothing was started, so the flow stays on RegisterSecond and no user is logged in.
		assertNull(shadowOf(second).getNextStartedActivity());
	}

	@Test
	public void passwordResetLetsTheNewPasswordInAndKeepsTheOldOneOut() {
		Login login = openLogin();
		login.findViewById(R.id.tv_forget_password).performClick();
		// The forgot-password link reuses RegisterSecond for the reset, and a successful submit
		// returns to Login.
		RegisterSecond second = Jobs.follow(login);
		submit(second, requestCode(second, Jobs.PHONE), "654321");
		Login again = Jobs.follow(second);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		Jobs.login(again, Jobs.PHONE, Jobs.PASSWORD);
		// On the same Login screen the old password must be refused with the server's message
		// before the new one is tried.
		Jobs.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), "the old password's refusal");
		Jobs.login(again, Jobs.PHONE, "654321");
		Jobs.idleUntil(() -> AccountManager.getInstance().isLoggedIn(), "the login");
	}

	@Test
	public void checkInCreditsGoldBeansThatTheProfileShows() {
		Jobs.logIn();
		Plaza plaza = openPlaza();
		// Opening Plaza while logged in leads to the daily check-in, whose toast is awaited here.
		Jobs.idleUntil(() -> "签到获10金豆，连签有惊喜！".equals(ShadowToast.getTextOfLatestToast()), "the check-in");
		// The tab refreshes the beans when the config is loaded again.
		plaza.sendBroadcast(new Intent("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK"));
		// Waits until the stored profile carries the 10 credited beans, then checks that the
		// profile screen renders that count with its unit.
		Jobs.idleUntil(() -> AccountManager.getInstance().getUserInfo().getJinDou() == 10, "the profile");
		assertEquals("10金豆", ((TextView) openProfile(plaza).findViewById(R.id.tv_jindou_num)).getText().toString());
	}

	@Test
	public void versionCheckAboutAndFeedbackFromTheTab() throws Exception {
		Jobs.logIn();
		Plaza plaza = openPlaza();
		View tab = personalTab(plaza).getView();
		tab.findViewById(R.id.rl_discovery_version).performClick();
		// The version dialog is filled in after the server answers, so the wait polls the latest
		// dialog until its version field exists.
		Jobs.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_versioncode) != null, "the version");
		assertEquals("版本号：v1.1.0", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_versioncode));

		tab.findViewById(R.id.rl_about).performClick();
		assertEquals("关于我们", ((AboutActivity) Jobs.follow(plaza)).titleView.getText().toString());

		tab.findViewById(R.id.rl_discovery_feelback).performClick();
		IdeaFeelBackActivity feedback = Jobs.follow(plaza);
		type(feedback, R.id.et_feelback_content, "Please add dark mode");
		feedback.findViewById(R.id.btn_submit).performClick();
		// The feedback screen finishes after the server accepted the text, and the server's
		// feedback list for user 1001 must hold exactly that content.
		Jobs.idleUntil(feedback::isFinishing, "the feedback");
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals("Please add dark mode",
				mall.server.list(1001, "feedback").getJSONObject(0).getString("contents"));
	}

	@Test
	public void profileChangesNicknameGenderAndAvatar() throws Exception {
		Jobs.logIn();
		Plaza plaza = openPlaza();
		MyProfileSelf profile = openProfile(plaza);

		profile.findViewById(R.id.rl_change_nickname).performClick();
		Intent sent = Jobs.nextStarted(profile);
		// The nickname screen is started for a result, so it is built from the captured intent and
		// later answered with returnResult.
		ChangeNickNameSignalActivity nick = Robolectric.buildActivity(ChangeNickNameSignalActivity.class, sent).setup().get();
		nick.nicknameInput.setText("Renamed");
		// A save refused offline is taken on the next tap once the network is back.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is kept so it can be restored after the offline attempt.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// Menu item 100 is clicked as the save action on both edit screens. Offline, it must only
		// show the network toast and leave the screen open.
		shadowOf(nick).clickMenuItem(100);
		assertEquals("网络异常，点击重试", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		shadowOf(nick).clickMenuItem(100);
		Jobs.idleUntil(nick::isFinishing, "the nickname");
		returnResult(profile, sent, nick);
		assertEquals("Renamed", text(profile.getWindow().getDecorView(), R.id.tv_nickname));

		profile.findViewById(R.id.rl_gender).performClick();
		sent = Jobs.nextStarted(profile);
		ChangeGender gender = Robolectric.buildActivity(ChangeGender.class, sent).setup().get();
		// The right-hand choice is the gender the server must then store as 0.
		gender.findViewById(R.id.rl_select_right).performClick();
		shadowOf(gender).clickMenuItem(100);
		Jobs.idleUntil(gender::isFinishing, "the gender");
		returnResult(profile, sent, gender);
		assertEquals("女", text(profile.getWindow().getDecorView(), R.id.tv_gender));
		assertEquals("Renamed", ServerState.user(mall.server, 1001).getString("nickname"));
		assertEquals(0, ServerState.user(mall.server, 1001).getInt("gender"));

		// The avatar: gallery pick (answered as the system would), crop, upload.
		profile.findViewById(R.id.rl_change_face).performClick();
		profile.findViewById(R.id.btn_pic_from_album).performClick();
		// A 300 x 200 red PNG in the cache dir stands for the picked photo. The gallery's start is
		// answered with its file URI, as the system picker would.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(Color.RED);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(Jobs.nextStarted(profile), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		sent = Jobs.nextStarted(profile);
		CropImage crop = Robolectric.buildActivity(CropImage.class, sent).setup().get();
		// Confirm does nothing until the crop window is laid out.
		Jobs.idleUntil(() -> crop.findViewById(R.id.btn_crop_confirm).performClick() && crop.isFinishing(), "the crop");
		returnResult(profile, sent, crop);
		// The uploaded face URL must point into the server's up/ folder. Its bytes are then
		// compared with the cropped file the profile kept in photoPath.
		Jobs.idleUntil(() -> AccountManager.getInstance().getUserInfo().getFace().startsWith(mall.server.baseUrl() + "up/"),
				"the avatar upload");
		try (InputStream in = new URL(AccountManager.getInstance().getUserInfo().getFace()).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(profile.photoPath).toPath()), in.readAllBytes());
		}
	}

	@Test
	public void logoutFromTheProfileClearsTheAccountAndTheTabShowsLoginAgain() {
		Jobs.logIn();
		Plaza plaza = openPlaza();
		MyProfileSelf profile = openProfile(plaza);
		// Plaza's session sync has answered, as it would before a user's tap.
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ApiHttpClient.getInstance().getThreadPool();
		// When the completed count equals the task count, no request is queued or running, so the
		// logout below cannot overlap Plaza's session sync.
		Jobs.idleUntil(() -> requests.getCompletedTaskCount() == requests.getTaskCount(), "Plaza's requests");
		profile.findViewById(R.id.rl_exit).performClick();
		Dialog exit = ShadowDialog.getLatestDialog();
		// Confirms the exit in the dialog that the rl_exit row opened.
		exit.findViewById(R.id.layout_exit_account).performClick();
		Login login = Jobs.follow(profile);
		assertTrue(login.getIntent().getBooleanExtra("exit", false));
		// The server-side logout and the local cleanup finish after Login opens, so both are
		// awaited before the cookie, the login flag and the stored uid are checked.
		Jobs.idleUntil(() -> !ServerState.loggedIn(mall.server, 1001), "the server's logout");
		Jobs.idleUntil(() -> new UserDao(RuntimeEnvironment.getApplication()).getUser(1001) == null
				&& AccountManager.getInstance().getUserInfo() == null, "the cleanup");
		assertNull(new CookieDao(RuntimeEnvironment.getApplication()).getCookie());
		assertFalse(AccountManager.getInstance().isLoggedIn());
		assertEquals(-1, PreferenceHelper.getInt("key_uid", -1));
		assertTrue(plaza.isFinishing());
		// A fresh Plaza is opened because the old one is finishing.
		PersonalCenterFragment tab = personalTab(openPlaza());
		assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.rl_unlogin).getVisibility());
		// Logged out, the profile's entry asks for a login instead of opening the profile.
		tab.getView().findViewById(R.id.rl_message).performClick();
		assertTrue(tab.unloginDialog.isShowing());
		// Later requests carry no cookie: the HTTP client keeps none of its own either.
		assertTrue(((DefaultHttpClient) ApiHttpClient.getInstance().getHttpClient()).getCookieStore().getCookies().isEmpty());
	}

	@Test
	public void submitRealNameStoresTheNameInTheProfile() throws Exception {
		Jobs.logIn();
		boolean[] done = new boolean[1];
		// Every callback but onData is left empty, so any failure shows only as the wait timing
		// out.
		AccountManager.getInstance().submitRealName("张三", "11010519491231002X", new IdentityEditHandler() {
			@Override
			public void onData() {
				done[0] = true;
			}

			@Override
			public void onUnauthorized() {
			}

			@Override
			public void onCodeFour() {
			}

			@Override
			public void onForbidden() {
			}

			@Override
			public void onOtherError() {
			}

			@Override
			public void onNoNetwork() {
			}

			@Override
			public void onToast(String toast) {
			}
		});
		Jobs.idleUntil(() -> done[0], "the real name");
		// The real name must be stored on the server under truename for user 1001.
		assertEquals("张三", ServerState.user(mall.server, 1001).getString("truename"));
	}

	@Test
	public void loggingOutWhileTheBeansAndAdsLoadLeavesNoUser() {
		Jobs.logIn();
		ThreadPoolExecutor requests = (ThreadPoolExecutor) ApiHttpClient.getInstance().getThreadPool();
		// The login's requests are drained first, so only the beans request is in flight when
		// logout runs. Its late reply must not bring the user back into the local store.
		Jobs.idleUntil(() -> requests.getCompletedTaskCount() == requests.getTaskCount(), "the login's requests");
		AccountManager.getInstance().refreshJinDou();
		AccountManager.getInstance().logout();
		Jobs.idleUntil(() -> requests.getCompletedTaskCount() == requests.getTaskCount(), "the beans' reply");
		Jobs.idleUntil(() -> new UserDao(RuntimeEnvironment.getApplication()).getUser(1001) == null, "the cleanup");
		assertFalse(AccountManager.getInstance().isLoggedIn());
	}
}
