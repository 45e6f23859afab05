/*
 * Lets the user pick a region one level at a time (province, then city, then county) and returns
 * the chosen names to the caller. Background tasks start each level's load, and AddressHandler
 * receives messages 1 to 3 carrying the province, city or county list; a null or empty list there
 * makes it ask MallApi instead, and that answer comes back through ProvinceCallback. Both paths
 * fill one of the shared lists and set level, which tells AddressAdapter which list to draw and
 * onItemClick how to read a tap. Picking a county finishes the activity with result code 100 and
 * the three names as extras.
 */
package com.brivetra.mall.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.util.ToastUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi;
import com.zl.smartmall.library.executor.ThreadPoolManager;
import com.zl.smartmall.library.po.ProvinceInfo;
import com.zl.smartmall.library.response.ProvinceListHandler;
import com.zl.smartmall.library.storage.ProvinceDao;

import java.util.ArrayList;
import java.util.List;

public class NewAddressActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		LoadingCover.OnLoadingCoverRefreshListener {

	@SuppressWarnings("unused")
	private static final String TAG = NewAddressActivity.class.getSimpleName();

	private LinearLayout addressLayout;
	private LoadingCover loadingCover;
	private PullToRefreshListView listView;

	private LayoutInflater inflater;
	private AddressAdapter adapter;

	/**
	 * Grows as levels are picked, each name followed by a space; picking "A" then "B" gives "A B
	 * ", and the label shows that text.
	 */
	private String fullAddress = "";
	private String provinceName = "";
	private String cityName = "";
	private String countyName = "";

	private OfflineDialog offlineDialog6;
	private Dialog loadingDialog5;
	private TextView addressText;

	/**
	 * Id of the last picked entry; the handler passes it to MallApi when a city or county list
	 * comes back empty.
	 */
	int cityId;
	/**
	 * Stays 0 until the first list arrives, so getCount returns 0 and nothing is drawn; 1, 2 and 3
	 * select provinces, cities and counties.
	 */
	private int level;
	List provinces;
	List cities;
	List counties;
	List towns;
	ProvinceDao dataManager;
	AddressHandler handler;

