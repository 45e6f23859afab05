/*
 * Robolectric tests of the screens reached from the personal-centre tab: coupons, favourites,
 * viewing history and after-sales requests. Each test gets its own MallServer from setUp, stopped
 * again in tearDown. The tests check both what the screens show and the per-user lists the server
 * keeps, read through server.list. Product detail visits come first, because those visits create
 * the favourites and history that the list screens then read. The after-sales tests build a
 * signed-for order with helpers from OrderTest and ShoppingCartTest, then drive the request
 * screens and their photo panel.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zl.smartmall.library.po.ApplyExchangeHistoryInfo;
import com.zl.smartmall.library.po.PictureInfo;
import com.zl.smartmall.library.po.ProductCollectionInfo;
import com.zl.smartmall.library.po.ProductTrackInfo;
import com.zl.smartmall.library.util.PreferenceHelper;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {
	private MallServer server;

	@Before
	public void setUp() {
		server = Jobs.startServer();
	}

	/** Opens a product's detail as a product tap does and waits for it; optionally taps its favourite. */
	static FragmentProductDetailActivity detail(int productId, boolean favourite) {
		// The intent carries the same extras as a product tap. The shop id is fixed at 1 for every
		// product opened here.
		FragmentProductDetailActivity detail = Robolectric.buildActivity(FragmentProductDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FragmentProductDetailActivity.class)
						.putExtra("productId", productId).putExtra("shopId", 1)).setup().get();
		// Once productInfo is set the product has loaded, so the favourite tap below acts on a
		// loaded product.
		Jobs.idleUntil(() -> detail.productInfo != null, "the detail");
		if (favourite) {
			detail.findViewById(R.id.layout_collect).performClick();
			// The favourite is confirmed through its per-product preference key, for example
			// key_product_collect_3 for product 3.
			Jobs.idleUntil(() -> PreferenceHelper.getBoolean("key_product_collect_" + productId, false), "the favourite");
		}
		return detail;
	}

	/** Taps an entry of Plaza's personal-centre tab and starts the screen it opens. */
	static <T extends Activity> T openFromPersonalCenter(int entry) {
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
		// The personal tab has to be selected before the entry inside it is tapped.
		plaza.findViewById(R.id.layout_menu_personal).performClick();
		plaza.findViewById(entry).performClick();
		return Jobs.follow(plaza);
	}

	private static FragmentCoupon3 coupons() {
		CouponActivity2 screen = openFromPersonalCenter(R.id.rl_discovery_coupon);
		return (FragmentCoupon3) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_coupon);
	}

	static int couponRows(FragmentCoupon3 coupons) {
		// The coupon ListView sits inside a PullToRefreshBase. Header views are subtracted so only
		// coupons are counted: four items with one header give three rows.
		ListView list = (ListView) ((PullToRefreshBase<?>) coupons.getView().findViewById(R.id.lv_coupon)).getRefreshableView();
		return list.getCount() - list.getHeaderViewsCount();
	}

	private static void redeem(FragmentCoupon3 coupons, String code) {
		((EditText) coupons.getView().findViewById(R.id.et_coupon_code)).setText(code);
		coupons.getView().findViewById(R.id.btn_exchange).performClick();
	}

	@Test
	public void couponsAreListedAndACodeAddsItsCoupon() throws Exception {
		Jobs.logIn();
		// Claiming product 1's coupon on the detail screen means the coupon list starts with one
		// row.
		detail(1, false).findViewById(R.id.iv_coupon).performClick();
		// Every logged-in test here reads the server's lists under user id 1001.
		Jobs.idleUntil(() -> server.list(1001, "coupons").length() == 1, "the claim");
		FragmentCoupon3 coupons = coupons();
		Jobs.idleUntil(() -> couponRows(coupons) == 1, "the coupon list");
		// The coupon count is kept in the key_coupon_num preference as well as in the list.
		assertEquals(1, PreferenceHelper.getInt("key_coupon_num", 0));
		redeem(coupons, "FRUIT2024");
		Jobs.idleUntil(() -> couponRows(coupons) == 2, "the redeemed coupon");
		assertEquals("兑换成功：15 off orders over 100", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The claimed coupon is first in the server list, so the redeemed one is second, with
		// coupon_id 2.
		assertEquals(2, server.list(1001, "coupons").getJSONObject(1).getInt("coupon_id"));
	}

	@Test
	public void wrongOrSpentCodeShowsTheServersMessageAndAddsNothing() throws Exception {
		Jobs.logIn();
		FragmentCoupon3 coupons = coupons();
		redeem(coupons, "NOSUCHCODE");
		// An unknown code is refused with the server's message, and the list stays empty.
		Jobs.idleUntil(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
		redeem(coupons, "WELCOME5");
		Jobs.idleUntil(() -> couponRows(coupons) == 1, "the redeemed coupon");
		// Redeeming the same code a second time is refused. The row count and the server list both
		// stay at one.
		redeem(coupons, "WELCOME5");
		Jobs.idleUntil(() -> "该兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()), "the spent code");
		assertEquals(1, couponRows(coupons));
		assertEquals(1, server.list(1001, "coupons").length());
	}

	@Test
	public void favouritesSavedOnTheDetailAreListedPagedRefreshedAndOpen() {
		Jobs.logIn();
		// Favourites are saved in the order 1, 3, 5.
		detail(1, true);
		detail(3, true);
		detail(5, true);
		ProductCollection collection = openFromPersonalCenter(R.id.rl_discovery_collection);
		PullToRefreshGridView pull = (PullToRefreshGridView) collection.findViewById(R.id.gv_product);
		AdapterView<?> grid = pull.getRefreshableView();
		Jobs.idleUntil(() -> grid.getCount() == 3, "the first page");
		// The list is newest first, so product 5 is at position 0.
		assertEquals(5, ((ProductCollectionInfo) grid.getItemAtPosition(0)).getProductId());
		// A favourite added after the screen opened shows up only after the pull refresh below.
		detail(2, true);
		pull.setRefreshing();
		Jobs.idleUntil(() -> ((ProductCollectionInfo) grid.getItemAtPosition(0)).getProductId() == 2, "the refresh");
		// The footer refresh loads the next page after the refreshed first page.
		collection.onFooterViewRefresh();
		Jobs.idleUntil(() -> grid.getCount() == 5, "the next page");
		// Position 2 holding product 3 matches the newest-first order 2, 5, 3.
		assertEquals(3, ((ProductCollectionInfo) grid.getItemAtPosition(2)).getProductId());
		// Position 1 is product 5. The started intent carries the product id and the shop id from
		// that list entry.
		grid.performItemClick(null, 1, 1);
		Intent next = Jobs.nextStarted(collection);
		assertEquals(FragmentProductDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(5, next.getIntExtra("productId", 0));
		assertEquals(2, next.getIntExtra("shopId", 0));
	}

	@Test
	public void historyShowsTheViewedProductsNewestFirst() {
		// Viewing a product records it in the history without any login.
		detail(2, false);
		detail(4, false);
		detail(1, false);
		ProductTrackActivity history = openFromPersonalCenter(R.id.rl_discovery_scanhistory);
		AdapterView<?> grid = ((PullToRefreshGridView) history.findViewById(R.id.gv_product)).getRefreshableView();
		// Only the first three positions are checked, so the wait asks for at least three rows.
		Jobs.idleUntil(() -> grid.getCount() >= 3, "the history");
		int[] ids = new int[3];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((ProductTrackInfo) grid.getItemAtPosition(i)).getProductid();
		}
		// The visits were 2, 4, 1, so newest first they read back as 1, 4, 2.
		assertEquals("[1, 4, 2]", Arrays.toString(ids));
	}

	/** An order of apples (6.50) made from Plaza's cart and signed for, its detail showing the after-sales entry. */
	private OrderDetail signedOrder() throws Exception {
		// The order total of 6.50 comes from the single cart item added below.
		OrderTest.logIn();
		OrderTest.addresses("甲");
		ShoppingCartTest.add(1, 2, 1);
		OrderDetail detail = OrderTest.submit(OrderTest.checkout("6.50", 1));
		// The stand-in never delivers: the order is marked signed for as the shop's side would.
		JSONArray orders = server.list(1001, "orders");
		// The status change is made to the server's own order list under that array's lock.
		synchronized (orders) {
			orders.getJSONObject(0).put("status", 4);
		}
		// The detail is reloaded so it reads the changed status. The after-sales button becomes
		// visible only after this reload.
		detail.onLoadingCoverRefresh();
		Jobs.idleUntil(() -> detail.findViewById(R.id.btn_apply_exchange).getVisibility() == View.VISIBLE, "the entry");
		return detail;
	}

	/** Adds a 64x48 photo through the photo panel's camera entry. */
	private static void takePhoto(ApplyExchange exchange) throws Exception {
		exchange.findViewById(R.id.layout_add_photo).performClick();
		((ViewGroup) ((ViewGroup) exchange.findViewById(R.id.select_pic_ll)).getChildAt(0)).getChildAt(1).performClick();
		Intent camera = Jobs.nextStarted(exchange);
		// The app names the photo file in the camera intent's "output" extra. The test writes a
		// real JPEG there because no camera runs in the test.
		Uri photo = camera.getParcelableExtra("output");
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
		// The result carries no data, so the app has to pick the photo up from the output file it
		// chose.
		shadowOf(exchange).receiveResult(camera, Activity.RESULT_OK, null);
	}

	@Test
	public void afterSalesRequestsWithACameraPhotoShowInTheOrdersHistory() throws Exception {
		OrderDetail detail = signedOrder();
		// sent[0] is read after OrderTest.open and is given back, together with the finished
		// screen, through giveBack.
		Intent[] sent = new Intent[1];
		ApplyExchange first = OrderTest.open(detail, R.id.btn_apply_exchange, sent);
		((EditText) first.findViewById(R.id.et_reason)).setText("Bruised");
		first.findViewById(R.id.btn_submit).performClick();
		Jobs.idleUntil(first::isFinishing, "the request");
		DeliveryAddressTest.giveBack(detail, sent[0], first);
		// Once a request exists, the detail shows the history entry, and the same button id opens
		// the history screen.
		Jobs.idleUntil(() -> OrderTest.withText(detail, "售后记录") != null, "the entry to the history");

		FragmentApplyExchangeHistoryActivity screen = OrderTest.open(detail, R.id.btn_apply_exchange, sent);
		FragmentApplyExchangeHistory history = (FragmentApplyExchangeHistory) screen.getSupportFragmentManager()
				.findFragmentByTag("apply_exchange_history");
		// The history fragment is looked up by its tag, not by its container id.
		Jobs.idleUntil(() -> history.adapter.getCount() == 1, "the history");
		ApplyExchange again = OrderTest.open(screen, R.id.tv_continue_service, sent);
		((EditText) again.findViewById(R.id.et_reason)).setText("Wrong size");
		takePhoto(again);
		again.findViewById(R.id.btn_submit).performClick();
		Jobs.idleUntil(again::isFinishing, "the request with its photo");
		DeliveryAddressTest.giveBack(screen, sent[0], again);
		Jobs.idleUntil(() -> history.adapter.getCount() == 2, "both requests");
		assertTrue(OrderTest.withText(screen, "申请说明：Wrong size") != null);
		// Item 0 is the newer request, the one with the photo. Its picture URL sits under the
		// server's up/ path, and its width matches the 64-pixel photo.
		PictureInfo picture = (PictureInfo) ((ApplyExchangeHistoryInfo) history.adapter.getItem(0)).getPictures().get(0);
		assertTrue(picture.getUrl().startsWith(server.baseUrl() + "up/"));
		assertEquals(64, picture.getWidth());
		// Afterwards the order's first product records a returns count of 1.
		assertEquals(1, server.list(1001, "orders").getJSONObject(0).getJSONArray("products").getJSONObject(0).getInt("returns"));
	}

	@Test
	public void anAfterSalesRequestWithAPhotoAndNoReasonIsRefusedAndTheRetrySubmitsThePhotoOnce() throws Exception {
		ApplyExchange exchange = OrderTest.open(signedOrder(), R.id.btn_apply_exchange, new Intent[1]);
		takePhoto(exchange);
		exchange.findViewById(R.id.btn_submit).performClick();
		// A request with a photo but no reason is refused on the device, so nothing reaches the
		// server.
		Jobs.idleUntil(() -> "请输入退换货原因".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
		assertEquals(0, server.list(1001, "returns").length());
		((EditText) exchange.findViewById(R.id.et_reason)).setText("Bruised");
		exchange.findViewById(R.id.btn_submit).performClick();
		Jobs.idleUntil(exchange::isFinishing, "the request");
		// After the retry, the stored request holds exactly one picture.
		assertEquals(1, server.list(1001, "returns").getJSONObject(0).getJSONArray("pics").length());
	}

	@Test
	public void aTappedProductIsLeftOutOfTheRequestAndASecondTapTakesItBack() throws Exception {
		ApplyExchange exchange = OrderTest.open(signedOrder(), R.id.btn_apply_exchange, new Intent[1]);
		((EditText) exchange.findViewById(R.id.et_reason)).setText("Bruised");
		// The first tap deselects the only product, so the submit below is refused with a toast
		// and the screen stays open.
		exchange.findViewById(R.id.layout_apply_exchange_item).performClick();
		exchange.findViewById(R.id.btn_submit).performClick();
		assertEquals("请勾选需要退换货的商品", ShadowToast.getTextOfLatestToast());
		// The second tap selects the product again, and the request then carries only that
		// product's id.
		exchange.findViewById(R.id.layout_apply_exchange_item).performClick();
		exchange.findViewById(R.id.btn_submit).performClick();
		Jobs.idleUntil(exchange::isFinishing, "the request");
		assertEquals("[2]", server.list(1001, "returns").getJSONObject(0).getJSONArray("product_ids").toString());
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}
}
