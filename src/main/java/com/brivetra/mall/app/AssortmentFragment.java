/*
 * Shows a two-level category screen: a left list of first-level categories and a right list with
 * an ad header and the selected category's second-level groups. On creation it either reads cached
 * categories from the database on a pool thread, delivered through AssortmentHandler, or clears
 * that cache and asks MallApi2 through AssortmentCallback. A cached list older than ten minutes
 * also starts a silent refresh. Network results replace firstLevelInfos and are written back by
 * background tasks, and showCategory redraws both lists from selectedIndex.
 */
package com.brivetra.mall.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AssortSecondLevelAdapter;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.AssortFirstLevelInfo;
import com.zl.smartmall.library.po.AssortThirdLevelInfo;
import com.zl.smartmall.library.response.AssortFirstLevelHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.storage.AssortFirstLevelDao;
import com.zl.smartmall.library.util.PreferenceHelper;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 * 
 */
public class AssortmentFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AssortSecondLevelAdapter.OnThirdLevelClickListener, LoadingCover.OnLoadingCoverRefreshListener {
	/**
	 * Sent by LoadLocalAssortmentTask with the cached first-level list as obj; package-visible so
	 * that task can use it.
	 */
	static final int WHAT_LIST_LOADED = 1;
	/**
	 * Its obj is a raw JSON string whose categories sit under result.columdetail.
	 */
	private static final int WHAT_SHOW_CATEGORY = 2;

	ListView firstLevelList;
	private FirstLevelAdapter firstLevelAdapter;
	/**
	 * Backing list of FirstLevelAdapter, created in onCreateView; the handler and callback fill
	 * it, so they rely on the view having been built.
	 */
	List<AssortFirstLevelInfo> firstLevelInfos;
	private ListView rightList;
	private RelativeLayout adHeader;
	private AssortSecondLevelAdapter secondLevelAdapter;

	private int adImageHeight;

	private LoadingCover loadingCover;

	/**
	 * Shared with secondLevelAdapter by reference, so showCategory refills it in place instead of
	 * replacing it.
	 */
	private List secondLevelInfos;
	private LayoutInflater inflater;

	/**
	 * Index into firstLevelInfos of the highlighted category and the target row of the auto-scroll
	 * task.
	 */
	int selectedIndex;

	private View rootView;
	private ImageView adImage;

