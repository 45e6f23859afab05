/*
 * Robolectric tests of the product detail activity. They cover opening it from the home page, its
 * tabs and paged comments, the picture preview, cart adds as a guest and when logged in,
 * favourites, coupon claims, customer service, switching varieties, the viewing history, and two
 * detail screens open at once. The find helper searches view trees by predicate, so tests can
 * reach views that have no ids, such as home items or dialog text. open builds the intent a home
 * tap would, and loaded waits until the product has loaded or the loading has ended. Each test
 * runs against its own MallServer, which the server-side checks read back.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AdvertFragment;
import com.brivetra.mall.im.ChatSession;
import com.brivetra.mall.util.TrackHistory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;
import com.zl.smartmall.library.util.PreferenceHelper;

import mallstub.MallServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
	private MallServer server;

	@Before
	public void setUp() {
		server = Jobs.startServer();
	}

	/** The first view under root that the test accepts, or null. */
	static View find(View root, Predicate<View> test) {
		if (test.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), test);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the detail with the intent the home page's product tap builds; waits for its load. */
	private static FragmentProductDetailActivity open(int productId, int shopId) {
		// Unlike PersonalCenterTest.detail, this intent also carries a brandId.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentProductDetailActivity.class)
				.putExtra("productId", productId).putExtra("shopId", shopId).putExtra("brandId", 1);
		return loaded(Robolectric.buildActivity(FragmentProductDetailActivity.class, intent).setup().get());
	}

	private static FragmentProductDetailActivity loaded(FragmentProductDetailActivity detail) {
		// The second condition covers a product that fails to load, such as id 99 in
		// viewedProductsAreKeptForTheHistory. There productInfo stays null and only the progress
		// bar goes away.
		Jobs.idleUntil(() -> detail.productInfo != null
				|| detail.loadingCover.findViewById(R.id.pb_progress).getVisibility() == View.GONE, "the detail");
		return detail;
	}

	private static int listCount(View fragmentView) {
		// Unlike couponRows in PersonalCenterTest, header views are not subtracted here.
		return ((ListView) ((PullToRefreshListView) fragmentView.findViewById(R.id.list)).getRefreshableView())
				.getAdapter().getCount();
	}

	@Test
	public void homeProductOpensTheDetailWithItsTabsCommentsAndPictures() throws Exception {
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
		// A one-element array lets the lambda store the found view. The trailing comma in the
		// match keeps product 1 from also matching tag data for products 10 or 12.
		View[] apple = new View[1];
		Jobs.idleUntil(() -> (apple[0] = find(plaza.getWindow().getDecorView(), v -> v.getTag() instanceof HomepageMenuInfo
				&& ((HomepageMenuInfo) v.getTag()).getData().contains("\"product_id\":1,"))) != null, "the home page");
		apple[0].performClick();
		FragmentProductDetailActivity detail = loaded(Jobs.follow(plaza));
		assertEquals("Red apples, 2.5 kg", detail.productInfo.getProductTitle());
		// The price is shown with a ￥ prefix.
		assertEquals("￥12.8", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

		ProductDetailPagerFragment pager = (ProductDetailPagerFragment) detail.getSupportFragmentManager()
				.findFragmentById(R.id.footer);
		ProductEvaluationFragment comments = null;
		int[] counts = new int[2];
		// The tabs are told apart by class: counts[0] holds the graphic rows and counts[1] the
		// parameter rows.
		for (Fragment tab : pager.getChildFragmentManager().getFragments()) {
			if (tab instanceof ProductDetailGraphicFragment) {
				counts[0] = listCount(tab.getView());
			} else if (tab instanceof ProductParamFragment) {
				counts[1] = listCount(tab.getView());
			} else if (tab instanceof ProductEvaluationFragment) {
				comments = (ProductEvaluationFragment) tab;
			}
		}
		assertEquals("[2, 3]", Arrays.toString(counts));
		ProductEvaluationFragment tab = comments;
		// The first page holds ten comments, and the footer refresh adds the eleventh.
		Jobs.idleUntil(() -> tab.adapter.getCount() == 10, "the first page of comments");
		tab.onFooterViewRefresh();
		Jobs.idleUntil(() -> tab.adapter.getCount() == 11, "the next page of comments");
		detail.findViewById(R.id.layout_comment).performClick();
		// Tapping the comment entry moves the lower pager to index 2, the comments tab.
		assertEquals(2, ((ViewPager) pager.getView().findViewById(R.id.viewpager)).getCurrentItem());

		// The picture to tap is an ImageView with a click listener directly inside a ViewPager in
		// the header.
		find(detail.findViewById(R.id.header), v -> v instanceof ImageView && v.hasOnClickListeners()
				&& v.getParent() instanceof ViewPager).performClick();
		Intent preview = Jobs.nextStarted(detail);
		assertEquals(HDImagePreview.class.getName(), preview.getComponent().getClassName());
		HDImagePreview hd = Robolectric.buildActivity(HDImagePreview.class, preview).setup().get();
		// The page indicator reads 1/1 because the product has a single picture.
		assertEquals("1/1", ((TextView) hd.findViewById(R.id.txt_page)).getText().toString());
	}

	/** Taps add to cart, one more, then confirm in the purchase dialog. */
	private static void addTwoToCart(FragmentProductDetailActivity detail) {
		detail.findViewById(R.id.btn_add_to_shopping_cart).performClick();
		// The purchase dialog is a view inside the activity, shown and hidden by visibility, not
		// an Android Dialog.
		assertEquals(View.VISIBLE, detail.purchaseDialog.getVisibility());
		// One increase raises the quantity to the 2 that the tests then check.
		detail.purchaseDialog.findViewById(R.id.btn_increase).performClick();
		detail.purchaseDialog.findViewById(R.id.btn_confirm).performClick();
	}

	@Test
	public void guestAddsToTheLocalCartAndTheBadge() {
		FragmentProductDetailActivity detail = open(1, 1);
		addTwoToCart(detail);
		ShoppingCartDao dao = new ShoppingCartDao(RuntimeEnvironment.getApplication());
		// A guest's add goes into the local ShoppingCartDao table and not to the server.
		Jobs.idleUntil(() -> dao.findAll().size() == 1, "the local cart row");
		ShoppingCartInfo row = (ShoppingCartInfo) dao.findAll().get(0);
		assertEquals(2, row.getBuyNum());
		assertTrue(row.getGiftJson().contains("\"selected\":1"));
		// The badge count is kept both in the shopping_cart_num preference and in cartNumText.
		assertEquals(2, PreferenceHelper.getInt("shopping_cart_num", 0));
		assertEquals("2", detail.cartNumText.getText().toString());
		assertEquals(View.GONE, detail.purchaseDialog.getVisibility());
	}

	@Test
	public void loggedInAddGrowsTheServerCart() throws Exception {
		Jobs.logIn();
		FragmentProductDetailActivity detail = open(1, 1);
		addTwoToCart(detail);
		Jobs.idleUntil(() -> "2".equals(detail.cartNumText.getText().toString()), "the cart add");
		JSONObject row = server.list(1001, "cart").getJSONObject(0);
		assertEquals(2, row.getInt("num"));
		// Besides the count, the server row records the gift ids sent with the add.
		assertEquals("[6]", row.getJSONArray("gifts").toString());
		assertEquals("添加购物车成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedInFavouriteIsSavedAndShown() throws Exception {
		Jobs.logIn();
		FragmentProductDetailActivity detail = open(1, 1);
		detail.findViewById(R.id.layout_collect).performClick();
		Jobs.idleUntil(() -> PreferenceHelper.getBoolean("key_product_collect_1", false), "the favourite");
		assertEquals("[1]", server.list(1001, "favourites").toString());
		ProductDetailFragment header = (ProductDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.header);
		// The shadow reports which resource the favourite icon's drawable was created from.
		assertEquals(R.drawable.ic_collect_product_selected, shadowOf(header.collectIcon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void guestFavouriteLeadsToLogin() {
		FragmentProductDetailActivity detail = open(1, 1);
		detail.findViewById(R.id.layout_collect).performClick();
		// A guest's favourite tap shows a dialog, and its right button leads to Login.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
		assertEquals(Login.class.getName(), Jobs.nextStarted(detail).getComponent().getClassName());
	}

	@Test
	public void couponIsIssuedOnce() throws Exception {
		Jobs.logIn();
		FragmentProductDetailActivity detail = open(1, 1);
		View coupon = detail.findViewById(R.id.iv_coupon);
		coupon.performClick();
		Jobs.idleUntil(() -> "领取成功：5 off orders over 50".equals(ShadowToast.getTextOfLatestToast()), "the claim");
		coupon.performClick();
		// The second claim is refused, so the server still holds one coupon, with id 1.
		Jobs.idleUntil(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast()), "the refusal");
		JSONArray coupons = server.list(1001, "coupons");
		assertEquals(1, coupons.length());
		assertEquals(1, coupons.getJSONObject(0).getInt("coupon_id"));
	}

	@Test
	public void customerServiceDialsAndOpensTheChat() {
		FragmentProductDetailActivity detail = open(1, 1);
		detail.findViewById(R.id.action_view_consult_product).performClick();
		// The consult dialog has no ids to go by, so the dial entry is found by its text.
		find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof TextView && "拨打".equals(((TextView) v).getText().toString())).performClick();
		Intent call = Jobs.nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-0001", call.getDataString());
		// The menu item is clicked through the activity's shadow. The chat intent carries the fuid
		// and the product id.
		shadowOf(detail).clickMenuItem(R.id.action_customer_service);
		Intent chat = Jobs.nextStarted(detail);
		assertEquals(ChatSession.class.getName(), chat.getComponent().getClassName());
		assertEquals(2001, chat.getIntExtra("fuid", 0));
		assertEquals(1, chat.getIntExtra("product_id", 0));
	}

	/** Taps the variety of that name under the view and waits for the detail of its product. */
	private static void pickVariety(FragmentProductDetailActivity detail, View under, String name) {
		// The variety is found by a TextView whose text equals the name exactly.
		find(under, v -> v instanceof TextView && name.equals(((TextView) v).getText().toString())).performClick();
		// The wait compares the name with the loaded title, so variety names have to equal the
		// product titles.
		Jobs.idleUntil(() -> name.equals(detail.productInfo.getProductTitle()), "the detail of " + name);
	}

	@Test
	public void aVarietyTappedInTheDetailOrThePurchaseDialogReloadsItsProduct() {
		// Product 7 switches to Mango, product 8. Pear then switches back to 7.
		FragmentProductDetailActivity detail = open(7, 1);
		pickVariety(detail, detail.findViewById(R.id.header), "Mango");
		assertEquals(8, detail.productId);
		// Every live page of the pictures is Mango's, not only the first.
		for (Fragment page : detail.getSupportFragmentManager().getFragments()) {
			if (page instanceof AdvertFragment) {
				assertTrue(page.getArguments().getString("advertUrl").contains("img/p8"));
			}
		}
		// Opening the purchase dialog gives a second place to pick a variety from.
		detail.findViewById(R.id.btn_add_to_shopping_cart).performClick();
		pickVariety(detail, detail.purchaseDialog, "Pear");
		assertEquals(7, detail.productId);
	}

	@Test
	public void viewedProductsAreKeptForTheHistory() {
		open(10, 2);
		open(1, 1);
		// A missing product shows the empty hint on the loading cover.
		FragmentProductDetailActivity missing = open(99, 1);
		assertEquals("暂无内容", ((TextView) missing.loadingCover.findViewById(R.id.tv_hint)).getText().toString());
		// The history keeps only products that loaded, in the order they were viewed, so 99 is
		// absent.
		assertEquals("[10, 1]", Arrays.toString(TrackHistory.getTrack()));
	}

	@Test
	public void closingASecondDetailKeepsTheFirstDetailsCommentJump() {
		FragmentProductDetailActivity first = open(1, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentProductDetailActivity.class)
				.putExtra("productId", 2).putExtra("shopId", 1).putExtra("brandId", 1);
		ActivityController<FragmentProductDetailActivity> second =
				Robolectric.buildActivity(FragmentProductDetailActivity.class, intent).setup();
		loaded(second.get());
		// Destroying the second detail runs its whole teardown. The check below shows the first
		// detail's comment jump still moves its own pager.
		second.pause().stop().destroy();
		ProductDetailPagerFragment pager = (ProductDetailPagerFragment) first.getSupportFragmentManager()
				.findFragmentById(R.id.footer);
		first.findViewById(R.id.layout_comment).performClick();
		assertEquals(2, ((ViewPager) pager.getView().findViewById(R.id.viewpager)).getCurrentItem());
	}

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

}
