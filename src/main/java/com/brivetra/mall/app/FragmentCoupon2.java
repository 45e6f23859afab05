/*
 * Shows the user's coupons in a list, lets them redeem a code and pick coupons, and returns the
 * chosen ones to the hosting CouponActivity as JSON. newInstance puts the type and action id in
 * the arguments, and onCreate reads them and sizes the items. onCreateView creates the lists,
 * reads previously chosen coupons from the activity's intent, builds the views and starts
 * LoadCouponsTask on TaskExecutor. CouponHandler's message 1 takes a coupon list, marks
 * preselected entries, sorts it and fills the adapter. A MessageCenter event of type 107 reloads
 * the list, and the confirm button sends the selection back.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.CouponAdapter;
import com.brivetra.mall.util.ToastUtils;
import com.brivetra.mall.im.MessageCenter;
import com.brivetra.mall.service.SynchroCouponService;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zl.smartmall.library.CouponService;
import com.zl.smartmall.library.task.TaskExecutor;
import com.zl.smartmall.library.callback.CouponExchangeCallback;
import com.zl.smartmall.library.util.ScreenUtils;
import com.zl.smartmall.library.po.CouponInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCoupon2 extends Fragment implements View.OnClickListener,
		LoadingCover.OnLoadingCoverRefreshListener, Observer {
	Context context;
	PullToRefreshListView listView;
	RelativeLayout headerView;
	LayoutInflater inflater;
	CouponAdapter adapter;
	LoadingCover loadingCover;
	private List coupons; // 优惠券、打折券列表
	private List selectedCoupons;// 用户当前选中的优惠券、打折券列表
	private List preselectedCoupons;// 用户之前选中的优惠券列表
	List actionIds;// 之前选中的优惠券、打折券的活动ID
	/**
	 * Type 0 turns on the confirm button, preselection loading and the wider item margin.
	 */
	int couponType = -1;// 优惠券类型

	/**
	 * When both this and couponType stay -1, the redeem header is shown and the loading cover
	 * reports success at once.
	 */
	private int actionId = -1;

	int itemWidth;
	Button confirmButton;
	LoadingPopupDialog loadingPopupDialog;
	OfflineDialog offlineDialog;
	
	/**
	 * 优惠券兑换回调
	 */
	private CouponExchangeCallback exchangeCallback;
	
	/**
	 * 兑换优惠券编号EditText
	 */
	private EditText couponCodeEdit;
	
	/**
	 * 优惠券兑换按钮
	 */
	private Button exchangeButton;

	// 加载图片的显示选项
	DisplayImageOptions imageOptions;
	CouponHandler handler;


	/**
	 * Values are kept in the argument Bundle rather than fields so they survive the fragment being
	 * recreated; onCreate reads them back.
	 */
	public static FragmentCoupon2 newInstance(int type, int actionId) {
		FragmentCoupon2 fragment = new FragmentCoupon2();

		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putInt("actionId", actionId);

		fragment.setArguments(args);

		return fragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			couponType = getArguments().getInt("type");
			actionId = getArguments().getInt("actionId");
		}

		// Three items share a row after a margin; for example, a 1080 px screen where 45 dp comes
		// to 135 px gives (1080 - 135) / 3 = 315 px per item.
		int screenWidth = ScreenUtils.getScreenWidth(getActivity());
		if (couponType == 0) {
			itemWidth = (screenWidth - ScreenUtils.dip2px(getActivity(), 45.0F)) / 3;

		} else {
			itemWidth = (screenWidth - ScreenUtils.dip2px(getActivity(), 10.0F)) / 3;
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registration here is paired with the unregister in onDestroy, so update() gets events
		// for this fragment's lifetime.
		MessageCenter.getInstance().register(107, this);
		context = getActivity();
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.fragment_coupon, null);
		coupons = new ArrayList();

		handler = new CouponHandler();
		imageOptions = buildImageOptions();

		actionIds = new ArrayList();
		selectedCoupons = new ArrayList();
		preselectedCoupons = new ArrayList();

		// The three lists must exist before this, because loadPreselected clears them and the list
		// handler reads preselectedCoupons.
		loadPreselected();
		initViews(view);
		initExchangeCallback();

		return view;
	}


	/**
	 * 初始化兑换回调
	 */
	private void initExchangeCallback() {
		exchangeCallback = new ExchangeCallbackImpl(this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageCenter.getInstance().unregister(107,
				this);
	}


	/**
	 * With one selected coupon of activity 5 and code A1 the result is
	 * {"actionid":[],"couponid":[{"actionid":5,"couponid":"A1"}]}; a JSONException yields "{}".
	 */
	private String buildResultJson() {
		try {
			JSONObject obj = new JSONObject();
			JSONArray p = new JSONArray();
			obj.put("actionid", p);
			// Reassigning p leaves the "actionid" array empty; only the second array gets entries.
			p = new JSONArray();
			obj.put("couponid", p);
			for (int i = 0; i < selectedCoupons.size(); i++) {
				CouponInfo c = (CouponInfo) selectedCoupons.get(i);
				JSONObject child = new JSONObject();
				child.put("actionid", c.getActId());
				child.put("couponid", c.getCouponCode());
				p.put(child);
			}

			return obj.toString();
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		return new JSONObject().toString();
	}


	/**
	 * Only type 0 reads the intent extra "info": act_level_id integers go to actionIds, and
	 * couponid objects become CouponInfo entries with actId and code. A missing key throws
	 * JSONException, which is printed, and whatever was parsed before it is kept.
	 */
	private void loadPreselected() {
		preselectedCoupons.clear();
		actionIds.clear();
		if (couponType == 0) {
			try {
				CouponActivity activity = (CouponActivity) getActivity();

				String result = activity.getIntent().getStringExtra("info");
				if (!TextUtils.isEmpty(result)) {
					JSONObject obj = new JSONObject(result);

					JSONArray p = obj.getJSONArray("act_level_id");
					for (int i = 0; i < p.length(); i++) {
						int actId = p.getInt(i);
						actionIds.add(Integer.valueOf(actId));
					}

					p = obj.getJSONArray("couponid");

					for (int i = 0; i < p.length(); i++) {
						CouponInfo c = new CouponInfo();
						JSONObject obj2 = p.getJSONObject(i);
						c.setActId(obj2.getInt("actionid"));
						c.setCouponCode(obj2.getString("couponid"));
						preselectedCoupons.add(c);
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
	}


	private DisplayImageOptions buildImageOptions() {
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.drawable_recent_circular_white)
				.showImageOnFail(R.drawable.drawable_recent_circular_white)
				.showImageOnLoading(R.drawable.drawable_recent_circular_white)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}


	/**
	 * The redeem field and button live in a list header, so they scroll with the coupons rather
	 * than sitting above the list.
	 */
	private void initViews(View view) {
		loadingCover = (LoadingCover) view.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);

		loadingPopupDialog = (LoadingPopupDialog) inflater.inflate(R.layout.loading_popup, null);
		offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);

		listView = (PullToRefreshListView) view.findViewById(R.id.lv_coupon);
		headerView = (RelativeLayout) inflater.inflate(R.layout.coupon_list_header, null);
		couponCodeEdit = (EditText) headerView.findViewById(R.id.et_coupon_code);
		exchangeButton = (Button) headerView.findViewById(R.id.btn_exchange);
		exchangeButton.setOnClickListener(this);
		((ListView) listView.getRefreshableView()).addHeaderView(headerView);

		adapter = new CouponItemAdapter(this, getActivity(),
				R.layout.coupon_available_list_item, coupons);
		listView.setAdapter(adapter);

		// Pull-to-refresh is off, so reloads come only from the loading cover's refresh or a type
		// 107 event.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);// 关闭刷新

		confirmButton = (Button) view.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		if (couponType != 0) {
			confirmButton.setVisibility(View.GONE);
		}
		if (couponType == -1 && actionId == -1) {
			loadingCover.onRefreshSuccess();
			headerView.findViewById(R.id.rl_top).setVisibility(View.VISIBLE);
		} else {
			headerView.findViewById(R.id.rl_top).setVisibility(View.GONE);
		}
		loadCoupons();
	}


	/**
	 * The work runs on TaskExecutor, off this method's thread; CouponHandler's message 1 is where
	 * a coupon list is applied to the views.
	 */
	private void loadCoupons() {
		TaskExecutor.getInstance().execute(new LoadCouponsTask(this));
	}


	@Override
	public void onLoadingCoverRefresh() {
		loadCoupons();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The tap toggles this coupon and then clears every other coupon with the same activity
		// id. For example, with A and B in activity 3 and C in activity 4, tapping B selects B,
		// clears A and leaves C alone.
		case R.id.iv_counpon_available_select:
			CouponInfo couponInfo = (CouponInfo) v.getTag();

			couponInfo.setSelected(!couponInfo.isSelected());
			for (int i = 0; i < coupons.size(); i++) {
				CouponInfo ci = (CouponInfo) coupons.get(i);

				if (ci.getActId() != couponInfo.getActId()) {
					continue;
				}
				if (!ci.getCouponCode().equals(couponInfo.getCouponCode())) {
					ci.setSelected(false);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_exchange:
			// An empty code only shows a toast; otherwise the loading dialog stays up while
			// CouponService handles the code through exchangeCallback.
			if (TextUtils.isEmpty(couponCodeEdit.getText().toString())) {
				ToastUtils.show(context, "请输入兑换码");
			} else {
				loadingPopupDialog.show();
				CouponService.getInstance().exchange(couponCodeEdit.getText().toString(),
						exchangeCallback);
			}
			break;
		case R.id.btn_confirm:
			confirmSelection();
			break;	
		}
	}


	/**
	 * The selection is rebuilt from the isSelected flags at confirm time, then returned with
	 * result code 108 before the activity closes.
	 */
	private void confirmSelection() {
		selectedCoupons.clear();
		for (int i = 0; i < coupons.size(); i++) {
			CouponInfo c = (CouponInfo) coupons.get(i);
			if (c.isSelected()) {
				selectedCoupons.add(c);
			}
		}
		Intent i = new Intent();
		i.putExtra("info", buildResultJson());
		((CouponActivity) getActivity()).setResult(108, i);
		((CouponActivity) getActivity()).finish();
	}

	class CouponHandler extends Handler {
		private CouponHandler() {
		}


		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is removed or detached are dropped, so views
			// and getActivity() are not used then.
			if (FragmentCoupon2.this == null
					|| FragmentCoupon2.this.isRemoving()
					|| !FragmentCoupon2.this.isAdded()) {
				return;
			}
			switch (msg.what) {
			case 1:
				List coupons = (List) msg.obj;

				// Preselected coupons are matched by coupon code alone, regardless of activity id,
				// so every loaded coupon with a matching code is marked selected.
				if (coupons != null && coupons.size() > 0) {
					for (int i = 0; i < FragmentCoupon2.this.preselectedCoupons
							.size(); i++) {
						CouponInfo c2 = (CouponInfo) FragmentCoupon2.this.preselectedCoupons
								.get(i);
						for (int i2 = 0; i2 < coupons.size(); i2++) {
							CouponInfo c1 = (CouponInfo) coupons.get(i2);

							if (!c1.getCouponCode().equals(c2.getCouponCode())) {
								continue;
							}
							c1.setSelected(true);
						}
					}
					// The sorted list is copied into the fragment's own list, which onClick and
					// confirmSelection read, and into the adapter, which draws the rows.
					CouponInfo.sort(coupons);
					FragmentCoupon2.this.coupons.clear();
					FragmentCoupon2.this.coupons.addAll(coupons);

					FragmentCoupon2.this.adapter.clearData();
					FragmentCoupon2.this.adapter.addData(coupons);
					FragmentCoupon2.this.loadingCover.onRefreshSuccess();
				} else {
					FragmentCoupon2.this.loadingCover.onRefreshFailed("暂无内容");
					FragmentCoupon2.this.getActivity().startService(
							new Intent(FragmentCoupon2.this.getActivity(),
									SynchroCouponService.class));
				}
				// Both branches dismiss the popup, including the one shown for a code exchange.
				FragmentCoupon2.this.loadingPopupDialog.dismiss();
				break;
			}
		}
	}


	@Override
	public void update(Observable observable, Object data) {
		// The data is cast to MessageEvent without a check; events of any type other than 107 are
		// ignored.
		if (((MessageCenter.MessageEvent) data).type != 107) {
			return;
		}
		onLoadingCoverRefresh();
	}
}
