package com.brivetra.mall.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivetra.mall.Jobs;
import com.brivetra.mall.R;
import com.brivetra.mall.util.TrackHistory;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zl.smartmall.library.po.HomepageMenuInfo;
import com.zl.smartmall.library.storage.ShoppingCartDao;
import com.zl.smartmall.library.util.PreferenceHelper;

import mallstub.MallServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Predicate;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailTest {
	private final MallServer server = Jobs.startServer();

	@After
	public void tearDown() {
		Jobs.stopServer(server);
	}

	/** The first view under root that the test accepts, or null. */
	private static View find(View root, Predicate<View> test) {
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
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentProductDetailActivity.class)
				.putExtra("productId", productId).putExtra("shopId", shopId).putExtra("brandId", 1);
		return loaded(Robolectric.buildActivity(FragmentProductDetailActivity.class, intent).setup().get());
	}

	private static FragmentProductDetailActivity loaded(FragmentProductDetailActivity detail) {
		Jobs.idleUntil(() -> detail.productInfo != null
				|| detail.loadingCover.findViewById(R.id.pb_progress).getVisibility() == View.GONE, "the detail");
		return detail;
	}

	/** A user list of the server (cart, favourites, coupons) as it holds it. */
	private JSONArray serverList(int uid, String name) throws Exception {
		java.lang.reflect.Method list = MallServer.class.getDeclaredMethod("list", int.class, String.class);
		list.setAccessible(true);
		return (JSONArray) list.invoke(server, uid, name);
	}

	private static int listCount(View fragmentView) {
		return ((ListView) ((PullToRefreshListView) fragmentView.findViewById(R.id.list)).getRefreshableView())
				.getAdapter().getCount();
	}

	@Test
	public void homeProductOpensTheDetailWithItsTabsCommentsAndPictures() throws Exception {
		Plaza plaza = Robolectric.buildActivity(Plaza.class).setup().get();
		View[] apple = new View[1];
		Jobs.idleUntil(() -> (apple[0] = find(plaza.getWindow().getDecorView(), v -> v.getTag() instanceof HomepageMenuInfo
				&& ((HomepageMenuInfo) v.getTag()).getData().contains("\"product_id\":1,"))) != null, "the home page");
		apple[0].performClick();
		FragmentProductDetailActivity detail = loaded(Jobs.follow(plaza));
		assertEquals("Red apples, 2.5 kg", detail.productInfo.getProductTitle());
		assertEquals("￥12.8", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());

		ProductDetailPagerFragment pager = (ProductDetailPagerFragment) detail.getSupportFragmentManager()
				.findFragmentById(R.id.footer);
		ProductEvaluationFragment comments = null;
		int[] counts = new int[2];
		for (android.support.v4.app.Fragment tab : pager.getChildFragmentManager().getFragments()) {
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
		Jobs.idleUntil(() -> tab.adapter.getCount() == 10, "the first page of comments");
		tab.onFooterViewRefresh();
		Jobs.idleUntil(() -> tab.adapter.getCount() == 11, "the next page of comments");

		find(detail.findViewById(R.id.header), v -> v instanceof android.widget.ImageView && v.hasOnClickListeners()
				&& v.getParent() instanceof android.support.v4.view.ViewPager).performClick();
		Intent preview = Jobs.nextStarted(detail);
		assertEquals(HDImagePreview.class.getName(), preview.getComponent().getClassName());
		HDImagePreview hd = Robolectric.buildActivity(HDImagePreview.class, preview).setup().get();
		assertEquals("1/1", ((TextView) hd.findViewById(R.id.txt_page)).getText().toString());
	}
}