	private DisplayImageOptions adImageOptions;
	private BaseUrlReceiver baseUrlReceiver;
	AssortmentHandler handler;
	private AssortmentCallback callback;
	private FrameLayout fragmentContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = LayoutInflater.from(getActivity());
		this.handler = new AssortmentHandler(this);
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		int width = Tools.dpToPx(getActivity(), 92 + 14);
		// One third of the screen width left after subtracting 92 + 14 dp; for example a 1080 px
		// screen at 3 px per dp gives (1080 - 318) / 3 = 254 px.
		adImageHeight = (screenWidth - width) / 3;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_assortment, null);
		firstLevelInfos = new ArrayList<>();
		secondLevelInfos = new ArrayList<>();
		this.callback = new AssortmentCallback(this);
		this.adImageOptions = buildAdImageOptions();
		// Registers the base-URL receiver only once per fragment instance even if the view is
		// rebuilt; onDestroy unregisters it.
		if (this.baseUrlReceiver == null) {
			this.baseUrlReceiver = new BaseUrlReceiver();
			IntentFilter filter = new IntentFilter("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK");
			getActivity().registerReceiver(baseUrlReceiver, filter);
		}
		// Views and adapters must exist before loadAssortment, because its result reaches
		// showCategory.
		initViews();

		loadAssortment();
		return rootView;
	}

	private DisplayImageOptions buildAdImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.drawable_recent_white)
				.showImageOnFail(R.drawable.drawable_recent_white)
				.showImageOnLoading(R.drawable.drawable_recent_white).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	private void initViews() {

		bindSearchClick();

		firstLevelList = (ListView) rootView.findViewById(R.id.listview);
		firstLevelAdapter = new FirstLevelAdapter();
		firstLevelList.setAdapter(firstLevelAdapter);
		firstLevelList.setOnItemClickListener(this);

		fragmentContainer = (FrameLayout) rootView
				.findViewById(R.id.fragment_container);

		rightList = (ListView) rootView.findViewById(R.id.lv_right);
		adHeader = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.assort_list_header, null);
		adImage = (ImageView) adHeader.findViewById(R.id.iv_ad_pic);
		adImage.setOnClickListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
		layoutParams.height = adImageHeight;
		// Added before setAdapter, the header sits at position 0 above the second-level rows.
		rightList.addHeaderView(adHeader);
		secondLevelAdapter = new AssortSecondLevelAdapter(getActivity(),
				secondLevelInfos);
		rightList.setAdapter(secondLevelAdapter);
		secondLevelAdapter.setListener(this);

		loadingCover = (LoadingCover) rootView
				.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		TextView searchContent = (TextView) rootView
				.findViewById(R.id.tv_search_content);
		searchContent.setText(UrlConfig
				.getSearchText(getActivity()));
	}

	private void showCategory() {
		// Falls back to the first category when the list is shorter than the old selection, for
		// example after a refresh returns fewer items.
		if (selectedIndex >= firstLevelInfos.size()) {
			selectedIndex = 0;
		}
		if (firstLevelInfos.isEmpty() || TextUtils.isEmpty(firstLevelInfos.get(selectedIndex).getAdpic())) {
			adImage.setVisibility(View.GONE);
		} else {
			adImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					firstLevelInfos.get(selectedIndex).getAdpic(), adImage,
					adImageOptions);
		}
		firstLevelAdapter.setSelectedPosition(selectedIndex);
		firstLevelAdapter.notifyDataSetChanged();
		// Cleared first so switching categories never mixes the previous groups with the new ones;
		// with no categories the right side stays empty.
		secondLevelInfos.clear();
		if (firstLevelInfos.size() > 0) {
			secondLevelInfos.addAll(firstLevelInfos.get(selectedIndex).getSecondLists());
		}
		secondLevelAdapter.notifyDataSetChanged();
	}

	private void bindSearchClick() {
		rootView.findViewById(R.id.rl_assort_search).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_assort_search:
		case R.id.iv_voice_search:
			startActivity(new Intent(getActivity(), ShoppingSearchActivity.class));
			break;
		case R.id.iv_ad_pic:
			// The ad type picks the target screen and any other type does nothing; for list and
			// detail the ad URL must hold a decimal integer, since Integer.parseInt throws
			// otherwise.
			if ("timesale".equals(firstLevelInfos.get(selectedIndex).getAdtype())) {
				Intent intent = new Intent(getActivity(),
						FragmentMallDiscountBrandedProductsActivity.class);
				intent.putExtra("title", firstLevelInfos.get(selectedIndex).getAdName());
				startActivity(intent);
			} else if ("list".equals(firstLevelInfos.get(selectedIndex).getAdtype())) {
				Intent intent = new Intent(getActivity(),
						FragmentMallBrandedProductsActivity.class);
				intent.putExtra("name", firstLevelInfos.get(selectedIndex).getAdName());
				intent.putExtra("brandId",
						Integer.parseInt(firstLevelInfos.get(selectedIndex).getAdurl()));
				startActivity(intent);
			} else if ("detail".equals(firstLevelInfos.get(selectedIndex).getAdtype())) {
				Intent intent = new Intent(getActivity(),
						FragmentProductDetailActivity.class);
				intent.putExtra("productId",
						Integer.parseInt(firstLevelInfos.get(selectedIndex).getAdurl()));
				intent.putExtra("shopId", 0);
				intent.putExtra("mBrandId", 0);
				startActivity(intent);
			} else if ("web".equals(firstLevelInfos.get(selectedIndex).getAdtype())) {
				Intent intent = new Intent(getActivity(), Browser.class);
				intent.putExtra("title", firstLevelInfos.get(selectedIndex).getAdName());
				intent.putExtra("url", firstLevelInfos.get(selectedIndex).getAdurl());
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulls the handler's fragment so messages posted by pool threads after destruction are
		// dropped.
		this.handler.clearFragment();
		this.callback.clearFragment();
		getActivity().unregisterReceiver(baseUrlReceiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if (position < 0)
			return;
		this.selectedIndex = position;
		showCategory();
	}

	/**
	 * Left-hand adapter reading firstLevelInfos directly; selectedPosition only decides which row
	 * is drawn highlighted.
	 */
	private class FirstLevelAdapter extends BaseAdapter {
		private int selectedPosition;

		@Override
		public int getCount() {
			return firstLevelInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return firstLevelInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are recycled through the ViewHolder tag, so both branches below set all four
			// views and no row keeps another row's highlight.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.assortfirstindex_item, null);
				vh = new ViewHolder();
				vh.titleView = (TextView) convertView.findViewById(R.id.tv_title);
				vh.topLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				vh.selectLine = convertView.findViewById(R.id.select_line);
				vh.dividerLine = convertView.findViewById(R.id.line3);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			vh.titleView.setText(firstLevelInfos.get(position).getName());

			if (position == selectedPosition) {
				vh.topLayout.setBackgroundResource(R.color.white);
				vh.titleView.setTextColor(getResources().getColor(
						R.color.assort_yellow));
				vh.selectLine.setVisibility(View.VISIBLE);
				vh.dividerLine.setVisibility(View.GONE);
			} else {
				vh.topLayout.setBackgroundResource(R.color.RGB_F2F2F2);
				vh.titleView.setTextColor(getResources().getColor(R.color.RGB_444444));
				vh.selectLine.setVisibility(View.GONE);
				vh.dividerLine.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		public void setSelectedPosition(int position) {
			this.selectedPosition = position;
		}

		public class ViewHolder {
			public TextView titleView;
			public RelativeLayout topLayout;
			public View selectLine;
			public View dividerLine;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels a pending auto-scroll step so it stops touching the list while the fragment is
		// stopped.
		handler.removeCallbacks(scrollRunnable);
	}

	/**
	 * One task instance, so removeCallbacks with this field cancels exactly what was posted.
	 */
	Runnable scrollRunnable = new AssortmentAutoScrollTask(this);

	@Override
	public void onThirdLevelClick(AssortThirdLevelInfo info) {
		Intent intent = new Intent(getActivity(),
				FragmentMallBrandedProductsActivity.class);
		intent.putExtra("name", info.getName());
		intent.putExtra("brandId", info.getActid());
		startActivity(intent);
	}

	@Override
	public void onLoadingCoverRefresh() {
		requestAssortment();
	}

	/*
	 * 请求接口 下拉刷新请求接口
	 */
	private void requestAssortment() {
		// FIRST mode drives the loading cover and the no-network toast; PULL mode updates quietly
		// and ignores failures.
		callback.setLoadMode(LoadType.FIRST);
		MallApi2.getInstance().loadCategoryPage(callback);
	}

	private void requestAssortmentOnPull() {
		callback.setLoadMode(LoadType.PULL);
		MallApi2.getInstance().loadCategoryPage(callback);
	}

	/**
	 * The cache is valid only for the category URL it came from. Same URL as saved: read the
	 * database on a pool thread. Different: save the new URL, wipe the cached rows and fetch from
	 * the network.
	 */
	public void loadAssortment() {
		String url = PreferenceHelper
				.getString("assortment_old_url", "");
		String newUrl = UrlConfig.getStaticCategoryPage(getActivity());
		if (url.equals(newUrl)) {
			// 相同环境加载数据库中缓存的数据
			ThreadPoolManager.getInstance().execute(new LoadLocalAssortmentTask(this));
		} else {
			PreferenceHelper
					.putString("assortment_old_url", newUrl);
			AssortFirstLevelDao dao = new AssortFirstLevelDao(getActivity());
			dao.clear();
			// 重新请求接口覆盖数据库中的数据
			requestAssortment();
		}
	}

	/**
	 * On the base-URL-ready broadcast, puts the loading cover into its refreshing state and
	 * reloads in FIRST mode.
	 */
	private class BaseUrlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			loadingCover.refresh();
			AssortmentFragment.this.onLoadingCoverRefresh();
		}

	}

	/**
	 * Static, holding the fragment only through a field that clearFragment nulls; every message is
	 * ignored after that.
	 */
	static class AssortmentHandler extends Handler {

		private AssortmentFragment fragment;

		public AssortmentHandler(AssortmentFragment fragment) {
			this.fragment = fragment;
		}

		public void clearFragment() {
			fragment = null;
		}

		@Override
		public void handleMessage(Message msg) {
			if (fragment == null) return;
			switch (msg.what) {
			case WHAT_LIST_LOADED:
				// An empty list means nothing was cached, so the else branch requests in FIRST
				// mode.
				List<AssortFirstLevelInfo> categorys = (List<AssortFirstLevelInfo>) msg.obj;
				if (categorys.size() > 0) {
					fragment.loadingCover.onRefreshSuccess();
					fragment.firstLevelInfos.addAll(categorys);
					fragment.showCategory();
					// If the stored refresh time is more than 600000 ms old, or absent and so read
					// as 0, a silent PULL request follows; a refresh 11 minutes ago triggers it,
					// one 9 minutes ago does not.
					if (System
							.currentTimeMillis()
							- PreferenceHelper
									.getLong(
											"fragmentassortmen_refresh_time",
											0) > 10 * 60 * 1000) {
						fragment.requestAssortmentOnPull();
					}
				} else {
					// 数据库中无数据，请求接口
					fragment.requestAssortment();
				}
				break;
				case WHAT_SHOW_CATEGORY:
					String result = (String) msg.obj;
					try {
						// A JSONException is only printed, leaving the list and loading cover as
						// they were.
						fragment.firstLevelInfos.addAll(AssortFirstLevelInfo.parseArray(new JSONObject(result).getJSONObject("result").getJSONArray("columdetail")));
						fragment.showCategory();
						fragment.loadingCover.onRefreshSuccess();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
			default:
				break;
			}
		}
	}

	/**
	 * Result handler for loadCategoryPage; loadMode, set just before each request, decides how
	 * each outcome changes the screen.
	 */
	static class AssortmentCallback extends AssortFirstLevelHandler {
		AssortmentFragment fragment;

		public AssortmentCallback(AssortmentFragment fragment) {
			super();
			this.fragment = fragment;
		}

		public void clearFragment() {
			new WeakReference<AssortmentFragment>(fragment);
		}

		@Override
		public void onListLoaded(List items) {
			if (fragment != null && (!fragment.isRemoving())) {
				// Both modes replace the whole list and persist it on a pool thread, which also
				// records the refresh time for the ten-minute check; only FIRST clears the loading
				// cover.
				switch (loadMode) {
				case PULL:
					fragment.firstLevelInfos.clear();
					fragment.firstLevelInfos.addAll(items);
					fragment.showCategory();
					ThreadPoolManager.getInstance().execute(new StoreAssortmentOnPullTask(this, items));
					break;
				case FIRST:
					fragment.loadingCover.onRefreshSuccess();
					fragment.firstLevelInfos.clear();
					fragment.firstLevelInfos.addAll(items);
					fragment.showCategory();
					ThreadPoolManager.getInstance().execute(new StoreAssortmentOnFirstLoadTask(this,items));
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onOtherError() {
			if (fragment != null && (!fragment.isRemoving())) {
				// Only FIRST loads show a failure, by switching the cover to its failed state; a
				// failed PULL refresh keeps the list already shown.
				switch (loadMode) {
				case FIRST:
					fragment.loadingCover.onRefreshFailed();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void onToast(String message) {
			ToastUtil.showToast(fragment.getActivity(), message);
		}

		@Override
		public void onNoNetwork() {
			if (fragment != null && (!fragment.isRemoving())) {
				switch (loadMode) {
				case FIRST:
					fragment.loadingCover.onRefreshFailed();
					Toast.makeText(fragment.getActivity(), "无法检测到可用网络",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}

	}
}
