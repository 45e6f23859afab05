/*
 * Drives the in-app web screen reached from Plaza's personal tab and checks what each action sent
 * through the page's JavaScript interface does. setUp starts a MallServer through Jobs, builds
 * Plaza, taps the personal menu and then the common-question row, and follows the Browser that
 * this starts. It then takes the object registered on the WebView under "JavaInterface". The tests
 * call kangxihui_invoke on that object directly, as the page script would, and check the screens,
 * toasts and server records that result. tearDown stops the server so that the next test starts
 * with a new one.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.util.JavascriptBridge;

import mallstub.MallServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private MallServer server;
	private Plaza plaza;
	private Browser browser;
	private JavascriptBridge bridge;

	@Before
	public void setUp() {
		server = Jobs.startServer();
		plaza = Robolectric.buildActivity(Plaza.class,
				new Intent(RuntimeEnvironment.getApplication(), Plaza.class)).setup().get();
		// The personal tab must be showing before its common-question row can be clicked; that
		// click starts Browser, which Jobs.follow then builds.
		plaza.findViewById(R.id.layout_menu_personal).performClick();
		plaza.findViewById(R.id.rl_common_question).performClick();
		browser = Jobs.follow(plaza);
		// The bridge is fetched by the same name the page script uses, so each call below reaches
		// the object the page itself would reach.
		bridge = (JavascriptBridge) shadowOf(browser.webView).getJavascriptInterface("JavaInterface");
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	/**
	 * The share action's title and content travel Base64-encoded inside its JSON, so the text is
	 * encoded from its UTF-8 bytes before the payload is built.
	 */
	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	@Test
	public void faqLoadsAndThePageActionsOpenTheirScreens() throws Exception {
		String url = server.baseUrl() + "static/qa.html";
		// The FAQ page must come from the server's static path and be shown through the app's own
		// WebViewClient.
		assertEquals(url, shadowOf(browser.webView).getLastLoadedUrl());
		assertTrue(shadowOf(browser.webView).getWebViewClient() instanceof BrowserWebViewClient);
		// The page is fetched again over HTTP to show that the server sends it as UTF-8 HTML and
		// that its script calls the bridge by this name.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals("text/html; charset=utf-8", page.getContentType());
		assertTrue(new String(page.getInputStream().readAllBytes(), "UTF-8").contains("JavaInterface.kangxihui_invoke"));

		// Each action passes an empty third argument. Jobs.nextStarted takes the next intent the
		// screen started, so each check must follow its own call in this order.
		bridge.kangxihui_invoke("web", "{\"name\":\"常见问题\",\"url\":\"" + url + "\"}", "");
		assertEquals(url, Jobs.nextStarted(browser).getStringExtra("url"));
		bridge.kangxihui_invoke("detail", "{\"product_id\":2,\"shop_id\":1,\"activities_id\":1}", "");
		Intent detail = Jobs.nextStarted(browser);
		assertEquals(FragmentProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("productId", 0));
		bridge.kangxihui_invoke("list", "{\"name\":\"Fresh fruit\",\"activities_id\":1}", "");
		assertEquals(1, Jobs.nextStarted(browser).getIntExtra("brandId", 0));

		// The picture field is left empty. Tapping a share target whose app is missing gives a
		// toast instead of leaving the screen.
		bridge.kangxihui_invoke("share", "{\"title\":\"" + b64("苹果") + "\",\"content\":\"" + b64("新鲜")
				+ "\",\"pic\":\"\",\"url\":\"" + url + "\"}", "");
		assertTrue(browser.sharePanel.isShowing());
		browser.findViewById(R.id.layout_wechat).performClick();
		assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

		// The category action carries an empty object. It moves Plaza to page index 1 and closes
		// Browser, and the page switch is only awaited, not immediate.
		bridge.kangxihui_invoke("category", "{}", "");
		Jobs.idleUntil(() -> plaza.viewPager.getCurrentItem() == 1, "the category tab");
		assertTrue(browser.isFinishing());
	}

	@Test
	public void unknownActionDoesNothing() {
		// Even with a URL in its payload, an unrecognised action must start nothing, toast nothing
		// and leave the screen open. The main looper is idled first so that any posted work has
		// already run.
		bridge.kangxihui_invoke("unknown", "{\"url\":\"http://a/\"}", "");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(browser).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(browser.isFinishing());
	}

	@Test
	public void cartAndCouponActionsNeedTheUser() throws Exception {
		// Before login, both actions are refused locally with the same toast, and the server's
		// cart for user 1001 stays empty.
		bridge.kangxihui_invoke("addtocart", "{\"shop_id\":1,\"product_id\":1,\"num\":2}", "");
		assertEquals("请先登陆后操作", ShadowToast.getTextOfLatestToast());
		// The toast record is cleared so that the next assertion proves getcoupon raised its own
		// toast and is not reading the one left by addtocart.
		ShadowToast.reset();
		bridge.kangxihui_invoke("getcoupon", "{\"id\":1}", "");
		assertEquals("请先登陆后操作", ShadowToast.getTextOfLatestToast());
		assertEquals(0, server.list(1001, "cart").length());

		Jobs.logIn();
		// After login, the same payload is sent. The server's first cart row must carry num 2, the
		// quantity given in the JSON.
		bridge.kangxihui_invoke("addtocart", "{\"shop_id\":1,\"product_id\":1,\"num\":2}", "");
		Jobs.idleUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()), "the cart reply");
		assertEquals(2, server.list(1001, "cart").getJSONObject(0).getInt("num"));

		bridge.kangxihui_invoke("getcoupon", "{\"id\":1}", "");
		// A loading dialog is open while the claim is in flight. Its message is read first, and
		// the result toast is checked only after the dialog closes.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("优惠券领取中", ((TextView) loading.findViewById(R.id.tv_message)).getText().toString());
		Jobs.idleUntil(() -> !loading.isShowing(), "the claim reply");
		assertEquals("领取成功：5 off orders over 50", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.list(1001, "coupons").getJSONObject(0).getInt("coupon_id"));
	}
}
