/*
 * Shows the list of chat sessions and keeps it in step with the local session store, the server
 * contact list and live message events. On resume it shows cached sessions from SessionDao or, if
 * there are none, requests the list from the server. The response handler parses and stores the
 * sessions, then sends them to SessionHandler, which merges them into dataList on the main thread.
 * Live sessions arrive through the MessageChannel observer for event 102. dataList is the list the
 * adapter shows, so every change is followed by notifyDataSetChanged.
 */
package com.brivetra.mall.im;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.brivetra.mall.util.BitmapUtil;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.brivetra.mall.widget.PullToRefreshListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zl.smartmall.library.account.AccountManager;
import com.zl.smartmall.library.util.ApiHttpClient;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.Tools;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionFragment extends Fragment implements View.OnClickListener,
        LoadingCover.OnLoadingCoverRefreshListener, PullToRefreshListView.OnLastItemVisibleListener,
        PullToRefreshListView.OnRefreshListener, Observer {
    private Context context;
    private Session session;
    /**
     * The same list object the adapter was built with; code changes it in place rather than
     * replacing it, so the adapter keeps seeing it.
     */
    private List dataList;
    private PullToRefreshListView listView;
    private OfflineDialog offlineDialog;
    private LoadingCover loadingCover;
    private ListPager requestHelper;
    private View footerView;
    private SessionAdapter adapter;
    private SessionHandler handler;
    private SessionDao sessionStore;
    private boolean canLoad=true;
    /**
     * Comparators sorting sessions newest pmid or dateline first.
     */
    public Comparator pmidComparator=new PmidComparator(this);
    public Comparator datelineComparator=new DatelineComparator(this);
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        sessionStore = new SessionDao(getActivity());
        // The host activity must be a Session, or this cast throws.
        session = (Session) getActivity();
        context = session.getApplicationContext();
        // Registers for event 102; onDestroy removes the same registration.
        MessageChannel.getInstance().addObserver(102, this);
        handler = new SessionHandler(this);
        View view = inflater.inflate(R.layout.fragment_session, container,
                false);
        footerView = inflater.inflate(R.layout.session_footerview, null);
        TextView tvNodata = (TextView) footerView.findViewById(R.id.tv_nodata);
        RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) tvNodata
                .getLayoutParams();
        //屏幕高度减去80dp
        lp.height = getActivity().getWindowManager().getDefaultDisplay().getHeight()
                - Tools.dpToPx(context, 80F);
        offlineDialog = (OfflineDialog) inflater.inflate(
                R.layout.offline_dialog, null);
        loadingCover = (LoadingCover) view
                .findViewById(R.id.layout_loading_cover);
        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setOnLastItemVisibleListener(this);
        dataList = new ArrayList();
        adapter = new SessionAdapter(session, listView, dataList, handler);
        CrashHandler.logDebug("DT_Session", "mDataList:" + dataList.size());
        listView.setAdapter(adapter);
        loadingCover.setOnLoadingCoverRefreshListener(this);
        requestHelper = new ListPager(session);
        requestHelper.setListView(listView);
        requestHelper.setLoadingCover(loadingCover);
        return view;
    }
    @Override
    public void onRefresh() {
        RequestParams params = new RequestParams();
        requestHelper.applyLoadMoreParams(params);
        params.put("limit", "99999");
        ApiHttpClient.getInstance().setCookieStore(
                AccountManager.getInstance().getCookieStore());
        ApiHttpClient.getInstance().get(UrlConfig.getContactUrl(context),
                params, new SessionResponseHandler());
    }
    @Override
    public void onResume() {
        super.onResume();
        // Cached sessions skip the network request entirely; only an empty cache shows the loading
        // cover and fetches from the server.
        List dbsessions = sessionStore.listSessions(context, 0);
        if (dbsessions.size() > 0) {
            dataList.clear();
            dataList.addAll(dbsessions);
            sortSessions(dataList);
            loadingCover.setVisibility(View.GONE);
        } else {
            loadingCover.setVisibility(View.VISIBLE);
            RequestParams params = new RequestParams();
            requestHelper.applyRefreshParams(params);
            params.put("limit", "99999");
            ApiHttpClient.getInstance().setCookieStore(
                    AccountManager.getInstance().getCookieStore());
            ApiHttpClient.getInstance().get(UrlConfig.getContactUrl(context),
                    params, new SessionResponseHandler());
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Rebuilds dataList with all positive-pmid sessions first and the negative special ones after,
     * each group in its original order; pmids [-10, 5, 3, -11] become [5, 3, -10, -11], and a pmid
     * of 0 is not kept. The input is copied before dataList is cleared, so passing dataList itself
     * works.
     */
    private void sortSessions(List sessions) {
        List pmidSessions=new ArrayList();
        for(int i=0;i<sessions.size();i++){
            SessionBean item=(SessionBean) sessions.get(i);
            if(item.getPmid()>0){
                pmidSessions.add(item);
            }
        }
        for(int i=0;i<sessions.size();i++){
            SessionBean item=(SessionBean) sessions.get(i);
            if(item.getPmid()<0){
                pmidSessions.add(item);
            }
        }
        dataList.clear();
        dataList.addAll(pmidSessions);
    }
    @Override
    public void onLastItemVisible() {
    	// The last item is read next, so an empty list returns first.
    	if(dataList.size()==0){
    		return;
    	}
    	SessionBean session=(SessionBean) dataList.get(dataList.size()-1);
        long olddate = session.getDateline();
        if (canLoad && sessionStore.hasOlderSessions(context, olddate)) {
        	canLoad=false;
            canLoad=true;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageChannel.getInstance().removeObserver(102, this);
        BitmapUtil.recycle(listView);
        session = null;
        // After release, messages still queued for the handler are ignored, because handleMessage
        // checks for a null fragment.
        handler.release();
        System.gc();
    }
    @Override
    public void onClick(View v) {
        // Only a click on the loading cover sends a request, the same full-list request onResume
        // makes.
        if (v == loadingCover) {
            RequestParams params = new RequestParams();
            requestHelper.applyRefreshParams(params);
            params.put("limit", "99999");
            ApiHttpClient.getInstance().setCookieStore(
                    AccountManager.getInstance().getCookieStore());
            ApiHttpClient.getInstance().get(UrlConfig.getContactUrl(context),
                    params, new SessionResponseHandler());
        }
    }
    @Override
    public void onLoadingCoverRefresh() {
    }
    @Override
    public void update(Observable observable, Object data) {
        MessageChannel.MessageEvent event = (MessageChannel.MessageEvent) data;
        if (event.type == 102 && isTopActivity(Session.class, getActivity())) {
            SessionBean b = (SessionBean) event.data;
            for (int i = dataList.size() - 1; i >= 0; i--) {
                SessionBean bb = (SessionBean) dataList.get(i);
                if (bb.equals(b)) {
                    dataList.remove(i);
                }
            }
            //置顶的消息前加
            if(b.getPmid()==SessionBean.PMID_COMMENT){
                int pos=0;
                for(int i=0;i<dataList.size();i++){
                    SessionBean item=(SessionBean) dataList.get(i);
                    if(item.getPmid()==SessionBean.PMID_COMMENT){
                        pos=i;
                        break;
                    }
                }
                if(pos>0){
                    dataList.add(pos,b);
                }else{
                    dataList.add(b);
                }
            }else{
                // Any session other than the comment session is placed at the top of the list.
                dataList.add(0, b);
            }
            // When the new session is the only entry, a fresh adapter is set and the empty-list
            // footer is removed.
            if (dataList.size() == 1) {
                adapter = new SessionAdapter(session, listView, dataList,
                        handler);
                CrashHandler.logDebug("DT_Session",
                        "mDataList:" + dataList.size());
                listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
            if (dataList.size() == 1 && listView.getFooterViewsCount() > 0) {
                listView.removeFooterView(footerView);
            }
        }
    }
    class SessionResponseHandler extends JsonHttpResponseHandler {
        /**
         * Set in parseResponse and read in onSuccess; it stays null when the response is not a
         * JSON object or its ret is not 0.
         */
        private List sessions;
        @Override
        public void onStart() {
            requestHelper.notifyLoading();
        }
        @Override
        protected Object parseResponse(byte[] responseBody)
                throws JSONException {
            Object result = super.parseResponse(responseBody);
            if (result instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) result;
                // getInt and getJSONObject throw JSONException if the key is missing, which sends
                // the response to the failure path.
                int ret = jsonObject.getInt("ret");
                if (ret == 0) {
                    JSONObject data = jsonObject.getJSONObject("result");
                    sessions = new ArrayList();
                    List pmidSessions = SessionDao.parseSessions(data
                            .getJSONArray("pmid_data"));
                    sessions.addAll(pmidSessions);
                    // Only pages 1 and 2 overwrite the locally stored sessions, so the cache
                    // matches the latest list.
                    if (requestHelper.getPage() == 1
                            || requestHelper.getPage() == 2) {
                        sessionStore.replaceSessions(context, pmidSessions);
                    }
                }
            }
            return result;
        }
        @Override
        public void onFailure(int statusCode, Header[] headers,
                Throwable throwable, JSONObject errorResponse) {
            CrashHandler.printException(throwable);
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers,
                JSONObject response) {
            requestHelper.parseResponse(response);
            // resultCode 0 passes the parsed sessions to the handler as message 1, and 4 sends the
            // empty message 4; any other code only reaches onFinish.
            if (requestHelper.resultCode == 0) {
                Message msg = handler.obtainMessage(1, sessions);
                handler.sendMessage(msg);
            } else if (requestHelper.resultCode == 4) {
                handler.sendEmptyMessage(4);
            }
        }
        @Override
        public void onFinish() {
            requestHelper.notifyResult();
        }
    }
    /**
     * Static, and holds the fragment only through a field that release clears.
     */
    public static class SessionHandler extends Handler {
        private SessionFragment fragment;
        public SessionHandler(SessionFragment fragment) {
            this.fragment = fragment;
        }
        public void release() {
            fragment = null;
        }
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
            case 1:
                // server sessions loaded, footer shown when empty
                {
                    // Removes the positive-pmid sessions that came from the server earlier and
                    // keeps the negative special ones, so a reload replaces the server entries
                    // without duplicating them.
                    for(int i=fragment.dataList.size()-1;i>=0;i--){
                        SessionBean b=(SessionBean) fragment.dataList.get(i);
                        if(b.getPmid()>0){
                            fragment.dataList.remove(i);
                        }
                    }
                    List data = (List) msg.obj;
                    // The footer is driven by the size of the server list alone, so it appears
                    // even if special sessions remain in the list.
                    if (data.size() == 0) {
                        if (fragment.listView.getFooterViewsCount() == 0) {
                            fragment.listView.addFooterView(fragment.footerView);
                        }
                    } else {
                        if (fragment.listView.getFooterViewsCount() > 0) {
                            fragment.listView.removeFooterView(fragment.footerView);
                        }
                    }
                    // New sessions are placed first, then sortSessions moves the special
                    // negative-pmid entries after them.
                    fragment.dataList.addAll(0, data);
                    fragment.sortSessions(fragment.dataList);
                    fragment.loadingCover.setVisibility(View.GONE);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            case 2:
                // sessions replaced without touching the footer
                {
                    List data = (List) msg.obj;
                    for(int i=fragment.dataList.size()-1;i>=0;i--){
                        SessionBean b=(SessionBean) fragment.dataList.get(i);
                        if(b.getPmid()>0){
                            fragment.dataList.remove(i);
                        }
                    }
                    fragment.dataList.addAll(0, data);
                    fragment.sortSessions(fragment.dataList);
                    fragment.loadingCover.setVisibility(View.GONE);
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            // Shows the footer only when the list is empty and removes it otherwise, never adding
            // it twice.
            case 3:
                if (fragment.dataList.size() == 0) {
                    if (fragment.listView.getFooterViewsCount() == 0) {
                        fragment.listView.addFooterView(fragment.footerView);
                    }
                } else {
                    if (fragment.listView.getFooterViewsCount() > 0) {
                        fragment.listView.removeFooterView(fragment.footerView);
                    }
                }
                break;
            case 4:
                // no data returned
                fragment.loadingCover.setVisibility(View.GONE);
                if (fragment.dataList.size() == 0) {
                    if (fragment.listView.getFooterViewsCount() == 0) {
                        fragment.listView.addFooterView(fragment.footerView);
                    }
                } else {
                    if (fragment.listView.getFooterViewsCount() > 0) {
                        fragment.listView.removeFooterView(fragment.footerView);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
    /**
     * Compares the class name of the top activity in the most recent task with the given class;
     * "activity" is the key for the activity manager service, and an empty task list gives false.
     */
    public static boolean isTopActivity(Class clazz, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService("activity");
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager
                .getRunningTasks(1);
        if (runningTaskInfos.size() > 0
                && clazz.getName().equals(
                        runningTaskInfos.get(0).topActivity
                                .getClassName())) {
            return true;
        } else {
            return false;
        }
    }
}
