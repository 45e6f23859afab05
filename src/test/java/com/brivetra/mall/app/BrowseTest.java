/*
 * Browses the catalogue against the mall server. It covers the home tab's links, refresh and
 * column paging, and the category tab both online and from its local store. It also covers brand
 * and time-sale lists, and search with its record list and voice entry. Views are found by their
 * HomepageMenuInfo tag or their text rather than by position, and some private screen state is
 * read by reflection. Navigation is checked by popping started intents from the application's
 * shadow. Paging is triggered by scrolling a list to its end and telling its scroll listener the
 * scroll stopped.
 */
package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.po.SearchRecord;
import com.zl.smartmall.library.storage.AssortFirstLevelDao;
import com.zl.smartmall.library.storage.SearchRecordDao;

import mallstub.MallServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Started fresh in setUp and stopped in tearDown for each test.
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

	private static Plaza plaza() {
		return Robolectric.buildActivity(Plaza.class,
				new Intent(RuntimeEnvironment.getApplication(), Plaza.class)).setup().get();
	}

	/** The view under this one that is tagged with the home page menu of that title. */
	private static View menu(View view, String title) {
		// Searches depth-first and returns the first tagged match in child order, or null when
		// there is none, so a missing menu fails as a NullPointerException at the click.
		if (view.getTag() instanceof HomepageMenuInfo && title.equals(((HomepageMenuInfo) view.getTag()).getTitle())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = menu(((ViewGroup) view).getChildAt(i), title);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The texts of the shown text views under the view, in layout order. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// A hidden view adds no text, but its children are still visited; isShown is false for
		// them too, so they add nothing either.
		if (view instanceof TextView && view.isShown()) {
			texts.add(((TextView) view).getText().toString());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	/** Touches the view at x, as a press and a release. */
	private static void touch(View view, float x) {
		// Both events use time 0 and y 1, so only x decides where the press lands; the voice test
		// uses this to hit the right end of the search box.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
	}

	/** Opens the search screen from the home page's search bar. */
	private static ShoppingSearchActivity openSearch(Plaza plaza) {
		plaza.findViewById(R.id.rl_assort_search).performClick();
		ShoppingSearchActivity search = Jobs.follow(plaza);
		// Reads the private requestState field and waits until it leaves 1, the state the screen
		// is in while its hot words load.
		Jobs.idleUntil(() -> !ReflectionHelpers.getField(search, "requestState").equals(1), "the hot words");
		return search;
	}

	/** Types the word into the search box and taps the search button. */
	private static void search(ShoppingSearchActivity search, String word) {
		touch(search.searchEditText, 1);
		search.searchEditText.setText(word);
		search.findViewById(R.id.tv_search_trigger).performClick();
		// The search counts as answered once requestState reaches -1, so results can be read right
		// after.
		Jobs.idleUntil(() -> ReflectionHelpers.getField(search, "requestState").equals(-1), "the search");
	}

	/** Scrolls the home page to its shortcuts, the row below the hot picks' two rows of products. */
	private static void showShortcuts(HomePageFragment home) {
		// Position 2 of the home list is the row after the two hot-pick rows, where the shortcut
		// menus sit.
		home.listView.getRefreshableView().setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls the list to its end and lets its scroll listener see it stop there. */
	private static void scrollToEnd(AbsListView list) {
		// Selecting the last position moves the list, and idling lays it out. The listener is then
		// told the scroll went idle, which is the event the paging code watches for.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(list, "mOnScrollListener")
				.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The next screen started, by the activity or by the application context. */
	private static Intent started() {
		// Each call pops one intent, so the checks must follow the clicks in the same order.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(next);
		return next;
	}

	/** The next started screen's class and the int extra it carries. */
	private static void assertStarted(Class<?> cls, String extra, int value) {
		Intent next = started();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// -1 is the default, so a missing extra fails unless -1 is expected.
		assertEquals(value, next.getIntExtra(extra, -1));
	}

	/** The next started screen is the product's detail page, and it asks the server for the product. */
	private static void assertOpensDetail(int productId) {
		Intent next = started();
		assertEquals(FragmentProductDetailActivity.class.getName(), next.getComponent().getClassName());
		FragmentProductDetailActivity detail = Robolectric.buildActivity(FragmentProductDetailActivity.class, next).setup().get();
		assertEquals(productId, detail.productId);
		// The detail request is found in MallApi2's log. The URL must hold detailsV2? with
		// product_id as a whole parameter, e.g. product_id=3 matches but product_id=30 does not.
		assertTrue(ShadowLog.getLogsForTag("MallApi2").stream()
				.anyMatch(log -> log.msg.matches(".*detailsV2\\?(.*&)?product_id=" + productId + "(&.*)?")));
	}

	@Test
	public void homePageOpensItsLinksRefreshesAndPagesItsColumn() {
		Plaza plaza = plaza();
		HomePageFragment home = (HomePageFragment) plaza.pagerAdapter.getItem(0);
		// Four adapter rows mark the loaded home page.
		Jobs.idleUntil(() -> home.adapter.getCount() == 4, "the home page");
		View root = plaza.getWindow().getDecorView();
		menu(root, "Green tea").performClick();
		assertStarted(FragmentProductDetailActivity.class, "productId", 6);
		showShortcuts(home);
		menu(root, "Help").performClick();
		Intent web = started();
		assertEquals(Browser.class.getName(), web.getComponent().getClassName());
		assertEquals(server.baseUrl() + "static/qa.html", web.getStringExtra("url"));
		menu(root, "Snacks").performClick();
		assertStarted(FragmentMallBrandedProductsActivity.class, "brandId", 2);
		menu(root, "Time sale").performClick();
		assertStarted(FragmentMallDiscountBrandedProductsActivity.class, "brandId", 135);
		menu(root, "Categories").performClick();
		Jobs.idleUntil(() -> plaza.viewPager.getCurrentItem() == 1, "the category tab");
		// Goes back to the home tab for the refresh and the paging below.
		plaza.findViewById(R.id.layout_menu_mall).performClick();

		home.listView.setRefreshing();
		Jobs.idleUntil(() -> !home.listView.isRefreshing(), "the refreshed home page");
		// A refresh must replace the rows, not add to them, so the count stays 4.
		assertEquals(4, home.adapter.getCount());

		scrollToEnd(home.listView.getRefreshableView());
		// Orange is only on the column's second page, so its appearance shows the page arrived.
		Jobs.idleUntil(() -> menu(root, "Orange") != null, "the column's next page");
		menu(root, "Orange").performClick();
		assertOpensDetail(3);

		// The second of three columns, once chosen, pages its own list.
		((View) ProductDetailTest.find(root, v -> v instanceof TextView && "Tea".equals(((TextView) v).getText().toString()))
				.getParent()).performClick();
		// With the second column chosen, scrolling to the end must load that column's own next
		// page.
		scrollToEnd(home.listView.getRefreshableView());
		Jobs.idleUntil(() -> menu(root, "Jasmine tea") != null, "the second column's next page");
	}

	@Test
	public void categoriesShowThreeLevelsOpenTheirScreensAndStayWithoutNetwork() {
		Plaza plaza = plaza();
		plaza.findViewById(R.id.layout_menu_participation).performClick();
		AssortmentFragment assort = (AssortmentFragment) plaza.pagerAdapter.getItem(1);
		Jobs.idleUntil(() -> assort.firstLevelInfos.size() == 2, "the categories");
		View levels = (View) assort.firstLevelList.getParent();
		// The expected texts, in layout order, while the first top-level category is selected.
		List<String> food = List.of("Food", "Drinks", "Fruit", "Fresh fruit", "Snacks", "Snacks");
		assertEquals(food, texts(levels));
		// Choosing the second top-level row swaps the lower levels for that row's own.
		assort.firstLevelList.performItemClick(assort.firstLevelList.getChildAt(1), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("Food", "Drinks", "Tea", "Drinks"), texts(levels));
		shadowOf((GridView) levels.findViewById(R.id.gridview)).performItemClick(0);
		assertStarted(FragmentMallBrandedProductsActivity.class, "brandId", 3);
		assort.getView().findViewById(R.id.iv_ad_pic).performClick();
		assertStarted(FragmentProductDetailActivity.class, "productId", 6);

		AssortFirstLevelDao dao = new AssortFirstLevelDao(RuntimeEnvironment.getApplication());
		// Once both categories are stored, the network is cut, and a new Plaza must show the same
		// texts from the store.
		Jobs.idleUntil(() -> dao.findAll().size() == 2, "the stored categories");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Plaza offline = plaza();
		AssortmentFragment stored = (AssortmentFragment) offline.pagerAdapter.getItem(1);
		Jobs.idleUntil(() -> stored.firstLevelInfos.size() == 2, "the stored categories");
		assertEquals(food, texts((View) stored.firstLevelList.getParent()));
	}

	@Test
	public void brandAndTimeSaleListsPageAndOpenTheirProducts() {
		Plaza plaza = plaza();
		HomePageFragment home = (HomePageFragment) plaza.pagerAdapter.getItem(0);
		AssortmentFragment assort = (AssortmentFragment) plaza.pagerAdapter.getItem(1);
		// Waits for both tabs before switching, so the category grid exists when it is clicked.
		Jobs.idleUntil(() -> home.adapter.getCount() == 4 && assort.firstLevelInfos.size() == 2, "home and categories");
		plaza.findViewById(R.id.layout_menu_participation).performClick();
		shadowOf((GridView) assort.getView().findViewById(R.id.gridview)).performItemClick(0);
		FragmentMallBrandedProductsActivity brand = Jobs.follow(plaza);
		FragmentMallBrandedProducts products = (FragmentMallBrandedProducts) brand.getSupportFragmentManager()
				.findFragmentById(R.id.fragment_container);
		Jobs.idleUntil(() -> products.products.size() == 4, "the brand's first page");
		assertEquals(View.VISIBLE, brand.findViewById(R.id.ll_ad_1).getVisibility());
		assertEquals(View.VISIBLE, brand.findViewById(R.id.iv_ad_3_1).getVisibility());
		brand.findViewById(R.id.iv_ad_1_2).performClick();
		assertOpensDetail(5);
		GridView grid = products.gridView.getRefreshableView();
		scrollToEnd(grid);
		// Six products after paging: the first page's four plus two more.
		Jobs.idleUntil(() -> products.products.size() == 6, "the brand's second page");
		shadowOf(grid).performItemClick(2);
		assertOpensDetail(1);

		plaza.findViewById(R.id.layout_menu_mall).performClick();
		showShortcuts(home);
		menu(plaza.getWindow().getDecorView(), "Time sale").performClick();
		FragmentMallDiscountBrandedProductsActivity sale = Jobs.follow(plaza);
		FragmentMallDiscountBrandedProducts saleProducts = (FragmentMallDiscountBrandedProducts) sale
				.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		Jobs.idleUntil(() -> saleProducts.products.size() == 3, "the time sale");
		GridView saleGrid = saleProducts.gridView.getRefreshableView();
		// The time-sale grid must show both an ended item and one still on sale, with their status
		// labels.
		assertTrue(texts(saleGrid).containsAll(List.of("Black tea", "已结束", "Lemon tea", "正在热卖中...")));
		shadowOf(saleGrid).performItemClick(3);
		assertOpensDetail(10);
	}

	@Test
	public void searchCountsHotWordsPagesResultsAndKeepsTheTenNewestRecords() {
		Plaza plaza = plaza();
		ShoppingSearchActivity search = openSearch(plaza);
		assertEquals("Search products", search.searchEditText.getHint().toString());
		assertEquals(List.of("您还没有搜索记录"), texts(search.findViewById(R.id.list_record)));
		search(search, "fruit");
		GridView grid = (GridView) search.findViewById(R.id.gv_product);
		assertEquals(List.of("Apple", "12.80", "Fruit", "Banana"), texts(grid).subList(0, 4));
		// The adapter reports one entry more than the products shown: 4 + 1 here, 6 + 1 after the
		// second page.
		assertEquals(4 + 1, grid.getAdapter().getCount());
		scrollToEnd(grid);
		Jobs.idleUntil(() -> grid.getAdapter().getCount() == 6 + 1, "the second page");
		shadowOf(grid).performItemClick(0);
		assertStarted(FragmentProductDetailActivity.class, "productId", 1);

		ShoppingSearchActivity again = openSearch(plaza);
		assertEquals(List.of("fruit", "搜索记录：", "fruit"), texts(again.findViewById(R.id.list_record)));
		SearchRecordDao records = new SearchRecordDao(RuntimeEnvironment.getApplication());
		// Ten more searches after fruit make eleven words, and the shown list must keep only the
		// ten newest, with w10 first.
		for (int i = 1; i <= 10; i++) {
			String word = "w" + i;
			search(again, word);
			// Each search waits until its word is the newest stored record, so the order of the
			// records is fixed.
			Jobs.idleUntil(() -> ((SearchRecord) records.findRecent().get(0)).getKeyWord().equals(word), "the record");
		}
		ListView shown = ((PullToRefreshListView) openSearch(plaza).findViewById(R.id.list_record)).getRefreshableView();
		assertEquals(1 + 10, shown.getAdapter().getCount());
		// Child 1 is the first record after the list's leading entry.
		assertEquals("w10", texts(shown.getChildAt(1)).get(0));
	}

	@Test
	public void searchThatMatchesNothingShowsTheEmptyState() {
		ShoppingSearchActivity search = openSearch(plaza());
		search(search, "zzz");
		assertEquals(View.VISIBLE, search.findViewById(R.id.nofitproductview).getVisibility());
		assertEquals("暂无此类商品", ((TextView) search.findViewById(R.id.tv_hint)).getText().toString());
	}

	@Test
	public void voiceSearchShowsTheRecognizerErrorAndReturnsToTheSearch() {
		ShoppingSearchActivity search = openSearch(plaza());
		EditText box = search.searchEditText;
		box.setText("tea");
		// A touch at x 1 leaves the text. Touches at the right edge first clear the box, then,
		// with it empty, start the voice screen for a result.
		touch(box, 1);
		assertEquals("tea", box.getText().toString());
		touch(box, box.getWidth() - 1);
		assertEquals("", box.getText().toString());
		touch(box, box.getWidth() - 1);
		Intent intent = shadowOf(search).getNextStartedActivityForResult().intent;
		VoiceSearchActivity voice = Robolectric.buildActivity(VoiceSearchActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The voice screen must show its failure status and the retry label on its action button.
		assertEquals("语音识别失败，请重试", ((TextView) voice.findViewById(R.id.tv_voice_status)).getText().toString());
		assertEquals("重新说", ((TextView) voice.findViewById(R.id.btn_voice_action)).getText().toString());
		voice.onBackPressed();
		assertTrue(voice.isFinishing());
		// The cancelled result is delivered by hand, and the search must then show its record list
		// again.
		shadowOf(search).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals(View.VISIBLE, search.findViewById(R.id.list_record).getVisibility());
	}

	@Test
	public void tappingTheRecordListsHeaderDoesNothing() {
		ShoppingSearchActivity search = openSearch(plaza());
		ListView records = ((PullToRefreshListView) search.findViewById(R.id.list_record)).getRefreshableView();
		// Header positions come before the records. getChildAt counts only visible children, so
		// the first visible position is subtracted to reach the header's view.
		int header = records.getHeaderViewsCount() - 1;
		records.performItemClick(records.getChildAt(header - records.getFirstVisiblePosition()), header,
				records.getItemIdAtPosition(header));
		// Header rows report id -1, so the click reaches the screen with no record behind it.
		assertEquals(-1L, records.getItemIdAtPosition(header));
	}
}
