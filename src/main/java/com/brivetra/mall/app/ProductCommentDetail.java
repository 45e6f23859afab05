/*
 * Lists the reviews of the product whose id comes from the productId intent extra (0 if absent),
 * in a pull-to-refresh list that pages through a footer view. Every load builds a new
 * ProductCommentDetailCallback carrying its LoadType, and loadComments derives the paging cursor
 * from that type: PULL restarts at 0, and SCROLL continues after the last loaded comment. A click
 * on any of four picture views opens HDImagePreview with the image list stored in that view's
 * PictureTag.
 */
package com.brivetra.mall.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.widget.FooterView;
import com.brivetra.mall.widget.LoadingCover;
import com.brivetra.mall.widget.OfflineDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zl.smartmall.library.MallApi2;
import com.zl.smartmall.library.po.ProductEvaluationInfo;
import com.zl.smartmall.library.response.LoadType;
import com.zl.smartmall.library.response.ProductEvaluationHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多图片的评论显示
 */
public class ProductCommentDetail extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener,
        FooterView.OnFooterViewRefreshListener, LoadingCover.OnLoadingCoverRefreshListener {

    private static final String TAG = ProductCommentDetail.class.getSimpleName();

    PullToRefreshListView listView;

    FooterView footerView;

    LoadingCover loadingCover;

    OfflineDialog offlineDialog;

    AbstractHolderAdapter adapter;

    DisplayImageOptions imageOptions;

    private LayoutInflater inflater;

    /**
     * Paging cursor sent with each request: 0 for a PULL, otherwise the comment id of the
     * adapter's last item.
     */
    private int lastCommentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comment_detail);

        inflater = getLayoutInflater();
        // The adapter has to exist before setAdapter is called later in onCreate.
        initAdapter();
        initImageOptions();

        showTitle("评价详情", true);

        footerView = (FooterView) inflater.inflate(R.layout.footer_view, null);
        footerView.setOnFooterViewRefreshListener(this);

        loadingCover = (LoadingCover) findViewById(R.id.layout_loading_cover);
        loadingCover.setOnLoadingCoverRefreshListener(this);

        offlineDialog = (OfflineDialog) inflater.inflate(R.layout.offline_dialog, null);

        listView = (PullToRefreshListView) findViewById(R.id.list);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.getRefreshableView().addFooterView(footerView);

        listView.setOnRefreshListener(this);
        listView.setOnScrollListener(footerView);
        listView.setAdapter(adapter);

        // The first load uses PULL, the same path as pull-down and the cover's retry.
        loadComments(createCallback(LoadType.PULL));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.product_comment_detail, menu);
        // The comment action is inflated but hidden, and returning true still displays the menu.
        menu.findItem(R.id.action_comment).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Consumed without any action and without calling super.
            case R.id.action_comment:
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_picture1:
            case R.id.iv_picture2:
            case R.id.iv_picture3:
            case R.id.iv_picture4:
                // Each of the four picture views must carry a PictureTag, or this cast fails.
                PictureTag tag = (PictureTag) v.getTag();
                // 显示大图
                String[] albums = new String[tag.images.size()];
                for (int i = 0; i < tag.images.size(); i++) {
                    // Removes every underscore followed by two word characters and three digits,
                    // for example "a_ab123.jpg" becomes "a.jpg".
                    albums[i] = ((String) tag.images.get(i)).replaceAll("_\\w{2}\\d{3}", "");
                }
                Intent intent = new Intent(getApplicationContext(), HDImagePreview.class);
                intent.putExtra("images", albums);
                // The tapped picture's index within the images array.
                intent.putExtra("position", tag.position);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        loadComments(createCallback(LoadType.PULL));
    }

    @Override
    public void onLoadingCoverRefresh() {
        loadComments(createCallback(LoadType.PULL));
    }

    @Override
    public void onFooterViewRefresh() {
        loadComments(createCallback(LoadType.SCROLL));
    }

    private ProductEvaluationHandler createCallback(LoadType type) {
        // A new callback per request, so each one keeps its own load type.
        return new ProductCommentDetailCallback(this, type);
    }

    private void initImageOptions() {
        // Pictures are reset before loading, decoded as ARGB_8888, cached in memory and on disk,
        // and scaled EXACTLY, with placeholders for the loading, failed and empty-URI states.
        imageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_load_image_square_default)
                .showImageOnFail(R.drawable.ic_load_image_square_fail)
                .showImageForEmptyUri(R.drawable.ic_load_image_square_fail)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

    }

    private void initAdapter() {
        // Starts empty, and rows appear only once a load returns.
        List beans = new ArrayList();
        // init an empty list
        adapter = new ProductCommentPictureAdapter(this, getApplicationContext(), R.layout.product_comments_item, beans);
    }

    private void loadComments(ProductEvaluationHandler handler) {
        // PULL resets the cursor, SCROLL reads the last item's comment id, and any other load type
        // reuses the previous value.
        if (handler.getLoadMode() == LoadType.PULL) {
            lastCommentId = 0;
        } else if (handler.getLoadMode() == LoadType.SCROLL) {
            // Requires at least one comment in the adapter; with none, getCount() - 1 gives index
            // -1.
            lastCommentId = ((ProductEvaluationInfo) (adapter.getItem(adapter.getCount() - 1))).getCommentId();
        }
        // The intent extra defaults to product id 0 when it is missing.
        MallApi2.getInstance().loadProductComments(getIntent().getIntExtra("productId", 0), lastCommentId, handler);
    }

    /**
     * Tag object for a picture view: the review's full image list plus the index of the tapped
     * picture within it.
     */
    static class PictureTag {
        List images;
        int position;

        PictureTag() {
            images = new ArrayList();
        }
    }
}
