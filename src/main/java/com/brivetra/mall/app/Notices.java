/*
 * Shows property notices in a pull-to-refresh list with a load-more footer and a loading cover,
 * and opens a tapped notice's URL in Browser under a fixed title. The pull, footer and cover
 * callbacks only change pageNumber: a pull sets it to 1, and the footer and the cover each add
 * one. The adapter starts with an empty list.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.zl.smartmall.library.po.ActivitiesLatestNoticeInfo;

import java.util.ArrayList;

public class Notices extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener, FooterView.OnFooterViewRefreshListener,
        LoadingCover.OnLoadingCoverRefreshListener {

    private OfflineDialog offlineDialog;

    private LoadingCover loadingCover;

    private FooterView footerView;

    private AbstractHolderAdapter adapter;

    private PullToRefreshListView listView;

    /**
     * Starts at 0, so the cover refresh at the end of onCreate makes it 1.
     */
    private int pageNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notices);
        this.adapter = createAdapter();
        showTitle("物业公告", false);
        this.footerView = ((FooterView) getLayoutInflater().inflate(R.layout.footer_view, null));
        this.footerView.setOnFooterViewRefreshListener(this);
        this.loadingCover = ((LoadingCover) findViewById(R.id.layout_loading_cover));
        this.loadingCover.setOnLoadingCoverRefreshListener(this);
        this.listView = ((PullToRefreshListView) findViewById(R.id.list));
        // The footer is added before setAdapter, and it also serves as the list's scroll listener.
        this.listView.getRefreshableView().addFooterView(this.footerView);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnRefreshListener(this);
        this.listView.setOnItemClickListener(this);
        this.listView.setOnScrollListener(this.footerView);
        this.offlineDialog = ((OfflineDialog) getLayoutInflater().inflate(R.layout.offline_dialog, null));
        onLoadingCoverRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onFooterViewRefresh() {
        this.pageNumber = (1 + this.pageNumber);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports id -1 for header and footer rows, so taps outside the adapter's items
        // are ignored.
        if (id < 0) {
            return;
        }
        ActivitiesLatestNoticeInfo notice = (ActivitiesLatestNoticeInfo) this.adapter
                .getItem((int) id);
        Intent intent = new Intent(getApplicationContext(), Browser.class);
        intent.putExtra("url", notice.getUrl());
        intent.putExtra("title", "最新公告");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(268435456);
        startActivity(intent);
    }

    @Override
    public void onLoadingCoverRefresh() {
        this.pageNumber = (1 + this.pageNumber);
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        this.pageNumber = 1;
    }

    private AbstractHolderAdapter createAdapter() {
        return new NoticesAdapter(this, getApplicationContext(), R.layout.notices_item, new ArrayList());
    }
}
