/*
 * Drives Plaza's cart tab through Robolectric against a MallServer that each test starts and
 * stops. Tests fill the cart over the network with add, or through ShoppingCartDao for a guest,
 * and open the tab with cartTab. They then act on list rows found by row and wait with shows until
 * the total, checkout count and badge settle, because loading and updates finish on the main
 * looper later. The totals follow from the prices the assertions imply: apple 12.80 and crackers
 * 4.50, so 2 apples and 3 crackers give 25.60 + 13.50 = 39.10. Row types as the assertions use
 * them are 1 for a shop header, 2 for a product, 3 for the group's rule line, 4 for a subtotal and
 * 6 for an exchange item.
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
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.widget.wheel.WheelView2;
import com.zl.smartmall.library.CartApi;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.po.ShoppingCartListInfo;
import com.zl.smartmall.library.response.CartAddHandler;
import com.zl.smartmall.library.storage.ShoppingCartDao;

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

import java.time.Duration;

/**
 * The cart tab against the stand-in server. The catalogue's cart rules put products 1 to 4 (shop 1)
 * in activity group 11: at most 3 of each, and from 30 of selected products one exchange item
 * (product 6 for 1.00).
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest {
	/**
	 * Set in setUp and handed to Jobs.stopServer in tearDown, so each test gets its own instance.
	 */
	private MallServer server;

	@Before
	public void setUp() {
		server = Jobs.startServer();
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	/** Puts a product in the logged-in cart the way the detail screen does (CartApi.submitGift). */
	static void add(int shopId, int productId, int num, int... gifts) {
		// A one-element array, so the anonymous handler can set the flag; a captured local must be
		// effectively final.
		boolean[] done = new boolean[1];
		// Only onAddedToCart marks success. Every other callback leaves the flag false, so a
		// refused or failed add never satisfies the wait below. The gifts array is passed as
		// given, so add(1, 1, 3, 6) asks for product 6 as a gift.
		CartApi.getInstance().submitGift(0, shopId, productId, num, gifts, new CartAddHandler() {
			@Override public void onAddedToCart(int actId, int shop, int product, int buyNum, int totalNum) {
				done[0] = true;
			}
			@Override public void onNotLoggedIn() { }
			@Override public void onUnauthorized() { }
			@Override public void onCodeFour() { }
			@Override public void onForbidden() { }
			@Override public void onOtherError() { }
			@Override public void onNoNetwork() { }
			@Override public void onToast(String toast) { }
		});
		// Returns only once the handler has reported success, so the next step can rely on the
		// item being on the server.
		Jobs.idleUntil(() -> done[0], "the add");
	}

	/** Puts 2 apples (group 11) and 3 crackers in the logged-in cart and opens the cart tab. */
	private static ShoppingCartFragment applesAndCrackers() {
		add(1, 1, 2);
		add(2, 5, 3);
		ShoppingCartFragment cart = cartTab();
		// Two apples at 12.80 and three crackers at 4.50 make 25.60 + 13.50 = 39.10, with 5 pieces
		// selected and a badge of 5.
		shows(cart, "39.10", 5, "5");
		return cart;
	}

	/** Opens Plaza and its cart tab. */
	static ShoppingCartFragment cartTab() {
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
		// The bottom menu's cart entry switches the pager to page 2, which holds the cart fragment
		// that the adapter returns.
		plaza.findViewById(R.id.layout_menu_shopping_cart).performClick();
		assertEquals(2, plaza.viewPager.getCurrentItem());
		return (ShoppingCartFragment) plaza.pagerAdapter.getItem(2);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(ShoppingCartFragment cart, int id) {
		return text(cart.getActivity().findViewById(id));
	}

	/** Waits until the cart shows the total, the checkout count and the tab's badge. */
	static void shows(ShoppingCartFragment cart, String total, int count, String badge) {
		// All three views are checked in one condition, so a partial update, such as a new total
		// with an old badge, keeps the wait going.
		Jobs.idleUntil(() -> text(cart, R.id.tv_price_total).equals(total)
				&& text(cart, R.id.tv_goods_total).equals("去结算(" + count + ")")
				&& text(cart, R.id.tv_shoppingcart_count).equals(badge), "total " + total + ", " + count + ", badge " + badge);
	}

	/** The list's row of the given type (and product, for product rows), scrolled into view. */
	private static View row(ShoppingCartFragment cart, int type, int productId) {
		// Stays -1 until a match. The loop stops at the first matching item, so for types other
		// than 2 the first row of that type is used.
		int position = -1;
		for (int i = 0; i < cart.listItems.size() && position < 0; i++) {
			ShoppingCartListInfo item = (ShoppingCartListInfo) cart.listItems.get(i);
			if (item.getItemType() == type && (type != 2 || item.getProduct().getProductId() == productId)) {
				position = i;
			}
		}
		assertTrue("no row of type " + type, position >= 0);
		ListView list = cart.cartListView.getRefreshableView();
		// Scrolling first and then idling 100 ms of looper time lays the row out; a ListView only
		// has child views for visible positions.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Children are indexed from the first visible position, so the adapter position is shifted
		// by it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void click(ShoppingCartFragment cart, int type, int productId, int viewId) {
		row(cart, type, productId).findViewById(viewId).performClick();
	}

	static void drag(View view, float dx, float dy, int steps) {
		long t = SystemClock.uptimeMillis();
		// Starts near the right edge for a leftward drag and near the left edge otherwise, at half
		// the height, so the whole distance stays inside the view.
		float x = view.getWidth() * (dx < 0 ? 0.9f : 0.1f);
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= steps; i++) {
			// One move per step, spaced 500 ms apart in event time, each a further equal fraction
			// of dx and dy. For example, 5 steps with dx -200 move 40 px each time.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, MotionEvent.ACTION_MOVE,
					x + dx * i / steps, y + dy * i / steps, 0));
		}
		// The up event lands at the full offset. The 500 ms of looper time afterwards lets flings
		// and scroll animations settle.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * (steps + 1), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Opens the product's quantity wheel, turns it by rows (upwards counts up) and confirms. */
	private static void turnWheel(ShoppingCartFragment cart, int productId, int rows) {
		// Clicking the quantity text opens the wheel dialog.
		click(cart, 2, productId, R.id.tv_shoppingcart_item_buy_num2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		WheelView2 wheel = dialog.findViewById(R.id.wheel1);
		// Each row is one fifth of the wheel's height, and a negative dy drags upwards. Two rows
		// on a 500 px wheel drag 200 px up in 2 moves.
		drag(wheel, 0, -rows * wheel.getHeight() / 5f, Math.abs(rows));
		dialog.findViewById(R.id.btn_ok).performClick();
	}

	@Test
	public void theCartLoadsWithItsGroupsTotalsAndBadge() {
		Jobs.logIn();
		ShoppingCartFragment cart = applesAndCrackers();
		// Row 1 is the shop header, row 3 the group's rule line and row 4 the group subtotal: 2
		// apples at 12.80 make 25.6.
		assertEquals("Fruit shop", text(row(cart, 1, 0).findViewById(R.id.tv_home_module_top_title)));
		assertEquals("Fruit over 30: add a drink for 1", text(row(cart, 3, 0).findViewById(R.id.tv_coupon_name)));
		assertEquals("Apple", text(row(cart, 2, 1).findViewById(R.id.tv_product_title)));
		assertEquals("2", text(row(cart, 2, 1).findViewById(R.id.tv_shoppingcart_item_buy_num2)));
		assertEquals("小计：￥25.6", text(row(cart, 4, 0).findViewById(R.id.tv_subtotal)));
		assertEquals("3", text(row(cart, 2, 5).findViewById(R.id.tv_shoppingcart_item_buy_num2)));
	}

	@Test
	public void selectingItemsAndGroupsChangesTheTotals() {
		Jobs.logIn();
		ShoppingCartFragment cart = applesAndCrackers();
		// Product 2 adds 6.50 after the pull refresh reloads the list: 39.10 + 6.50 = 45.60 with 6
		// pieces.
		add(1, 2, 1);
		cart.cartListView.setRefreshing();
		shows(cart, "45.60", 6, "6");
		// Unselecting the 3 crackers takes away 13.50 and 3 pieces, but the badge still counts
		// every piece in the cart.
		click(cart, 2, 5, R.id.btn_shoppingcart_item_product_selected);
		shows(cart, "32.10", 3, "6");
		// The shop header's select turns the whole shop off; with the crackers already off,
		// nothing is selected.
		click(cart, 1, 0, R.id.iv_home_module_top_select);
		shows(cart, "0.00", 0, "6");
		// Select-all turns every item back on.
		cart.getActivity().findViewById(R.id.iv_all_select).performClick();
		shows(cart, "45.60", 6, "6");
	}

	@Test
	public void theWheelChangesAQuantityAndASwipedRowIsDeleted() {
		Jobs.logIn();
		ShoppingCartFragment cart = applesAndCrackers();
		// Two rows up take the crackers from 3 to 5: 25.60 + 5 × 4.50 = 48.10 with 7 pieces.
		turnWheel(cart, 5, 2);
		shows(cart, "48.10", 7, "7");

		View row = row(cart, 2, 1);
		// Dragging left by half the row width opens the row, which shows as a positive scroll and
		// exposes the area on its right.
		drag(row, -row.getWidth() / 2f, 0, 5);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.rl_shoppingcart_item_right).performClick();
		// Removing the 2 apples leaves 5 crackers at 22.50.
		shows(cart, "22.50", 5, "5");
	}

	@Test
	public void theWheelKeepsToLimitAndStockAndAnEmptyCartLeadsBackToShopping() {
		Jobs.logIn();
		ShoppingCartFragment cart = cartTab();
		// An empty cart shows noDataLayout, and its shopping button takes the pager back to page
		// 0.
		Jobs.idleUntil(() -> cart.noDataLayout.getVisibility() == View.VISIBLE, "the empty cart");
		cart.getActivity().findViewById(R.id.rl_stroll2).performClick();
		assertEquals(0, ((Plaza) cart.getActivity()).viewPager.getCurrentItem());

		add(1, 1, 2);
		add(2, 5, 1);
		// The adds happen behind the open tab, so a pull refresh is needed to show them.
		cart.cartListView.setRefreshing();
		shows(cart, "30.10", 3, "3");
		// Apple: at most 3 (its group's limit), so two rows up from 2 come round to 1.
		turnWheel(cart, 1, 2);
		// One apple and one cracker: 12.80 + 4.50 = 17.30.
		shows(cart, "17.30", 2, "2");
		// Crackers: no limit, so one row down from 1 comes round to the stock, 200.
		turnWheel(cart, 5, -1);
		// 12.80 + 200 × 4.50 = 912.80 with 201 pieces; the badge text stops at 99+.
		shows(cart, "912.80", 201, "99+");
	}

	@Test
	public void aGiftShowsInItsPanelAndAnExchangeItemJoinsTheCart() throws Exception {
		Jobs.logIn();
		// Three apples with product 6 as a gift: 3 × 12.80 = 38.40. The gift adds nothing to the
		// total or the count.
		add(1, 1, 3, 6);
		ShoppingCartFragment cart = cartTab();
		shows(cart, "38.40", 3, "3");
		assertEquals("【赠品】：Green tea", text(row(cart, 2, 1).findViewById(R.id.tv_gift_num)));
		// Clicking the gift area opens the gift panel over the cart.
		click(cart, 2, 1, R.id.rl_shoppingcart_item_gift);
		assertEquals(View.VISIBLE, cart.getActivity().findViewById(R.id.layout_gift_panel).getVisibility());

		assertEquals("换购商品", text(row(cart, 3, 0).findViewById(R.id.tv_change_title)));
		// The group line's exchange entry opens Plaza's exchange panel, where picking the product
		// and confirming adds it.
		click(cart, 3, 0, R.id.rl_change_exchange);
		ExchangeProductPanel panel = ((Plaza) cart.getActivity()).exchangeProductPanel;
		assertEquals(View.VISIBLE, panel.getVisibility());
		panel.findViewById(R.id.iv_pic_select).performClick();
		panel.findViewById(R.id.btn_confirm).performClick();
		// The exchange item costs 1.00, so 38.40 + 1.00 = 39.40, while the checkout count stays 3.
		shows(cart, "39.40", 3, "3");
		assertEquals("Green tea", text(row(cart, 6, 0).findViewById(R.id.tv_product_title)));
		assertEquals("重新换购", text(row(cart, 3, 0).findViewById(R.id.tv_change_title)));
		// Checkout passes the selected items as a JSON array. The exchange item follows the apples
		// as the second element, under group 11 with shop_id 0 and empty gifts.
		cart.getActivity().findViewById(R.id.btn_order).performClick();
		JSONArray items = new JSONArray(Jobs.nextStarted(cart.getActivity()).getStringExtra("orderInfo"));
		assertEquals("{\"gifts\":\"\",\"act_id\":11,\"shop_id\":0,\"product_id\":6,\"num\":1}", items.get(1).toString());
	}

	@Test
	public void aGuestsLocalCartGoesUpToTheServerOnLogin() {
		// A guest's cart lives only in the local ShoppingCartDao, with the sale price stored for
		// each item.
		ShoppingCartDao dao = new ShoppingCartDao(RuntimeEnvironment.getApplication());
		for (int[] item : new int[][] {{1, 1, 2}, {2, 5, 1}}) {
			ShoppingCartInfo info = new ShoppingCartInfo();
			info.setShopId(item[0]);
			info.setProductId(item[1]);
			info.setBuyNum(item[2]);
			info.setSalePrice(item[1] == 1 ? 12.8 : 4.5);
			dao.addOrUpdate(info);
		}
		ShoppingCartFragment guest = cartTab();
		// Local items start unselected, so the total and count are 0 while the badge already
		// counts 3 pieces.
		shows(guest, "0.00", 0, "3");
		guest.getActivity().findViewById(R.id.iv_all_select).performClick();
		shows(guest, "30.10", 3, "3");

		Plaza plaza = (Plaza) guest.getActivity();
		plaza.findViewById(R.id.layout_menu_personal).performClick();
		plaza.findViewById(R.id.btn_login).performClick();
		// Logs in on the screen that the login button opens.
		Jobs.login(Jobs.follow(plaza), Jobs.PHONE, Jobs.PASSWORD);
		plaza.findViewById(R.id.layout_menu_shopping_cart).performClick();
		// Done once the local rows are gone and the fragment has loaded products from the server,
		// so the guest items are now in the user's cart.
		Jobs.idleUntil(() -> dao.findAll().isEmpty() && !guest.productList.isEmpty(), "the guest's items in the user's cart");
		shows(guest, "30.10", 3, "3");
		assertEquals("Fruit shop", text(row(guest, 1, 0).findViewById(R.id.tv_home_module_top_title)));
		// The crackers keep the guest's quantity of 1.
		assertEquals("1", text(row(guest, 2, 5).findViewById(R.id.tv_shoppingcart_item_buy_num2)));
	}

	@Test
	public void checkoutNeedsALoginAndOpensTheOrderWithTheSelectedItems() throws Exception {
		ShoppingCartFragment guest = cartTab();
		// While logged out, the tab shows its login panel.
		Jobs.idleUntil(() -> guest.getActivity().findViewById(R.id.layout_shoppingcart_unlogin).isShown(), "the guest cart");
		guest.getActivity().findViewById(R.id.btn_shoppingcart_login).performClick();
		Jobs.login(Jobs.follow(guest.getActivity()), Jobs.PHONE, Jobs.PASSWORD);
		Jobs.idleUntil(() -> AccountManager.getInstance().isLoggedIn(), "the login");
		// The same Plaza's tab reloads to the user's (empty) cart, and the guest panel goes.
		Jobs.idleUntil(() -> guest.noDataLayout.isShown(), "the user's empty cart");
		assertFalse(guest.getActivity().findViewById(R.id.layout_shoppingcart_unlogin).isShown());

		// Opens a fresh Plaza on the user's cart, which is now filled.
		ShoppingCartFragment cart = applesAndCrackers();
		click(cart, 2, 5, R.id.btn_shoppingcart_item_product_selected);
		// Only the 2 apples stay selected: 25.60 for 2 pieces, with the badge still at 5.
		shows(cart, "25.60", 2, "5");
		cart.getActivity().findViewById(R.id.btn_order).performClick();
		Intent order = Jobs.nextStarted(cart.getActivity());
		assertEquals(OrderConfirmation.class.getName(), order.getComponent().getClassName());
		JSONArray items = new JSONArray(order.getStringExtra("orderInfo"));
		// Only selected items go into orderInfo.
		assertEquals(1, items.length());
		assertEquals(1, items.getJSONObject(0).getInt("product_id"));
		assertEquals(2, items.getJSONObject(0).getInt("num"));

		// The row's left part opens the detail screen for that product.
		click(cart, 2, 1, R.id.rl_shoppingcart_item_left);
		Intent detail = Jobs.nextStarted(cart.getActivity());
		assertEquals(FragmentProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("productId", 0));
	}

	@Test
	public void anItemWhoseTimeSaleEndedStopsCheckoutWithItsDialog() {
		Jobs.logIn();
		add(2, 9, 1);
		ShoppingCartFragment cart = cartTab();
		// The ended time-sale item costs 5.00.
		shows(cart, "5.00", 1, "1");
		// Clears the activities started while the tab opened, so the null check below only sees
		// what checkout starts.
		shadowOf(cart.getActivity()).clearNextStartedActivities();
		cart.getActivity().findViewById(R.id.btn_order).performClick();
		Dialog ended = ShadowDialog.getLatestDialog();
		// Confirming the dialog only closes it; no order screen starts.
		ended.findViewById(R.id.rl_ok).performClick();
		assertFalse(ended.isShowing());
		assertNull(shadowOf(cart.getActivity()).getNextStartedActivity());
	}

	@Test
	public void anEndedTimeSaleItemAfterAnotherSelectedItemStillStopsCheckout() {
		Jobs.logIn();
		add(1, 1, 2);
		add(2, 9, 1);
		ShoppingCartFragment cart = cartTab();
		// Two apples plus the ended item: 25.60 + 5.00 = 30.60.
		shows(cart, "30.60", 3, "3");
		shadowOf(cart.getActivity()).clearNextStartedActivities();
		cart.getActivity().findViewById(R.id.btn_order).performClick();
		// The ended item comes after the apples, and checkout still finds it and shows the dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(cart.getActivity()).getNextStartedActivity());
	}

	@Test
	public void aPullOnAnEmptyCartEndsTheRefresh() {
		Jobs.logIn();
		ShoppingCartFragment cart = cartTab();
		Jobs.idleUntil(() -> cart.noDataLayout.getVisibility() == View.VISIBLE, "the empty cart");
		// A pull with nothing to load must still end the header's refreshing state.
		cart.cartListView.setRefreshing();
		Jobs.idleUntil(() -> !cart.cartListView.isRefreshing(), "the pull header to stop");
	}

	@Test
	public void aRecreatedPlazaHandsExchangeChoicesToTheCartItShows() {
		// recreate builds a new Plaza, so the panel's listener must be a fragment that is attached
		// to the new activity.
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().recreate().get();
		ExchangeProductPanel panel = (ExchangeProductPanel) plaza.findViewById(R.id.exchangeproductpanel);
		assertTrue(((Fragment) panel.getExchangeProductSelectListner()).isAdded());
	}
}
