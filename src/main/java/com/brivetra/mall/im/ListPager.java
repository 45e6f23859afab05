/*
 * Tracks paging for a list screen. It fills request parameters for a refresh or a load-more,
 * parses the JSON reply into resultCode, message and lastId, and posts message codes to a
 * main-thread handler that updates the loading cover, the pull-refresh list or the footer. Callers
 * apply params, send the request, call parseResponse and then notifyResult. The handler reads the
 * pager's fields when the message runs.
 */
package com.brivetra.mall.im;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.brivetra.mall.widget.ChattingListView;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.loopj.android.http.RequestParams;

import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListPager {
	private LoadingCover loadingCover;
	private ListView listView;
	private FooterView footer;
	/**
	 * Selects which views notifyLoading and notifyResult update: applyRefreshParams sets 1 and
	 * applyLoadMoreParams sets 2.
	 */
	private int page = 1;
	private String pageSize = "20";
	public int resultCode;
	public String message;
	public int lastId;
	Handler handler;
	public ListPager(Activity activity) {
		// The handler must bind to the main looper. Off the main thread it is created later on the
		// UI thread, so it stays null until then; notifyLoading and notifyResult skip while it is null.
		if(Looper.myLooper() != Looper.getMainLooper()){
			activity.runOnUiThread(new PagerHandlerInit(this));
		}else{
			handler = new PagerHandler(this);
		}
	}

	public void setLoadingCover(LoadingCover cover) {
		loadingCover = cover;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public int getPage() {
		return page;
	}

	public void applyRefreshParams(RequestParams params) {
		page = 1;
		lastId = 0;
		// A reply that fails before ret is read keeps -1, which the handler treats as a failure,
		// e.g. onRefreshFailed() for a refresh.
		resultCode = -1;
		params.put("flag", "0");
		params.put("lastid", "0");
		params.put("limit", pageSize);
	}

	public void applyLoadMoreParams(RequestParams params) {
		page = 2;
		resultCode = -1;
		params.put("flag", "0");
		params.put("lastid", "0");
		params.put("limit", pageSize);
	}

	/**
	 * Accepts result either as an object whose data array holds the rows or as the array itself,
	 * and takes lastId from the final row's lastid. A JSONException stops parsing where it
	 * happens, so fields already read keep their new values. For example, a missing msg leaves
	 * resultCode updated but message unchanged.
	 */
	public void parseResponse(JSONObject arg1) {
		try {

			resultCode = arg1.getInt("ret");
			message = arg1.getString("msg");
			JSONArray array = null;
			Object result = arg1.get("result");
			if(result instanceof JSONObject){
				JSONObject objResult = arg1.getJSONObject("result");
				if(objResult.has("data")){					
					array = objResult.getJSONArray("data");
				}
			}else if(result instanceof JSONArray){
				array = arg1.getJSONArray("result");
			}
			if (array != null && array.length() > 0) {
				JSONObject lastModel = array.getJSONObject(array.length() - 1);
				if(lastModel.has("lastid")){					
					lastId = lastModel.getInt("lastid");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void notifyLoading() {
		if(handler == null){
			return;
		}
		// Only page 1 shows the loading cover; page 2 sends nothing here.
		if (page == 1) {
			handler.sendEmptyMessage(4);
		} else if (page == 3) {
			handler.sendEmptyMessage(6);
		}
	}

	public void notifyResult() {
		if(handler != null){
			if (page == 1) {
				handler.sendEmptyMessage(1);
			} else if (page == 3) {
				handler.sendEmptyMessage(3);
			} else if(page ==2 ){
				handler.sendEmptyMessage(2);
			}
		}
	}
	/**
	 * Holds the pager through a SoftReference, so queued messages are dropped once it is cleared.
	 * Codes: 4 shows the cover, 1 reports a refresh, 2 ends a pull refresh, 3 updates the footer
	 * and 6 does nothing.
	 */
	static class PagerHandler extends Handler{

		private SoftReference pagerRef;
		public PagerHandler(ListPager pager){
			pagerRef = new SoftReference(pager);
		}
		@Override
		public void handleMessage(Message msg) {
			ListPager pager = (ListPager) pagerRef.get();
			if(pager == null){
				return;
			}
			switch (msg.what) {
			case 6: // footer loading
				break;
			case 4: // loading cover shown
				if (pager.loadingCover != null) {
					pager.loadingCover.setVisibility(View.VISIBLE);
				}
				break;
			case 1: // refresh result
				if (pager.loadingCover == null) {
					break;
				}
				if (pager.resultCode == 0) {
					pager.loadingCover.onRefreshSuccess();
				} else if (pager.resultCode == 4) {
					pager.loadingCover.onRefreshFailed("暂无内容");

				} else {
					pager.loadingCover.onRefreshFailed();
				}
				break;
			case 2: // pull refresh complete
				if (pager.listView == null) {
					break;
				}
				if (pager.resultCode == 0 || pager.resultCode == 4) {
					// Exact class match, so a subclass of ChattingListView is not told the refresh
					// ended. Both result branches complete it the same way.
					if (pager.listView.getClass() == ChattingListView.class) {
						((ChattingListView) pager.listView).onRefreshComplete();
					}
				} else {
					if (pager.listView.getClass() == ChattingListView.class) {
						((ChattingListView) pager.listView).onRefreshComplete();
					}
				}
				break;
			case 3: // load more result
				if (pager.footer == null) {
					break;
				}
				if (pager.resultCode == 0) {
					if (pager.hasContent()) {
						pager.footer.onRefreshSuccess();
					} else {
						pager.footer.onRefreshComplete();
					}
				} else if (pager.resultCode == 4) {
					pager.footer.onRefreshComplete();

				} else {
					pager.footer.onRefreshFailed();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Code 4 is the reply that the refresh branch shows as the no-content message; any other code,
	 * including -1, counts as having content.
	 */
	public boolean hasContent() {
		return resultCode != 4;
	}
}