	private ProvinceCallback callback; // 网络数据回调接口

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_address);
		initData();
		initViews();

		// Must exist before the task is started, because AddressHandler passes activity.callback
		// to MallApi when the province list it gets is empty.
		callback = new ProvinceCallback(this);

		ThreadPoolManager.getInstance().execute(new LoadAddressListTask(this));

	}

	private void initData() {
		inflater = getLayoutInflater();
		showTitle("所在地区", false);
		handler = new AddressHandler(this);
		provinces = new ArrayList();
		cities = new ArrayList();
		counties = new ArrayList();
		towns = new ArrayList();
		dataManager = new ProvinceDao(getApplicationContext());
	}

	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.list_address);
		adapter = new AddressAdapter();
		listView.setAdapter(adapter);
		addressLayout = (LinearLayout) findViewById(R.id.ll_address);
		addressText = (TextView) findViewById(R.id.tv_address);
		addressLayout.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		offlineDialog6 = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);
		loadingDialog5 = new Dialog(getApplicationContext(), R.style.DialogTheme);
		loadingDialog5.setCanceledOnTouchOutside(false);
		loadingDialog5.setContentView(R.layout.loading_data_dialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls the handler's activity reference so messages that arrive after destruction are
		// dropped by its null check.
		handler.release();
		callback.release();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (level) {
		case 1:

			// id comes from getItemId, which returns the adapter position, so it indexes the list
			// directly.
			ProvinceInfo info1 = (ProvinceInfo) provinces.get((int) id);
			cityId = info1.getCityId();
			// municipalities skip the city level and go straight to their districts
			if (cityId == 182 || cityId == 183 || cityId == 203 || cityId == 190) {
				// The picked id is replaced by a fixed id per city. fullAddress is assigned, not
				// appended, and also becomes provinceName. level jumps to 3 so the next tap ends
				// the pick, which leaves cityName empty.
				if (cityId == 182) {
					fullAddress = "北京市 ";
					cityId = 215;
				} else if (cityId == 183) {
					fullAddress = "天津市 ";
					cityId = 234;
				} else if (cityId == 203) {
					fullAddress = "重庆市 ";
					cityId = 2464;
				} else if (cityId == 190) {
					fullAddress = "上海市 ";
					cityId = 1022;
				}
				addressLayout.setVisibility(View.VISIBLE);
				addressText.setText(fullAddress);
				provinceName = fullAddress;
				level = 3;
				// Empties the lists before the next load starts, so the previous level's rows
				// disappear while waiting.
				clearLists();
				ThreadPoolManager.getInstance().execute(new LoadCityListTask(this));
			} else {
				fullAddress += info1.getName() + " ";
				addressLayout.setVisibility(View.VISIBLE);
				addressText.setText(fullAddress);
				provinceName = info1.getName();
				level = 2;
				clearLists();
				ThreadPoolManager.getInstance().execute(new LoadDistrictListTask(this));
			}
			break;
		case 2:
			ProvinceInfo info2 = (ProvinceInfo) cities.get((int) id);
			fullAddress += info2.getName() + " ";
			cityId = info2.getCityId();
			addressText.setText(fullAddress);
			cityName = info2.getName();
			level = 3;
			clearLists();
			ThreadPoolManager.getInstance().execute(new LoadStreetListTask(this));
			break;
		case 3:
			ProvinceInfo info3 = (ProvinceInfo) counties.get((int) id);
			countyName = info3.getName();
			fullAddress += countyName;
			Intent intent = new Intent();
			intent.putExtra("province", provinceName);
			intent.putExtra("city", cityName);
			intent.putExtra("county", countyName);
			// On the municipality path the "city" extra is "" and "province" keeps its trailing
			// space, e.g. "北京市 ".
			setResult(100, intent);
			finish();
		}
	}

	public void clearLists() {
		provinces.clear();
		cities.clear();
		counties.clear();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadingCoverRefresh() {
		// Retry from the loading cover, the same request the handler makes when the first list is
		// empty.
		MallApi.getInstance().fetchProvinces(1, 0, callback);
	}

	private class AddressAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Any level outside 1 to 3, including the initial 0, yields no rows.
			switch (level) {
			case 1:
				return provinces.size();
			case 2:
				return cities.size();
			case 3:
				return counties.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Items are never looked up through this; clicks and getView read the level's list by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_address_item, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ProvinceInfo info = null;
			// info is never left null in use: getCount is 0 outside levels 1 to 3, so getView is
			// not called then.
			switch (level) {
			case 1:
				info = (ProvinceInfo) provinces.get(position);
				break;
			case 2:
				info = (ProvinceInfo) cities.get(position);
				break;
			case 3:
				info = (ProvinceInfo) counties.get(position);
				break;
			}
			holder.nameView.setText(info.getName());
			return convertView;
		}

		private class ViewHolder {
			TextView nameView;
		}
	}

	/**
	 * Static, with an explicit activity reference that onDestroy clears, so a queued message
	 * cannot reach a destroyed activity.
	 */
	static class AddressHandler extends Handler {
		private NewAddressActivity activity;

		public AddressHandler(NewAddressActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (activity != null) {
				switch (msg.what) {
				case 1:
					List coll = (List) msg.obj;
					// A missing or empty province list falls back to a network fetch; the result
					// then arrives in ProvinceCallback.onListLoaded.
					if (coll == null || coll.size() <= 0) {
						MallApi.getInstance().fetchProvinces(1, 0, activity.callback);
					} else {
						activity.provinces.clear();
						activity.provinces.addAll(coll);
						// Copies rather than keeps coll, because the adapter always reads the
						// activity's own list objects.
						activity.loadingCover.onRefreshSuccess(); // 启动隐藏loading对话框，显示地址列表
						activity.level = 1;
						activity.adapter.notifyDataSetChanged();
					}
					break;
				case 2:
					List collCity = (List) msg.obj;
					if (collCity == null || collCity.size() <= 0) {
						// Same fallback for cities, keyed by the province's cityId.
						MallApi.getInstance().fetchDistricts(2, activity.cityId, activity.callback);
					} else {
						activity.cities.clear();
						activity.cities.addAll(collCity);
						activity.loadingDialog5.dismiss();
						activity.level = 2;
						activity.adapter.notifyDataSetChanged();
					}
					break;
				case 3:
					List collComm = (List) msg.obj;
					if (collComm == null || collComm.size() <= 0) {
						// Same fallback for counties, requested with level 3 and the current
						// cityId.
						MallApi.getInstance().onScrollEmpty(3, activity.cityId, activity.callback);
					} else {
						activity.counties.clear();
						activity.counties.addAll(collComm);
						activity.loadingDialog5.dismiss();
						activity.level = 3;
						activity.adapter.notifyDataSetChanged();
					}
				}
			}
		}

		public void release() {
			activity = null;
		}
	}

	/**
	 * Routes MallApi results and errors back to the activity. The callback's load mode picks the
	 * target: FIRST fills provinces, PULL fills cities, and SCROLL fills counties.
	 */
	static class ProvinceCallback extends ProvinceListHandler {

		NewAddressActivity activity;

		public ProvinceCallback(NewAddressActivity activity) {
			this.activity = activity;
		}

		public void release() {
		}

		@Override
		public void onListLoaded(List _list) {
			if (activity != null) {
				// The fetched list is also handed to AddressListUpdateTask on the thread pool,
				// before the UI lists are filled.
				AddressListUpdateTask task = new AddressListUpdateTask(this, _list);
				ThreadPoolManager.getInstance().execute(task);
				// activity.callback is this same object, so the mode read is the one set for this
				// request.
				switch (activity.callback.getLoadMode()) {
				case FIRST:
					activity.provinces.clear();
					activity.provinces.addAll(_list);
					activity.loadingCover.onRefreshSuccess(); // 启动隐藏loading对话框，显示地址列表
					activity.level = 1;
					break;
				case PULL:
					activity.cities.clear();
					activity.cities.addAll(_list);
					activity.loadingDialog5.dismiss();
					activity.level = 2;
					break;
				case SCROLL:
					activity.counties.clear();
					activity.counties.addAll(_list);
					activity.level = 3;
					break;
				}

				// One refresh after whichever branch ran; if the mode matches no case, the lists
				// are unchanged and only the redraw happens.
				activity.adapter.notifyDataSetChanged();

			}
		}

		@Override
		public void onCodeFour() {
			if (activity != null) {
				switch (activity.callback.getLoadMode()) {
				case FIRST:
					activity.loadingCover.onRefreshFailed(); // 启动隐藏loading对话框，显示错误信息
					break;
				case PULL:
					activity.loadingDialog5.dismiss();
					break;
				case SCROLL:
					activity.loadingDialog5.dismiss();
					break;
				}
			}
		}

		@Override
		public void onNoNetwork() {
			if (activity != null) {
				switch (activity.callback.getLoadMode()) {
				case FIRST:
					activity.loadingCover.onRefreshFailed(); // 启动隐藏loading对话框，显示错误信息
					break;
				case PULL:
					activity.loadingDialog5.dismiss();
					break;
				case SCROLL:
					activity.loadingDialog5.dismiss();
					break;
				}
				Toast.makeText(activity.getApplicationContext(), "无法检测到可用网络", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUnauthorized() {
			if (activity != null) {
				switch (activity.callback.getLoadMode()) {
				case FIRST:
					activity.loadingCover.onRefreshFailed(); // 启动隐藏loading对话框，显示错误信息
					activity.offlineDialog6.show();
					break;
				case PULL:
					activity.loadingDialog5.dismiss();
					activity.offlineDialog6.show();
					break;
				case SCROLL:
					activity.loadingDialog5.dismiss();
					activity.offlineDialog6.show();
					break;
				}
			}
		}

		@Override
		public void onForbidden() {
			if (activity != null) {
				switch (activity.callback.getLoadMode()) {
				default:
					ToastUtil.showToast(activity, "无效操作");
				}
			}
		}

		@Override
		public void onOtherError() {
			if (activity != null) {
				switch (activity.callback.getLoadMode()) {
				case FIRST:
					activity.loadingCover.onRefreshFailed(); // 启动隐藏loading对话框，显示错误信息
					break;
				case PULL:
					activity.loadingDialog5.dismiss();
					break;
				case SCROLL:
					activity.loadingDialog5.dismiss();
					break;
				}
			}
		}

		@Override
		public void onToast(String str) {
			if (activity != null) {
				ToastUtil.showToast(activity, str);
			}
		}

	}
}
