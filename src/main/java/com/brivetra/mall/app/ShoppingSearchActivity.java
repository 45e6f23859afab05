/*
 * Runs a product search screen: it first requests hot words, shows saved search records with the
 * hot words in a list header, and after a search switches to product results shown as a grid or a
 * list. Both result views read one shared products list. Every request goes through requestData.
 * The shared requestState field (-1 idle, 1 hot words, 2 first page of a search, 3 next page)
 * decides which parameters are sent, how ResponseHandler parses the reply and which views
 * finishResponse updates. Entry points start a request only while the state is -1, and
 * finishResponse sets it back to -1, so one request runs at a time.
 */
package com.brivetra.mall.app;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.ProductGridAdapter2;
import com.brivetra.mall.adapter.ProductListAdapter2;
import com.brivetra.mall.widget.ElasticGridView;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.NoFitProductView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zl.smartmall.library.po.SearchHotWord;
import com.zl.smartmall.library.po.SearchRecord;
import com.zl.smartmall.library.po.ShoppingCartInfo;
import com.zl.smartmall.library.storage.SearchRecordDao;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物中心商品搜索页面
 */
public class ShoppingSearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ProductGridAdapter2.OnGridTagClickListener,FooterView.OnFooterViewRefreshListener,LoadingCover.OnLoadingCoverRefreshListener {

	private static final String TAG = ShoppingSearchActivity.class
			.getSimpleName();

	/**
	 * Request state read by requestData and ResponseHandler: -1 idle, 1 hot words, 2 first page of
	 * a new search, 3 next page of the current search. It returns to -1 when a reply is finished
	 * or when no network is found.
	 */
	private int requestState = -1;
	/**
	 * Next page number to send. requestData sends it and then increments it, and a failed page
	 * request decrements it so the same page is asked for again. Example: a new search sends 1 and
	 * leaves 2; a failed next-page load sends 2, leaves 3, then drops back to 2.
	 */
	private int page = 1;

	/** actionbar输入框 */
	EditText searchEditText;
	/** 搜索按钮 */
	private TextView searchTrigger;
	/** actionbar返回按钮 */
	private LinearLayout actionBarLayout;

	private AsyncHttpClient httpClient;
	private ResponseHandler responseHandler;

	private NoFitProductView noFitProductView;

	private LoadingCover loadingCover;
	/** 缓存搜索记录 */
	private SearchRecordDao searchRecordStore;

	/** 搜索记录列表 */
	private PullToRefreshListView recordList;
	/** 列表头部的热词区域 */
	private View topLayout;
	private RecordAdapter recordAdapter;
	private LayoutInflater inflater;

	/** 搜索商品 */
	private PullToRefreshListView searchList;
	private ProductListAdapter2 searchListAdapter;
	private FooterView listFooter;

	private GridView productGrid;
	private ProductGridAdapter2 productAdapter;
	private FooterView gridFooter;
	/**
	 * Width given to the grid footer's layout params in obtainGridFooter, computed once in
	 * onCreate.
	 */
	private int gridItemWidth;

	private View headerView;

	private TextView recordTitle;

	private ElasticGridView hotWordGrid;

	private HotWordAdapter hotWordAdapter;

	/**
	 * Hot words parsed from the hot word reply; HotWordAdapter shows at most the first five.
	 */
	private List hotWords;
	/**
	 * Search records kept newest first: loaded from SearchRecordDao at start and reordered in
	 * memory on every search.
	 */
	private List searchRecords;
	/**
	 * One product list shared by the list adapter and the grid adapter, so both views hold the
	 * same items. It is cleared when a new search starts and appended to by parseProducts for
	 * every page.
	 */
	private List products;

	/**
	 * Shown by startSearch and dismissed when a first-page request ends, fails or finds no
	 * network.
	 */
	private Dialog loadingDialog10;
	private String keyword;

	/** 商品项显示模式：0=列表、1=网格 */
	private int viewMode = 1;
	private ImageView switchView;

	private UiHandler uiHandler;

