/*
 * Runs checkout end to end for the logged-in user 1001. Helpers add addresses and cart lines, open
 * the confirmation from Plaza's cart tab and submit it; the tests then read the orders, coupons,
 * cart and user records that the MallServer keeps. Screens opened for a result are built by hand:
 * open taps a view and builds the started activity, and leave sends its result back through
 * DeliveryAddressTest.giveBack. A choice reaches the confirmation only after leave has run. setUp
 * logs in and drains every start the login made, so the screens a test follows are only the ones
 * that test starts.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.service.SynchroCouponService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.OrderDetailInfo;
import com.zl.smartmall.library.po.ProductEvaluationInfo;
import com.zl.smartmall.library.response.EvaluationContentUploadHandler;
import com.zl.smartmall.library.response.EvaluationImageUploadHandler;

import mallstub.MallServer;
import mallstub.ServerState;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Checkout from Plaza's cart tab against the stand-in server: the confirmation's choices, the
 * submitted orders, My orders, cancelling, paying through the stand-ins and commenting. Products 1
 * to 4 (12.80, 6.50, 9.90, 18.00) are the fruit shop's, 5 (crackers, 4.50) the snack shop's;
 * postage is 8 below 99, once per checkout; coupon 1 (claimed on product 1's detail) takes 5 off a
 * checkout of 50 or more that holds product 1.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/**
	 * A new server for each test, so its records hold nothing from an earlier test.
	 */
	private MallServer server;

	@Before
	public void setUp() {
		server = Jobs.startServer();
		logIn();
	}

	/** Logs in; the login opens Plaza: the screens a test follows are the ones started after it. */
	static void logIn() {
		Jobs.logIn();
		// The loop body is empty on purpose: the condition itself removes each start queued on the
		// application until none is left, including the Plaza opened by the login.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	/** Adds addresses through SetupAddress as the personal centre's address manager does; the last is the default. */
	static void addresses(String... receivers) {
		// Uses the personal-centre manager and DeliveryAddressTest.add. Because each add takes the
		// default flag, the last receiver given becomes the default.
		DeliveryAddressManager manager = DeliveryAddressTest.open(DeliveryAddressTest.fromPersonalCentre());
		for (String receiver : receivers) {
			DeliveryAddressTest.add(manager, receiver);
		}
	}

	/** Checks out all of the cart (its total and count as given) from Plaza's cart tab. */
	static OrderConfirmation checkout(String total, int count) {
		// ShoppingCartTest.shows first asserts the cart tab's total and counts. The confirmation
		// counts as ready only once its orderInfo has loaded.
		ShoppingCartFragment cart = ShoppingCartTest.cartTab();
		ShoppingCartTest.shows(cart, total, count, String.valueOf(count));
		cart.getActivity().findViewById(R.id.btn_order).performClick();
		OrderConfirmation order = Jobs.follow(cart.getActivity());
		Jobs.idleUntil(() -> order.orderInfo != null, "the order");
		return order;
	}

	/**
	 * Used when the whole cart belongs to one shop, so the submit leads straight to OrderDetail; a
	 * cart spanning two shops opens OrderConfirmationSplit instead.
	 */
	static OrderDetail submit(OrderConfirmation order) {
		order.findViewById(R.id.btn_submit).performClick();
		OrderDetail detail = Jobs.follow(order);
		Jobs.idleUntil(() -> detail.orderDetail != null, "the order's detail");
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The view of the screen showing the text. */
	static View withText(Activity activity, String text) {
		// Returns the view ProductDetailTest.find locates under the decor view whose text exactly
		// equals the given text, so labels are matched in full.
		return ProductDetailTest.find(activity.getWindow().getDecorView(),
				v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
	}

	/** Taps the view and starts the screen it opens for a result; its result goes back on leaving. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Activity from, int id, Intent[] sent) throws Exception {
		// sent is an out parameter: the caller keeps the started intent so that leave can answer
		// it. The unchecked cast holds only if T is the class the tap actually starts.
		from.findViewById(id).performClick();
		sent[0] = Jobs.nextStarted(from);
		Class<T> cls = (Class<T>) Class.forName(sent[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, sent[0]).setup().get();
	}

	/** Leaves the screen by its home button unless it closed itself; its result goes back to the caller. */
	private static void leave(Activity caller, Intent sent, Activity callee) {
		// Some screens close themselves when confirmed. The home item is clicked only on the ones
		// still open, so that none is finished twice.
		if (!callee.isFinishing()) {
			shadowOf(callee).clickMenuItem(android.R.id.home);
		}
		DeliveryAddressTest.giveBack(caller, sent, callee);
	}

	/** Claims coupon 1 on product 1's detail. */
	private void claimCoupon() {
		// The coupon icon on product 1's detail claims coupon 1. The wait ends when the server
		// lists exactly one coupon for the user.
		PersonalCenterTest.detail(1, false).findViewById(R.id.iv_coupon).performClick();
		Jobs.idleUntil(() -> server.list(1001, "coupons").length() == 1, "the claimed coupon");
	}

	/** Chooses the claimed coupon on the confirmation and waits for its total less the coupon. */
	private static void chooseCoupon(OrderConfirmation order, String total) throws Exception {
		Intent[] sent = new Intent[1];
		CouponActivity coupons = open(order, R.id.layout_my_coupon, sent);
		// The first fragment of CouponActivity is the tab of coupons that can be used.
		FragmentCoupon3 usable = (FragmentCoupon3) coupons.getSupportFragmentManager().getFragments().get(0);
		// Both tabs store what they load; the list may show the coupon twice.
		Jobs.idleUntil(() -> PersonalCenterTest.couponRows(usable) > 0, "the usable coupon");
		ListView list = (ListView) ((PullToRefreshBase<?>) usable.getView().findViewById(R.id.lv_coupon)).getRefreshableView();
		// The first row after the list's headers is selected, since the list may hold the same
		// coupon twice. Confirming then makes it the order's coupon.
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.iv_counpon_available_select).performClick();
		usable.getView().findViewById(R.id.btn_confirm).performClick();
		leave(order, sent[0], coupons);
		// Choosing a coupon reloads the order, so the sum is waited on rather than read at once.
		Jobs.idleUntil(() -> text(order, R.id.tv_sum_price).equals(total), "the total less the coupon");
		assertEquals("已使用1张优惠券, 抵￥5.00元", text(order, R.id.tv_coupon));
	}

	@Test
	public void theConfirmationsChoicesComeBackIntoTheOrderAndItsTotals() throws Exception {
		claimCoupon();
		addresses("甲", "乙");
		ShoppingCartTest.add(1, 1, 3);
		ShoppingCartTest.add(1, 4, 1);
		// Three of product 1 and one of product 4: 3 × 12.80 + 18.00 = 56.40 over 4 items. Postage
		// of 8 applies below 99, so the confirmation's sum is 64.40.
		OrderConfirmation order = checkout("56.40", 4);
		assertEquals("收货人：乙", text(order, R.id.tv_receiver_name));
		assertEquals("￥64.40", text(order, R.id.tv_sum_price));
		Intent[] sent = new Intent[1];

		// The coupon comes first: the order reloaded with it has the default address, pay and delivery again.
		chooseCoupon(order, "￥59.40");

		// The address chosen on the manager opened from the confirmation must come back as the
		// order's receiver and replace the default.
		DeliveryAddressManager manager = open(order, R.id.layout_consignee_info, sent);
		Jobs.idleUntil(() -> manager.addresses.size() == 2, "the addresses");
		DeliveryAddressTest.row(manager, "甲").findViewById(R.id.rl_left).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_use_current_address).performClick();
		leave(order, sent[0], manager);
		assertEquals("收货人：甲", text(order, R.id.tv_receiver_name));

		// Both the pay way and the delivery time are chosen by their visible labels. The server
		// later records the pay way as pay_type 2.
		PayDelivery payDelivery = open(order, R.id.layout_delivery_way, sent);
		withText(payDelivery, "微信支付").performClick();
		withText(payDelivery, "只双休日送货").performClick();
		leave(order, sent[0], payDelivery);
		assertEquals("微信支付", text(order, R.id.tv_pay_way));

		// The invoice's kind and category are chosen by label and the head is typed. Its OK button
		// closes the screen, so leave only hands back the result.
		SetupInvoice invoice = open(order, R.id.layout_invoice, sent);
		withText(invoice, "单位").performClick();
		withText(invoice, "食品").performClick();
		((EditText) invoice.findViewById(R.id.et_invoice_head)).setText("Brivetra Ltd");
		invoice.findViewById(R.id.btn_ok).performClick();
		leave(order, sent[0], invoice);
		assertEquals("Brivetra Ltd", text(order, R.id.tv_invoice_head));

		// Remarks has no confirm button here; leave closes it with the home item, and that is how
		// the note goes back.
		Remarks remarks = open(order, R.id.layout_remarks, sent);
		((EditText) remarks.findViewById(R.id.et_remarks)).setText("Ring twice");
		leave(order, sent[0], remarks);

		String sn = submit(order).orderSn;
		// Submitting must start SynchroCouponService; after that, the server's first order should
		// hold every choice made on the confirmation.
		Jobs.startedService(SynchroCouponService.class);
		JSONObject made = server.list(1001, "orders").getJSONObject(0);
		assertEquals(sn, made.getString("sn"));
		assertEquals("甲", made.getJSONObject("address").getString("receiver"));
		assertEquals(2, made.getInt("pay_type"));
		assertEquals("只双休日送货", made.getString("express_habit"));
		assertEquals("{\"invoice_name\":\"Brivetra Ltd\",\"invoice_type\":\"食品\"}", made.getJSONObject("invoice").toString());
		assertEquals("Ring twice", made.getString("notes"));
		// 56.40 of goods + 8 postage − 5 coupon = 59.40. The coupon's status becomes 1, and the
		// cart is emptied.
		assertEquals(59.4, made.getDouble("money"), 0.001);
		assertEquals(1, server.list(1001, "coupons").getJSONObject(0).getInt("status"));
		assertEquals(0, server.list(1001, "cart").length());
	}

	@Test
	public void anOrderFromTheCartIsSeenInMyOrdersAndCancelled() throws Exception {
		claimCoupon();
		addresses("甲");
		ShoppingCartTest.add(1, 1, 3);
		ShoppingCartTest.add(2, 5, 3);
		// 3 × 12.80 + 3 × 4.50 = 38.40 + 13.50 = 51.90 over 6 items, which is enough for the
		// coupon's 50.
		OrderConfirmation order = checkout("51.90", 6);
		// Both shops' goods reach the coupon's 50 and pay one postage: 51.90 - 5 + 8.
		chooseCoupon(order, "￥54.90");
		order.findViewById(R.id.btn_submit).performClick();
		// One order per shop: the split screen lists both, each paid on its own detail; together they
		// charge the confirmation's sum, the fruit shop's (the most goods) with the coupon and postage.
		OrderConfirmationSplit split = Jobs.follow(order);
		LinearLayout cards = (LinearLayout) split.findViewById(R.id.layout_order);
		assertEquals(2, cards.getChildCount());
		// The fruit shop's card: 38.40 − 5 coupon + 8 postage = 41.40. Together with the snack
		// order this makes the confirmation's 54.90.
		assertEquals("￥41.40", ((TextView) cards.getChildAt(0).findViewById(R.id.tv_sum_price)).getText().toString());
		assertEquals("订单2：Snack shop", ((TextView) cards.getChildAt(1).findViewById(R.id.tv_order)).getText().toString());
		cards.getChildAt(1).findViewById(R.id.btn_pay).performClick();
		OrderDetail crackers = Jobs.follow(split);
		Jobs.idleUntil(() -> crackers.orderDetail != null, "the order's detail");
		// 3 × 4.50 = 13.50, with neither coupon nor postage.
		assertEquals("￥13.50", text(crackers, R.id.amount_to_pay));
		assertEquals(1, server.list(1001, "coupons").getJSONObject(0).getInt("status"));
		assertEquals(0, server.list(1001, "cart").length());

		// Both orders of the split checkout are listed as unpaid. The rows are read once the list
		// shows more than two children, headers included.
		MyOrders unpaid = PersonalCenterTest.openFromPersonalCenter(R.id.rl_wait_pay);
		Jobs.idleUntil(() -> unpaid.orders.size() == 2, "the unpaid orders");
		ListView list = unpaid.ordersListView.getRefreshableView();
		Jobs.idleUntil(() -> list.getChildCount() > 2, "the rows");
		assertEquals("共1件商品", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.tv_product_num)).getText().toString());
		// The second row after the headers is opened. OrderDetail is built from the intent that
		// the click started.
		list.performItemClick(list.getChildAt(list.getHeaderViewsCount() + 1), list.getHeaderViewsCount() + 1, 1);
		Intent sent = Jobs.nextStarted(unpaid);
		OrderDetail apples = Robolectric.buildActivity(OrderDetail.class, sent).setup().get();
		Jobs.idleUntil(() -> apples.orderDetail != null, "the order's detail");
		assertEquals("未支付", text(apples, R.id.tv_status));
		apples.findViewById(R.id.btn_cancel).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Jobs.idleUntil(() -> text(apples, R.id.tv_status).equals("已取消"), "the cancelled order");
		assertEquals(View.GONE, apples.findViewById(R.id.btn_cancel).getVisibility());
		// The result of leaving the detail makes the unpaid list drop the cancelled order.
		leave(unpaid, sent, apples);
		Jobs.idleUntil(() -> unpaid.orders.size() == 1, "the unpaid orders less the cancelled one");
	}

	@Test
	public void theGoldBeansTypedOnTheConfirmationLowerTheOrderAndLeaveTheUser() throws Exception {
		// The user's bean balance is set on the server before checkout, so the confirmation offers
		// beans that can be used.
		ServerState.user(server, 1001).put("gold", 250);
		addresses("甲");
		ShoppingCartTest.add(1, 1, 3);
		// 3 × 12.80 = 38.40, plus postage of 8 makes 46.40 payable.
		OrderConfirmation order = checkout("38.40", 3);
		// The personal centre may have checked the user in for beans: the order takes 120 off what they hold now.
		int held = ServerState.user(server, 1001).getInt("gold");
		((EditText) order.findViewById(R.id.tv_use_gold_count)).setText("125");
		// 125 beans typed show a deduction of 1.25, a rate of 100 beans to the yuan. The submit
		// uses 120 beans, so 1.20 comes off the order.
		order.findViewById(R.id.iv_gold_use_hint).performClick();
		assertEquals("已享抵扣：￥1.25", text(order, R.id.tv_deduction_rmb));
		((EditText) order.findViewById(R.id.tv_use_gold_count)).setText("120");
		OrderDetail detail = submit(order);
		// 46.40 − 1.20 = 45.20 is charged. The user keeps the balance read above less 120, and the
		// detail shows the deduction as negative.
		assertEquals(46.40 - 1.20, server.list(1001, "orders").getJSONObject(0).getDouble("money"), 0.001);
		assertEquals(held - 120, ServerState.user(server, 1001).getInt("gold"));
		assertEquals("￥-1.20", text(detail, R.id.tv_deduction_rmb));
	}

	@Test
	public void withoutAnAddressTheScreenRefusesTheOrderAndSendsNothing() {
		ShoppingCartTest.add(1, 2, 1);
		// One of product 2 at 6.50. The user has no address yet, so the screen shows its hint to
		// set up a receiver.
		OrderConfirmation order = checkout("6.50", 1);
		assertEquals(View.VISIBLE, order.findViewById(R.id.tv_setup_receiver_info_hint).getVisibility());
		order.findViewById(R.id.btn_submit).performClick();
		// The submit stops on the screen with the setup_receiver_info toast. Nothing is started,
		// no order is made, and the cart keeps its line.
		assertEquals(order.getString(R.string.setup_receiver_info), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());
		assertEquals(0, server.list(1001, "orders").length());
		assertEquals(1, server.list(1001, "cart").length());
	}

	@Test
	public void payingByAlipayOrWechatLeavesTheOrderUnpaid() throws Exception {
		addresses("甲");
		ShoppingCartTest.add(1, 2, 1);
		OrderDetail detail = submit(checkout("6.50", 1));
		// The first pay button ends in a cancelled toast. The second leaves only a prepay_id on
		// the server's order, without paying it.
		detail.findViewById(R.id.btn_alipay).performClick();
		Jobs.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()), "Alipay's answer");
		detail.findViewById(R.id.btn_wechat_pay).performClick();
		Jobs.idleUntil(() -> server.list(1001, "orders").optJSONObject(0).has("prepay_id"), "WeChat's prepay request");
		// The detail is reloaded through onLoadingCoverRefresh. The wait compares object identity,
		// so it ends only when a new OrderDetailInfo replaces the one shown before.
		OrderDetailInfo shown = detail.orderDetail;
		detail.onLoadingCoverRefresh();
		Jobs.idleUntil(() -> detail.orderDetail != shown, "the reloaded detail");
		assertEquals("未支付", text(detail, R.id.tv_status));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_alipay).getVisibility());
		// After both attempts the order is still unpaid: status 0 on the server, and the first pay
		// button still shown.
		assertEquals(0, server.list(1001, "orders").getJSONObject(0).getInt("status"));
	}

	@Test
	public void aCommentWithAPictureOnAnOrderedProductJoinsItsComments() throws Exception {
		addresses("甲");
		ShoppingCartTest.add(1, 2, 1);
		String sn = submit(checkout("6.50", 1)).orderSn;
		// A 40 × 30 PNG is written to a temporary file and uploaded against product 2. The
		// returned URL is then used in the comment.
		File png = File.createTempFile("comment", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
					.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		String[] image = new String[1];
		// Only the success callback records anything, so a failed upload shows up only as the wait
		// below running out.
		MallApi2.getInstance().uploadImageWithId(2, png.getPath(), new EvaluationImageUploadHandler() {
			@Override public void onEvaluationImageUploaded(int width, int height, String url) { image[0] = url; }
			@Override public void onUnauthorized() { }
			@Override public void onCodeFour() { }
			@Override public void onForbidden() { }
			@Override public void onOtherError() { }
			@Override public void onNoNetwork() { }
			@Override public void onToast(String toast) { }
		});
		Jobs.idleUntil(() -> image[0] != null, "the uploaded picture");
		boolean[] posted = new boolean[1];
		// The comment is posted for the submitted order's sn and product 2, with the uploaded
		// picture's URL.
		MallApi2.getInstance().postComment(sn, 2, "Ripe and sweet", image[0], new EvaluationContentUploadHandler() {
			@Override public void onContentUploaded() { posted[0] = true; }
			@Override public void onUnauthorized() { }
			@Override public void onCodeFour() { }
			@Override public void onForbidden() { }
			@Override public void onOtherError() { }
			@Override public void onNoNetwork() { }
			@Override public void onToast(String toast) { }
		});
		Jobs.idleUntil(() -> posted[0], "the comment");
		FragmentProductDetailActivity detail = PersonalCenterTest.detail(2, false);
		// Product 2's detail must list the new comment first, and its picture must report the
		// uploaded width of 40.
		ProductEvaluationInfo comment = detail.productInfo.getEvaluations().get(0);
		assertEquals("Ripe and sweet", comment.getCommentContent());
		assertEquals(40, comment.getPictures().get(0).getWidth());
		// Its one picture shows, on the detail and in the comments tab.
		AbstractHolderAdapter shown = ReflectionHelpers.getField(
				detail.getSupportFragmentManager().findFragmentById(R.id.header), "commentAdapter");
		// The comments tab is the ProductEvaluationFragment among the child fragments of the
		// footer's pager fragment.
		ProductEvaluationFragment tab = (ProductEvaluationFragment) ((ProductDetailPagerFragment) detail
				.getSupportFragmentManager().findFragmentById(R.id.footer)).getChildFragmentManager().getFragments().stream()
				.filter(f -> f instanceof ProductEvaluationFragment).findFirst().get();
		Jobs.idleUntil(() -> tab.adapter.getCount() > 0, "the comments tab");
		// The first row each adapter builds must show its picture area.
		for (AbstractHolderAdapter comments : new AbstractHolderAdapter[] { shown, tab.adapter }) {
			assertEquals(View.VISIBLE, comments.getView(0, null, new LinearLayout(detail))
					.findViewById(R.id.layout_picture).getVisibility());
		}
	}
}
