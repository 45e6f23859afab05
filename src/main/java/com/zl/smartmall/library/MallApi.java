/*
 * Singleton facade for delivery address and region requests, set up once by init and reached
 * through getInstance. Fetch methods first set the handler's load mode, and for districts also its
 * type and pid. They then either report onNoNetwork or send a GET with the account cookies.
 * saveConsignee and deleteConsignee do nothing when offline, and report results only through their
 * handlers' Toasts.
 */
package com.zl.smartmall.library;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.po.ConsigneeInfo;
import com.zl.smartmall.library.response.DeliveryAddressListHandler;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.ProvinceListHandler;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MallApi {
	private static final String TAG = MallApi.class.getSimpleName();

	private MallApi(Context context) {
		this.context = context;
	}

	private static MallApi instance;
	private static Lock lock = new ReentrantLock();

	/**
	 * Returns null until init has run.
	 */
	public static MallApi getInstance() {
		return instance;
	}

	/**
	 * Package-private so the address handlers can show Toasts with it.
	 */
	Context context;

	/**
	 * The null check is repeated under the lock so one instance is created; later Contexts are
	 * ignored.
	 */
	public static void init(Context context){
		if (instance == null) {
			lock.lock();
			try {
				if (instance == null) {
					instance = new MallApi(context);
				}
			}
			finally {
				lock.unlock();
			}
		}
	}


	public void fetchAddresses(DeliveryAddressListHandler handler) {
		// The mode is set before the network check, so onNoNetwork also sees it.
		handler.setLoadMode(LoadType.FIRST);
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance()
					.setCookieStore(AccountManager.getInstance().getCookieStore());
			ApiHttpClient.getInstance().get(UrlConfig.getAllAddressUrl(context), handler);
		}
	}

	/**
	 * Same request as fetchAddresses; only the mode differs, so the handler gets PULL instead of
	 * FIRST.
	 */
	public void fetchAddressesOnPull(DeliveryAddressListHandler handler) {
		handler.setLoadMode(LoadType.PULL);
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance()
					.setCookieStore(AccountManager.getInstance().getCookieStore());
			ApiHttpClient.getInstance().get(UrlConfig.getAllAddressUrl(context), handler);
		}
	}

	public void fetchProvinces(int type, int pid, ProvinceListHandler handler) {
		handler.setLoadMode(LoadType.FIRST);
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance()
					.getCookieStore());
			String url = UrlConfig.getStaticCityCarryPage(context);
			ApiHttpClient.getInstance().get(url, handler);
		}

	}
	

	public void fetchDistricts(int type, int pid, ProvinceListHandler handler) {
		// Type, pid and mode are stored on the handler before any callback can fire, including
		// onNoNetwork.
		handler.setType(type);
		handler.setPid(pid);
		handler.setLoadMode(LoadType.SCROLL);
		if (!Tools.isNetworkAvailable(context)) {
			handler.onNoNetwork();
		} else {
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance()
					.getCookieStore());
			// The parent id is appended directly to the district page URL, so pid 12 gives that
			// URL followed by "12"; fetchProvinces uses its page URL unchanged.
			String url = UrlConfig.getStaticDistinctCarryPage(context) + pid;
			ApiHttpClient.getInstance().get(url, handler);
		}
	}


	public void onScrollEmpty(int type, int pid, ProvinceListHandler handler) {
	}


	public void saveConsignee(ConsigneeInfo address) {
		// When offline, the method returns without any callback, so the caller gets no feedback.
		if (Tools.isNetworkAvailable(context)) {
			String url = UrlConfig.getEditAddressUrl(context);
			RequestParams params = new RequestParams();
			// Nation is a fixed value and postcode is always sent empty; the selected flag and the
			// id are sent as strings.
			params.put("nation", "中国");
			params.put("province", address.getProvince());
			params.put("city", address.getCity());
			params.put("district", address.getDistrict());
			params.put("address", address.getAddress());
			params.put("postcode", "");
			params.put("phone", address.getPhone());
			params.put("receiver", address.getReceiver());
			params.put("selected", address.getIsSelected()+"");
			params.put("id", address.getAddressId()+"");
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			// A new SaveAddressHandler per call turns failures into a Toast; nothing is returned
			// to the caller.
			ApiHttpClient.getInstance().post(url,params, new SaveAddressHandler(MallApi.this));
		}
	}

	public void deleteConsignee(int addressId) {
		if (Tools.isNetworkAvailable(context)) {
			String url = UrlConfig.getDelAddressUrl(context);
			ApiHttpClient.getInstance().setCookieStore(AccountManager.getInstance().getCookieStore());
			RequestParams params = new RequestParams();
			params.put("id", addressId + "");
			// As with saving, the outcome surfaces only as a Toast from DeleteAddressHandler.
			ApiHttpClient.getInstance().post(url, params, new DeleteAddressHandler(MallApi.this));
		}
	}
}
