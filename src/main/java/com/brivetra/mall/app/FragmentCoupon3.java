/*
 * Lists the user's coupons, redeems a typed code, and in selection mode (type 0) lets the user
 * choose coupons and returns them to CouponActivity. Initial and paged loads run as tasks on
 * ThreadPoolManager; results come back to CouponResultHandler, where what 1 is a full load and
 * what 2 is a quieter update. A pull-to-refresh goes straight to MallApi2.loadMyCoupons with a new
 * CouponListCallback. The fragment observes MessageChannel event 107, added in onCreateView and
 * removed in onDestroy, and answers it with a paged reload. Coupons already applied, read from the
 * activity's "info" extra, are marked selected whenever results arrive.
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
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.im.MessageChannel;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.LoadingPopupDialog;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.CouponInfo;
import com.zl.smartmall.library.response.CouponListHandler;
import com.zl.smartmall.library.response.CouponResponseHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.util.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCoupon3 extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener<ListView>, LoadingCover.OnLoadingCoverRefreshListener, Observer {

	private PullToRefreshListView couponListView;
	private AbstractHolderAdapter couponAdapter;
	private List<CouponInfo> couponList;

	LoadingPopupDialog popupDialog;
	private LoadingCover loadingCover;
	OfflineDialog offlineDialog;
	private LayoutInflater inflater;
	Context context;
	/**
	 * Only loadAppliedCoupons fills this list, and only in type 0; handleResults matches its
	 * entries to loaded coupons by coupon code alone.
	 */
	private List<CouponInfo> appliedCoupons; // 传进来的已选的
	/**
	 * Rebuilt from couponList on every confirm, then serialized by buildSelectedCouponJson.
	 */
	private List<CouponInfo> selectedCoupons; // 确定选择的

	private Button confirmButton;
	List actionLevelIds; // 支持的活动ID

	private CouponListCallback resultCallback;
	CouponResultHandler handler;

	/**
	 * -1 is kept when no arguments are given; together with actionId == -1 it makes the plain list
	 * that shows the redeem-code row.
	 */
	int couponType = -1;
	private RelativeLayout headerLayout;
	private EditText codeEditText;
	private Button exchangeButton;
	private int actionId = -1;
	private CouponListHandler queryCallback;

	DisplayImageOptions imageOptions;

	int itemWidth;

	public static FragmentCoupon3 newInstance(int couponType, int actionId) {
		FragmentCoupon3 fragment = new FragmentCoupon3();
		Bundle args = new Bundle();
		args.putInt("type", couponType);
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
		// Three items fit across the screen, less a margin of 45dp in type 0 or 10dp otherwise; if
		// 45dp is 135 px on a 1080-px screen, each item gets (1080 - 135) / 3 = 315 px, and
		// integer division drops any remainder.
		int screenWidth = Tools.getScreenWidth(getActivity());
		if (couponType == 0) {
			itemWidth = (screenWidth - Tools.dpToPx(getActivity(), 45.0F)) / 3;
		} else {
			itemWidth = (screenWidth - Tools.dpToPx(getActivity(), 10.0F)) / 3;
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Registered before the views exist, so a 107 event can arrive at any time until onDestroy
		// removes the observer.
		MessageChannel.getInstance().addObserver(107, this);
		context = getActivity();
		this.inflater = inflater;
		View rootView = inflater.inflate(R.layout.fragment_coupon, null);
		// The lists are created before initViews because the adapter receives couponList, and
		// applied coupons must be loaded before the first results reach handleResults.
		couponList = new ArrayList<CouponInfo>();
		handler = new CouponResultHandler();
		imageOptions = createImageOptions();
		actionLevelIds = new ArrayList();
		selectedCoupons = new ArrayList<CouponInfo>();
		appliedCoupons = new ArrayList<CouponInfo>();
		loadAppliedCoupons();
		initViews(rootView);
		initCallbacks();
		return rootView;
	}

	private void initCallbacks() {
		queryCallback = new CouponExchangeCallback(this);
		resultCallback = new CouponListCallback();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MessageChannel.getInstance().removeObserver(107, this);
	}

	/**
	 * The output looks like {"actionid":[],"couponid":[{"actionid":3,"couponid":"A1"}]}: the
	 * top-level "actionid" array is always empty and each selected coupon becomes one object. If a
	 * JSONException occurs, "{}" is returned.
	 */
	private String buildSelectedCouponJson() {
		try {
			JSONObject jObj = new JSONObject();
			JSONArray actionArray = new JSONArray();
			jObj.put("actionid", actionArray);
			JSONArray coupons = new JSONArray();
			jObj.put("couponid", coupons);
			for (int i = 0; i < selectedCoupons.size(); i++) {
				CouponInfo coupon = selectedCoupons.get(i);
				JSONObject couponObj = new JSONObject();
				couponObj.put("actionid", coupon.getActId());
				couponObj.put("couponid", coupon.getCouponCode());
				coupons.put(couponObj);
			}
			return jObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject().toString();
	}

	private void loadAppliedCoupons() {
		// Both lists are cleared first so that a repeat call does not add duplicates.
		appliedCoupons.clear();
		actionLevelIds.clear();
		if (couponType == 0) {
			try {
				// The cast assumes the host is CouponActivity; "info" needs an "act_level_id" int
				// array and a "couponid" array of {actionid, couponid} objects, and entries parsed
				// before a JSONException are kept.
				String info = ((CouponActivity) getActivity()).getIntent().getStringExtra("info");
				if (!TextUtils.isEmpty(info)) {
					JSONObject jObj = new JSONObject(info);
					JSONArray actionIds = jObj.getJSONArray("act_level_id");
					for (int i = 0; i < actionIds.length(); i++) {
						actionLevelIds.add(actionIds.getInt(i));
					}
					JSONArray array = jObj.getJSONArray("couponid");
					for (int i = 0; i < array.length(); i++) {
						CouponInfo coupon = new CouponInfo();
						JSONObject couponObj = array.getJSONObject(i);
						coupon.setActId(couponObj.getInt("actionid"));
						coupon.setCouponCode(couponObj.getString("couponid"));
						appliedCoupons.add(coupon);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private DisplayImageOptions createImageOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.drawable_recent_circular_white)
				.showImageOnFail(R.drawable.drawable_recent_circular_white)
				.showImageOnLoading(R.drawable.drawable_recent_circular_white).cacheInMemory(true).cacheOnDisk(true)
				.build();
		return options;
	}

	private void initViews(View rootView) {

		loadingCover = (LoadingCover) rootView.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		popupDialog = (LoadingPopupDialog) inflater.inflate(R.layout.loading_popup, null);
		offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);
		couponListView = (PullToRefreshListView) rootView.findViewById(R.id.lv_coupon);

		headerLayout = (RelativeLayout) inflater.inflate(R.layout.coupon_list_header, null);
		codeEditText = (EditText) headerLayout.findViewById(R.id.et_coupon_code);
		exchangeButton = (Button) headerLayout.findViewById(R.id.btn_exchange);
		exchangeButton.setOnClickListener(this);
		// The header is added before setAdapter so that it is part of the wrapped list.
		couponListView.getRefreshableView().addHeaderView(headerLayout);
		couponAdapter = new CouponListAdapter(this, getActivity(), R.layout.coupon_available_list_item, couponList);
		couponListView.setAdapter(couponAdapter);
		couponListView.setOnRefreshListener(this);
		confirmButton = (Button) rootView.findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		// Only selection mode (type 0) can return a choice, so the confirm button is hidden in any
		// other mode.
		if (couponType != 0) {
			confirmButton.setVisibility(View.GONE);
		}

		// With no arguments the loading cover is dismissed at once, so the redeem row can be used
		// while the list loads.
		if (couponType == -1 && actionId == -1) {
			loadingCover.onRefreshSuccess();
			headerLayout.findViewById(R.id.rl_top).setVisibility(View.VISIBLE);
		} else {
			headerLayout.findViewById(R.id.rl_top).setVisibility(View.GONE);
		}

		requestCouponList();
	}

	private void requestCouponList() {
		// The initial load runs off the main thread on the shared pool; refreshCouponList below
		// runs the paged variant in the same way.
		ThreadPoolManager.getInstance().execute(new LoadCouponsTask(this));
	}

	private void refreshCouponList() {
		ThreadPoolManager.getInstance().execute(new LoadCouponsPageTask(this));
	}

	@Override
	public void onLoadingCoverRefresh() {
		requestCouponList();
	}

	/**
	 * A new instance is made for each pull-refresh, so items starts empty every time and collects
	 * only that request's coupons.
	 */
	class CouponListCallback extends CouponResponseHandler {
		final FragmentCoupon3 fragment = FragmentCoupon3.this;
		List items = new ArrayList<CouponInfo>();

		@Override
		public void onCouponsLoaded(List dataList) {
			items.addAll(dataList);
			// The collected items are passed on to a pool task; the pull header is closed with
			// success whether data or an empty result arrives.
			ThreadPoolManager.getInstance().execute(new StoreCouponsCountTask(this));
			if (couponListView.isRefreshing()) {
				couponListView.getLoadingLayoutProxy().refreshSuccess();
			}
		}

		@Override
		public void onCodeFour() {
			ThreadPoolManager.getInstance().execute(new StoreCouponsListTask(this));
			loadingCover.onRefreshFailed("暂无内容");
			if (couponListView.isRefreshing()) {
				couponListView.getLoadingLayoutProxy().refreshSuccess();
			}
		}

		@Override
		public void onNoNetwork() {
			loadingCover.onRefreshFailed();
			ToastUtil.show(context, "无法检测到可用网络", 0);
			if (couponListView.isRefreshing()) {
				couponListView.getLoadingLayoutProxy().refreshFailed();
			}
		}

		@Override
		public void onUnauthorized() {
			loadingCover.onRefreshFailed();
			offlineDialog.show();
			if (couponListView.isRefreshing()) {
				couponListView.getLoadingLayoutProxy().refreshFailed();
			}
		}

		@Override
		public void onOtherError() {
			loadingCover.onRefreshFailed();
			if (couponListView.isRefreshing()) {
				couponListView.getLoadingLayoutProxy().refreshFailed();
			}
		}

		@Override
		public void onForbidden() {
			loadingCover.onRefreshFailed();
			if (couponListView.isRefreshing()) {
				couponListView.getLoadingLayoutProxy().refreshFailed();
			}
		}

		@Override
		public void onToast(String msg) {
			ToastUtil.show(getActivity(), msg);
		}

		@Override
		public void onToastMessage(String msg) {
			ToastUtil.show(context, msg, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_counpon_available_select: {
			CouponInfo couponInfo = (CouponInfo) v.getTag();
			// Toggles the tapped coupon, then clears any other coupon with the same activity id,
			// so at most one coupon per activity stays selected: with A and B on activity 1 and C
			// on activity 2, selecting A and then tapping B leaves B and C selected as before and
			// A cleared.
			couponInfo.setSelected(!couponInfo.isSelected());
			for (int i = 0; i < couponList.size(); i++) {
				CouponInfo coupon = couponList.get(i);
				if (coupon.getActId() == couponInfo.getActId()
						&& !coupon.getCouponCode().equals(couponInfo.getCouponCode())) {
					coupon.setSelected(false);
				}
			}
			couponAdapter.notifyDataSetChanged();
			break;
		}
		case R.id.btn_exchange: {
			if (TextUtils.isEmpty(codeEditText.getText().toString())) {
				// An empty code is rejected before any request, so the loading dialog opens only
				// for a real verifyCode call.
				ToastUtil.show(context, "请输入兑换码");
			} else {
				popupDialog.show();
				MallApi2.getInstance().verifyCode(codeEditText.getText().toString(), queryCallback);
			}
			break;
		}
		case R.id.btn_confirm:
			confirmSelection();
			break;
		}
	}

	private void confirmSelection() {
		selectedCoupons.clear();
		// The choice is read from the selected flags in couponList, which clicks and handleResults
		// keep current, and sent back with result code 108 before the activity finishes.
		for (int i = 0; i < couponList.size(); i++) {
			CouponInfo coupon = couponList.get(i);
			if (coupon.isSelected()) {
				selectedCoupons.add(coupon);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("info", buildSelectedCouponJson());
		((CouponActivity) getActivity()).setResult(108, intent);
		((CouponActivity) getActivity()).finish();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Events on this channel are expected to be MessageChannel.MessageEvent; type is checked
		// again even though the observer was registered only for 107.
		MessageChannel.MessageEvent event = (MessageChannel.MessageEvent) data;
		if (event.type == 107) {
			refreshCouponList();
		}
	}

	class CouponResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive while the fragment is being removed are dropped, so no views
			// are updated during teardown.
			if (FragmentCoupon3.this == null || FragmentCoupon3.this.isRemoving()) {
				return;
			}
			List list = (List) msg.obj;
			switch (msg.what) {
			// An empty full load shows "no content" and falls back to a direct network load
			// through onRefresh; the loading dialog started by a redeem is closed in both
			// branches.
			case 1:
				if (list != null && list.size() > 0) {
					handleResults(list);
				} else {
					loadingCover.onRefreshFailed("暂无内容");
					onRefresh(couponListView);
				}
				popupDialog.dismiss();
				break;
			case 2:
				// An empty update is ignored, so the coupons already shown stay on screen.
				if (list != null && list.size() > 0) {
					handleResults(list);
				}
				break;
			}
		}

		private void handleResults(List list) {
			for (int i = 0; i < appliedCoupons.size(); i++) {
				CouponInfo appliedCoupon = appliedCoupons.get(i);
				for (int j = 0; j < list.size(); j++) {
					CouponInfo couponInfo = (CouponInfo) list.get(j);
					// Applied coupons are matched by code alone, so a code that appears twice in
					// the results marks every copy.
					if (couponInfo.getCouponCode().equals(appliedCoupon.getCouponCode())) {
						couponInfo.setSelected(true);
					}
				}
			}
			CouponInfo.sort(list);
			// couponList and the adapter are both refilled with the sorted list; clicks and
			// confirmSelection read couponList, while the adapter drives what is displayed.
			couponList.clear();
			couponList.addAll(list);
			couponAdapter.clear();
			couponAdapter.addAll(list);
			loadingCover.onRefreshSuccess();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// Uses a new callback for each pull, so items from earlier pulls are not carried over.
		MallApi2.getInstance().loadMyCoupons(LoadType.FIRST, 0, -1, new CouponListCallback());
	}
}
