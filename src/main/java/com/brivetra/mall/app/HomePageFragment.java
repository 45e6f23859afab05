/*
 * Home page screen: a pull-to-refresh list backed by HomePageAdapter under a search action bar,
 * with a loading cover over the first load. Home data is requested on view creation, on pull
 * refresh, on a cover retry and when the base URL broadcast arrives; HomePageLoadCallback then
 * fills the adapter. When the list comes to rest at its last item, the first pending page menu key
 * is loaded through HomePageKeyedLoadCallback for the selected page. Registry events 6 and 7 start
 * and stop the adapter's marquee.
 */
package com.brivetra.mall.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.HomePageAdapter;
import com.brivetra.mall.util.ObserverRegistry;
import com.brivetra.mall.util.ObserverRegistry.EventMessage;
import com.brivetra.mall.widget.HomePageActionbar;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.response.HomepageHandler;
import com.zl.smartmall.library.response.HomepageMenuHandler;
import com.zl.smartmall.library.util.CrashHandler;
import com.zl.smartmall.library.util.UrlConfig;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HomePageFragment extends Fragment implements View.OnClickListener, AbsListView.OnScrollListener,
		PullToRefreshBase.OnRefreshListener, LoadingCover.OnLoadingCoverRefreshListener, Observer {

    private static final String TAG = HomePageFragment.class.getSimpleName();

    /**
     * These fields are package-private because HomePageLoadCallback and HomePageKeyedLoadCallback
     * update them directly.
     */
    HomePageActionbar actionBar;

    LoadingCover loadingCover;

    PullToRefreshListView listView;

    HomePageAdapter adapter;

    Context context;

    OfflineDialog offlineDialog;

    /**
     * Created and registered once in onCreateView, unregistered in onDestroy.
     */
    private HomeReceiver receiver;
    private View rootView;

    private class HomeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Puts the cover back into its loading state before reloading the home data.
            loadingCover.refresh();
            onLoadingCoverRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.logDebug(TAG, TAG + " onCreate");
        // 6 and 7: menu rolling start / stop events
        ObserverRegistry.getInstance().register(6, this);
        ObserverRegistry.getInstance().register(7, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CrashHandler.logDebug(TAG, TAG + " onCreateView");

        // The null check registers the receiver only once, although onCreateView runs again each
        // time the view is recreated.
        if (receiver == null) {
            receiver = new HomeReceiver();
            IntentFilter filter = new IntentFilter("com.zl.smartmall.library.action.ACTION_GET_BASEURL_OK");
            this.getActivity().registerReceiver(receiver, filter);
        }

        // Reusing rootView keeps the loaded list. onDestroyView detaches it from its parent so the
        // next onCreateView can return it again.
        if (rootView == null) {
            CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");
            rootView = inflater.inflate(R.layout.fragment_home_page, container, false);
            initViews(inflater);
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CrashHandler.logDebug(TAG, TAG + " onDestroy");
        // Matches the registrations made in onCreate and the receiver registered in onCreateView.
        ObserverRegistry.getInstance().unregister(6, this);
        ObserverRegistry.getInstance().unregister(7, this);
        this.getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CrashHandler.logDebug(TAG, TAG + " onDestroyView");
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public void onPause() {
        super.onPause();
        CrashHandler.logDebug(TAG, TAG + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        CrashHandler.logDebug(TAG, TAG + " onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        CrashHandler.logDebug(TAG, TAG + " onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        CrashHandler.logDebug(TAG, TAG + " onStop");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            
// Both ids open the same search screen.
case R.id.rl_assort_search:
case R.id.iv_voice_search:			//语音搜索
	Intent intent = new Intent(getActivity(), ShoppingSearchActivity.class);
	startActivity(intent);
	break;
            default:
                break;
        }
    }

    @Override
    public void onLoadingCoverRefresh() {
        // Each request gets a fresh callback bound to this fragment.
        MallApi2.getInstance().loadHome(newRefreshCallback());
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        MallApi2.getInstance().loadHome(newRefreshCallback());
    }

    @Override
    public void update(Observable observable, Object data) {
        EventMessage msg = (EventMessage) data;
        switch (msg.what) {
            case 6:
                adapter.startMarquee();
                break;
            case 7:
                adapter.stopMarquee();
                break;
            default:
                break;
        }
    }

    private HomepageHandler newRefreshCallback() {
        return new HomePageLoadCallback(this);
    }

    private HomepageMenuHandler newLoadCallback(int pageIndex, String key) {
        return new HomePageKeyedLoadCallback(this, pageIndex, key);
    }

    /**
     * The adapter, cover, list and dialog are all assigned before onLoadingCoverRefresh, because
     * the first load's callback touches each of them.
     */
    private void initViews(LayoutInflater inflater) {
        context = getActivity().getApplicationContext();

        adapter = new HomePageAdapter(getActivity());
        actionBar = (HomePageActionbar) rootView.findViewById(R.id.homepage_actionbar);

        loadingCover = (LoadingCover) rootView.findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);

        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(this);

        // Inflated without a parent; the load callbacks call show on it when the user is offline.
        offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);

        onLoadingCoverRefresh();
        CrashHandler.logDebug(TAG,"服务器时间"+UrlConfig.getServiceTime(context));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The action bar receives every scroll state before the list's own handling.
        actionBar.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                // More is loaded only when scrolling stops with the last item visible, e.g. 20
                // items with last visible position 19. Only the first key is requested; the
                // callback then passes that key to removePageMenu.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    List<String> keys = adapter.getPageMenu();
                    if (keys != null && keys.size() > 0) {
                        MallApi2.getInstance().loadUrl(keys.get(0), newLoadCallback(adapter.selectedPage, keys.get(0)));
                    }
                }
                break;
            case SCROLL_STATE_FLING:
                CrashHandler.logDebug(TAG, "SCROLL_STATE_FLING");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        actionBar.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }
}