	private DisplayImageOptions displayOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_search);
		// Screen width minus 20 dp. For example, if dpToPx gives 60 on a 1080 pixel wide screen,
		// the grid footer is 1020 pixels wide.
		gridItemWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() - Tools.dpToPx(getApplicationContext(), 20.0F);
		initData();
		initViews();
		bindListeners();
		// Both product views stay hidden until a first-page reply is finished and finishResponse
		// calls showGridMode.
		searchList.setVisibility(View.GONE);
		productGrid.setVisibility(View.GONE);
		// Only an idle activity starts the hot word request; in state 1, requestData posts no
		// keyword or page parameters.
		if (requestState == -1) {
			requestState = 1;
			requestData();
		}
		searchEditText.requestFocus();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/** 初始化数据 */
	private void initData() {
		// The custom action bar layout holds the search box, trigger and switch icon, so it is
		// attached here before initViews looks them up by id.
		actionBar.setDisplayOptions(16);
		actionBar.setCustomView(R.layout.shopping_search_actionbar_layout);

		httpClient = ApiHttpClient.getInstance();
		responseHandler = new ResponseHandler(this);

		hotWords = new ArrayList();

		uiHandler = new UiHandler();
		inflater = getLayoutInflater();

		searchRecords = new ArrayList();
		searchRecordStore = new SearchRecordDao(getApplicationContext());
		// findRecent may return null; the in-memory list then stays empty and updateRecordTitle
		// reports that there are no records.
		List list = searchRecordStore.findRecent();
		if (list != null) {
			searchRecords.clear();
			searchRecords.addAll(list);
		}

		products = new ArrayList();
		
		displayOptions = buildDisplayOptions();
	}
	

	/**
	 * Creates the grid footer only on the first call and returns the same instance afterwards.
	 */
	private FooterView obtainGridFooter() {
		if (gridFooter == null) {
			gridFooter = (FooterView) getLayoutInflater().inflate(
					R.layout.footer_view, null);
			// The footer gets the computed width, so it is not sized like a single grid cell.
			android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
					gridItemWidth, AbsListView.LayoutParams.WRAP_CONTENT);
			gridFooter.setLayoutParams(params);
		}
		return gridFooter;
	}

	private DisplayImageOptions buildDisplayOptions(){
		return new DisplayImageOptions.Builder()
				.resetViewBeforeLoading()
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheOnDisc()
				.showStubImage(R.drawable.picture_frame)
				.showImageOnFail(R.drawable.picture_frame)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(5)).build();
	}
	/** 根据是否有搜索记录改变提示 */
	private void updateRecordTitle() {
		// Called after the list changes so the header title matches whether any record exists.
		if (searchRecords.size() > 0) {
			recordTitle.setText("搜索记录：");
		} else {
			recordTitle.setText("您还没有搜索记录");
		}
	}

	/** 初始化控件 */
	private void initViews() {

		noFitProductView = (NoFitProductView) findViewById(R.id.nofitproductview);
		searchEditText = (EditText) findViewById(R.id.et_search_content);
		searchEditText
				.setHint(UrlConfig.getSearchText(getApplicationContext()));

		switchView = (ImageView) findViewById(R.id.iv_switch);

		searchTrigger = (TextView) findViewById(R.id.tv_search_trigger);
		searchTrigger.setOnClickListener(this);

		actionBarLayout = (LinearLayout) findViewById(R.id.layout_actionbar_up);

		recordList = (PullToRefreshListView) findViewById(R.id.list_record);

		searchList = (PullToRefreshListView) findViewById(R.id.list_search);
		searchList.setOnItemClickListener(this);
		searchListAdapter = new ProductListAdapter2(products,
				getApplicationContext());
		listFooter = (FooterView) inflater.inflate(R.layout.footer_view, null);
		searchList.getRefreshableView().addFooterView(listFooter);
		// Pull gestures are off, so pages after the first are requested only through the footer.
		// The footer gets this activity as its refresh listener and receives the list's scroll
		// events.
		searchList.setMode(PullToRefreshBase.Mode.DISABLED);
		listFooter.setOnFooterViewRefreshListener(this);
		searchList.setOnScrollListener(listFooter);
		searchList.setAdapter(searchListAdapter);

		productGrid = (GridView) findViewById(R.id.gv_product);
		productAdapter = new ProductGridAdapter2(products,
				getApplicationContext());
		// GridView has no footer support, so the footer is passed to the grid adapter instead.
		gridFooter = obtainGridFooter();
		gridFooter.setOnFooterViewRefreshListener(this);
		productAdapter.setFooterView(gridFooter);
		productAdapter.setTagClickListener(this);
		productGrid.setAdapter(productAdapter);
		productGrid.setOnScrollListener(gridFooter);
		productGrid.setOnItemClickListener(this);

		recordAdapter = new RecordAdapter();
		recordList.setMode(PullToRefreshBase.Mode.DISABLED);
		recordList.setOnItemClickListener(this);
		// The header carries the hot word grid and the record title. Because it is a header, taps
		// on it arrive with a negative id, which onItemClick skips, and record rows keep ids equal
		// to their index in searchRecords.
		headerView = inflater.inflate(R.layout.shopping_search_header_layout,
				null);
		recordList.getRefreshableView().addHeaderView(headerView);
		recordList.setAdapter(recordAdapter);

		topLayout = headerView.findViewById(R.id.rl_top);

		recordTitle = (TextView) headerView
				.findViewById(R.id.tv_search_record_title);

		hotWordGrid = (ElasticGridView) headerView
				.findViewById(R.id.gv_hot_word);
		hotWordAdapter = new HotWordAdapter();
		hotWordGrid.setAdapter(hotWordAdapter);
		hotWordGrid.setOnItemClickListener(this);

		updateRecordTitle();
		// The hot word area stays hidden until a hot word reply with ret 0 is handled by
		// UiHandler.
		topLayout.setVisibility(View.GONE);

		loadingDialog10 = new Dialog(this, R.style.DialogTheme);
		View loadingView10 = View.inflate(this, R.layout.loading_data_dialog,
				null);
		loadingDialog10.setContentView(loadingView10);
		loadingDialog10.setCanceledOnTouchOutside(false);
		
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		// The loading cover stays hidden until doSearch shows it for an idle search.
		loadingCover.setVisibility(View.GONE);
	}
	

	/** 给View绑定事件 */
	private void bindListeners() {
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		actionBarLayout.setOnClickListener(this);
		searchEditText.setOnTouchListener(new SearchTouchListener(this));
		switchView.setOnClickListener(new SearchClickListener(this));
	}

	/** 切换商品显示模式 */
	final void toggleViewMode() {
		// viewMode 0 means the list is showing, so the toggle goes to the grid; any other value
		// goes to the list.
		if (viewMode == 0)
			showGridMode();
		else
			showListMode();
	}

	/** 显示列表模式 */
	private void showListMode() {
		viewMode = 0;
		switchView.setImageResource(R.drawable.ic_productlist_grid);

		productGrid.setVisibility(View.GONE);
		searchList.setVisibility(View.VISIBLE);
		// 将两个控件的位置同步
		int firstVisiblePosition = productGrid.getFirstVisiblePosition();
		searchList.getRefreshableView()
				.setSelection(firstVisiblePosition);

	}

	/** 显示网格模式 */
	private void showGridMode() {
		viewMode = 1;
		switchView.setImageResource(R.drawable.ic_productlist_list);

		productGrid.setVisibility(View.VISIBLE);
		searchList.setVisibility(View.GONE);
		// 将两个控件的位置同步
		int firstVisiblePosition = searchList.getRefreshableView().getFirstVisiblePosition();
		productGrid.setSelection(firstVisiblePosition);
	}

	/** 执行网络请求任务 */
	public void requestData() {
		// Without a network no request is posted. Each state shows its own failure view, and the
		// state is reset so the same action can be retried.
		if (!Tools.isNetworkAvailable(getApplicationContext())) {
			switch (requestState) {
			case 1:
				topLayout.setVisibility(View.GONE);
				break;
			case 2:
				loadingDialog10.dismiss();
				loadingCover.onRefreshFailed("无法检测到可用网络");
				break;
			case 3:
				listFooter.onRefreshSuccess("网络异常，点击重试");
				gridFooter.onRefreshSuccess("网络异常，点击重试");
				break;
			default:
				break;
			}
			// Resetting to idle lets the next search, footer load or cover tap start a new
			// request.
			requestState = -1;
		} else {
			String path = UrlConfig.getSearchsUrl(getApplicationContext());

			RequestParams params = new RequestParams();

			// State 1 falls through to the default case and posts empty params; states 2 and 3
			// send the stored keyword and the current page.
			switch (requestState) {
			case 2:
				params.put("keywords", keyword);
				params.put("page", page + "");
				// Advanced before the reply arrives; ResponseHandler.onFailure undoes it.
				page++;
				break;
			case 3:
				params.put("keywords", keyword);
				params.put("page", page + "");
				page++;
				break;
			default:
				break;
			}
			httpClient.post(path, params, responseHandler);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_actionbar_up:
			// 关闭软键盘
			InputMethodManager inputManager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is closed before finish so it does not stay open over the previous
			// screen.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_search_trigger:
			doSearch(searchEditText.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * Ignores empty input. It records the keyword even while a request is running, but sends a
	 * request only when idle.
	 */
	private void doSearch(String word) {
		if (!TextUtils.isEmpty(word)) {
			// The full loading cover is shown only when a new request will actually start below.
			if (requestState == -1) {
				loadingCover.setVisibility(View.VISIBLE);
				loadingCover.refresh();
			}

			showSearchingState();
			searchEditText.setCursorVisible(false);

			// contains and remove rely on SearchRecord equality. A repeated keyword is moved to
			// the front and saved again. Example: records [a, b, c] and a search for c give [c, a,
			// b].
			SearchRecord record = new SearchRecord(word, 1);
			if (!searchRecords.contains(record)) {
				searchRecordStore.save(record);
				searchRecords.add(0, record);
			} else {
				// 搜索过的关键字放在最前面
				searchRecords.remove(record);
				searchRecordStore.save(record);
				searchRecords.add(0, record);
			}
			recordAdapter.notifyDataSetChanged();
			updateRecordTitle();

			

			// Checked again after the record update, so a search made while a request is running
			// is remembered but not sent.
			if (requestState == -1) {
				requestState = 2;
				keyword = word;
				page = 1;
				products.clear();
				requestData();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Appends each hot word. A missing "keyword" or "times" field throws and sends the reply to
	 * onFailure.
	 */
	private void parseHotWords(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			SearchHotWord word = new SearchHotWord();
			word.setKeyWord(object.getString("keyword"));
			word.setTimes(object.getInt("times"));
			hotWords.add(word);
		}
	}

	/**
	 * Appends one product per array entry to the shared list. If any field is missing, a
	 * JSONException stops the loop; items added before it stay in the list and the reply goes to
	 * onFailure.
	 */
	private void parseProducts(JSONArray jsonArray) throws JSONException {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			ShoppingCartInfo info = new ShoppingCartInfo();
			info.setShopId(object.getInt("shop_id"));
			info.setProductId(object.getInt("product_id"));
			info.setProductTitle(object.getString("product_title"));
			info.setPic(object.getString("pic"));
			info.setWidth(object.getInt("width"));
			info.setHeight(object.getInt("height"));
			info.setTagPrice(object.getDouble("tag_price"));
			info.setSalePrice(object.getDouble("sale_price"));
			info.setNum(object.getInt("num"));
			info.setBuyNum(object.getInt("sale_num"));
			info.setShopName(object.getString("shop_name"));
			info.setKeyWords(object.getString("keywords"));
			products.add(info);
		}
	}

	/**
	 * Static handler that reaches the activity only through the reference passed in; every
	 * callback checks it for null before touching views or state.
	 */
	private static class ResponseHandler extends JsonHttpResponseHandler {

		private String message;
		private int resultCode = -1;
		private ShoppingSearchActivity activity;

		public ResponseHandler(ShoppingSearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			CrashHandler.logDebug(TAG, "response:" + response);
			if (activity != null) {
				try {
					// "ret", "msg" and "result" must all be present. A reply with ret 4 but no
					// "result" array throws here and is handled as a failure instead.
					resultCode = response.getInt("ret");
					message = response.getString("msg");
					JSONArray jsonArray = response.getJSONArray("result");
					switch (activity.requestState) {
					case 1:
						activity.parseHotWords(jsonArray);
						break;
					case 2:
						activity.parseProducts(jsonArray);
						break;
					case 3:
						activity.parseProducts(jsonArray);
						break;
					default:
						break;
					}
					finishResponse();
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error is handled like a network failure, so page is rolled back and
					// the state still returns to idle.
					onFailure(statusCode, headers, "", e);
				}
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			if (activity != null) {
				// resultCode -1 matches no case in finishResponse, so it changes no result views
				// but still resets requestState.
				resultCode = -1;
				switch (activity.requestState) {
				case 2:
					activity.loadingDialog10.dismiss();
					activity.loadingCover.onRefreshFailed("加载失败，点击重试");
					// Undoes the increment made in requestData so a retry asks for the same page
					// again.
					activity.page--;
					break;
				case 3:
					activity.page--;
					activity.listFooter.onRefreshSuccess("加载失败，滑动重试");
					activity.gridFooter.onRefreshSuccess("加载失败，滑动重试");
					break;
				default:
					break;
				}
				finishResponse();
			}
		}

		/**
		 * Updates the views for the state that made the request and the stored resultCode: 0 means
		 * data arrived and 4 means no data. It runs after both success and failure.
		 */
		public void finishResponse() {
			if (activity != null) {
				switch (activity.requestState) {
				case 1:
					// For hot words, ret 0 shows the header area through UiHandler and ret 4 keeps
					// it hidden.
					switch (resultCode) {
					case 0:// 有热词
						activity.uiHandler.sendEmptyMessage(1);
						break;
					case 4:// 无热词
						activity.topLayout.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					break;
				case 2:
					switch (resultCode) {
					case 0:
						activity.listFooter.onRefreshSuccess("滑动加载更多");
						activity.uiHandler.sendEmptyMessage(2);
						activity.listFooter.setClickable(true);
						activity.searchList
						.setOnScrollListener(activity.listFooter);
				
						activity.gridFooter.onRefreshSuccess("滑动加载更多");
						activity.gridFooter.setClickable(true);
						activity.productGrid.setOnScrollListener(activity.listFooter);

						// A successful first page always shows the grid, whichever mode was chosen
						// before.
						activity.showGridMode();
						
						activity.noFitProductView.hide();
						activity.loadingCover.onRefreshSuccess();
						break;
					// No products at all: the footers become unclickable and the scroll listeners
					// are removed, so no further page is requested, and the empty-result views are
					// shown.
					case 4:
						activity.listFooter.onRefreshSuccess("暂无此类商品信息");
						activity.uiHandler.sendEmptyMessage(2);
						activity.listFooter.setClickable(false);
						activity.searchList
						.setOnScrollListener(null);

						activity.gridFooter.onRefreshSuccess("暂无此类商品信息");
						activity.gridFooter.setClickable(false);
						activity.productGrid.setOnScrollListener(null);
						

						activity.showGridMode();
						
						activity.noFitProductView.show();
						activity.loadingCover.onRefreshFailed("暂无此类商品");
						break;
					default:
						break;
					}
					// The dialog from startSearch is closed for every result code of a first-page
					// request.
					activity.loadingDialog10.dismiss();
					break;
				case 3:
					// For a next page, ret 0 refreshes both adapters and keeps loading enabled,
					// while ret 4 marks the last page and removes the scroll listeners.
					switch (resultCode) {
					case 0:
						activity.uiHandler.sendEmptyMessage(3);
						activity.listFooter.onRefreshSuccess("滑动加载更多");
						activity.listFooter.setClickable(true);
						
						activity.searchList
								.setOnScrollListener(activity.listFooter);

						activity.gridFooter.onRefreshSuccess("滑动加载更多");
						activity.gridFooter.setClickable(true);
						activity.productGrid.setOnScrollListener(activity.gridFooter);
						break;
					case 4:
						activity.listFooter.onRefreshSuccess("已显示全部内容");
						activity.listFooter.setClickable(false);
						activity.searchList.setOnScrollListener(null);
						
						activity.gridFooter.onRefreshSuccess("已显示全部内容");
						activity.gridFooter.setClickable(false);
						activity.productGrid.setOnScrollListener(null);
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
				// Runs last in every case, so a new request can start only after the views for
				// this reply are updated.
				activity.requestState = -1;
			}
		}
	}

	/**
	 * Builds record rows straight from searchRecords. getItem returns null, so onItemClick reads
	 * searchRecords by id instead.
	 */
	private class RecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return searchRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			RecordViewHolder holder;

			// Reuses recycled rows through the holder stored as the view tag, so the text view is
			// looked up once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.shopping_search_record_item, null);
				holder = new RecordViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			SearchRecord record = (SearchRecord) searchRecords.get(position);
			holder.textView.setText(record.getKeyWord());

			return convertView;
		}

		private class RecordViewHolder {
			TextView textView;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (parent == hotWordGrid) {
			// HotWordAdapter uses the position as the id, so the id indexes hotWords directly.
			String key = ((SearchHotWord) hotWords.get((int) id)).getKeyWord();
			CrashHandler.logDebug(TAG, "key:" + key);
			startSearch(key);
		} else if (recordList.getVisibility() == View.VISIBLE) {
			// 点击搜索记录
			if (id < 0)
				return;
			// Moves the tapped keyword to the front of the records and saves it, as doSearch does,
			// before searching.
			String key = ((SearchRecord) searchRecords.get((int) id)).getKeyWord();
			SearchRecord record = new SearchRecord(key, 1);
			if (!searchRecords.contains(record)) {
				searchRecordStore.save(record);
				searchRecords.add(0, record);
			} else {
				// 搜索过的关键字放在最前面
				searchRecords.remove(record);
				searchRecordStore.save(record);
				searchRecords.add(0, record);
			}
			recordAdapter.notifyDataSetChanged();

			startSearch(key);
		} else if (searchList.getVisibility() == View.VISIBLE) {
			// 列表模式下点击商品
			if (view != listFooter) {
				Intent intent = new Intent(getApplicationContext(),
						FragmentProductDetailActivity.class);
				intent.putExtra("productId",
						((ShoppingCartInfo) products.get((int) id))
								.getProductId());
				intent.putExtra("shopId",
						((ShoppingCartInfo) products.get((int) id)).getShopId());
				startActivity(intent);
			}
		} else if (productGrid.getVisibility() == View.VISIBLE) {
			// The grid footer cell has no matching product, so only ids inside the products list
			// open details.
			if (id >= 0 && id < products.size()) {
				Intent intent = new Intent(getApplicationContext(),
						FragmentProductDetailActivity.class);
				intent.putExtra("productId",
						((ShoppingCartInfo) products.get((int) id))
								.getProductId());
				intent.putExtra("shopId",
						((ShoppingCartInfo) products.get((int) id)).getShopId());
				startActivity(intent);
			}
		}
	}

	/** 根据关键字触发搜索 */
	private void startSearch(String key) {
		if (requestState == -1) {
			showSearchingState();
			searchEditText.setText(key);
			// Puts the cursor after the keyword that was filled into the search box.
			searchEditText.setSelection(key.length());
			searchEditText.setCursorVisible(false);

			requestState = 2;
			keyword = key;
			page = 1;
			products.clear();
			loadingDialog10.show();
			requestData();
		}
	}

	private void showSearchingState() {
		// While results are in use, the switch icon takes the place of the search trigger.
		searchTrigger.setVisibility(View.GONE);
		switchView.setVisibility(View.VISIBLE);
	}

	final void showTriggerState() {
		// Reverses showSearchingState, showing the trigger again and hiding the switch icon.
		searchTrigger.setVisibility(View.VISIBLE);
		switchView.setVisibility(View.GONE);
	}

	private class HotWordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = hotWords.size();
			// At most five hot words are shown: eight parsed words give 5 cells, three give 3.
			return count <= 5 ? count : 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HotWordViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.shopping_search_hot_word_item, null);
				holder = new HotWordViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_keyword);
				convertView.setTag(holder);
			} else {
				holder = (HotWordViewHolder) convertView.getTag();
			}

			holder.textView
					.setText(((SearchHotWord) hotWords.get(position))
							.getKeyWord());

			return convertView;
		}

		private class HotWordViewHolder {
			public TextView textView;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Created in initData on the activity's thread, so its messages run there. Reply handling
	 * queues adapter refreshes through it rather than doing them inline.
	 */
	private class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Hot words arrived: show the header area and redraw the hot word grid.
				topLayout.setVisibility(View.VISIBLE);
				hotWordAdapter.notifyDataSetChanged();
				break;
			case 2:
				// First page arrived: the record list is hidden, so later taps fall through to the
				// product branches of onItemClick.
				recordList.setVisibility(View.GONE);

				searchListAdapter.notifyDataSetChanged();
				productAdapter.notifyDataSetChanged();
				break;
			case 3:

				// Next page arrived: both adapters redraw from the grown products list.
				searchListAdapter.notifyDataSetChanged();
				productAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onFooterViewRefresh() {
		// A footer load is ignored while another request runs. Otherwise it asks for the stored
		// keyword at the stored page.
		if (requestState == -1) {
			requestState = 3;
			requestData();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 301 must carry a "word" extra; a missing word would fail at length() below.
		if (resultCode == 301) {
			String word = data.getStringExtra("word");
			searchEditText.setText(word);
			searchEditText.setSelection(word.length());
			searchEditText.setCursorVisible(false);
			doSearch(word);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTagClick(String word) {
		// A tag tapped in a grid item starts a search for that word, subject to the idle check in
		// startSearch.
		startSearch(word);
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Retrying from the loading cover repeats the search with the current search box text.
		doSearch(searchEditText.getText().toString());
	}
}
