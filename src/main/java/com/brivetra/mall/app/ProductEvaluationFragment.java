/*
 * Shows a product's evaluations inside FragmentProductDetailActivity, using a list with a
 * load-more footer and a loading cover. The view is inflated and wired once, then kept across view
 * recreation. initViews registers the fragment with the activity as a Retryable, so a newly loaded
 * product detail triggers onRetry. Every reload goes through loadEvaluations, which picks the
 * comment-id cursor from the load type and requests comments for the activity's productId. Results
 * arrive in ProductEvaluationLoadListener, which holds this fragment.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zl.smartmall.library.util.CrashHandler;

import java.util.ArrayList;

public class ProductEvaluationFragment extends Fragment implements View.OnClickListener
	, PullToRefreshBase.OnRefreshListener<ListView>, Retryable, FooterView.OnFooterViewRefreshListener

		, LoadingCover.OnLoadingCoverRefreshListener {
	private static final String TAG = ProductEvaluationFragment.class.getSimpleName();
	/**
	 * Application context set in initViews; it is also passed to the adapter.
	 */
	Context context;
	DisplayImageOptions displayOptions;
	AbstractHolderAdapter adapter;
	FooterView footerView;
	LoadingCover loadingCover;
	OfflineDialog offlineDialog;
	PullToRefreshListView listView;
	private int commentId;
	private View rootView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.logDebug(TAG, TAG + " onCreate");
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		CrashHandler.logDebug(TAG, TAG + " onCreateView");
		// The root view is cached in a field, so later calls skip inflation and initViews and keep
		// the adapter data and listeners.
		if (rootView == null) {
			CrashHandler.logDebug(TAG, "convertView is null, init the whole elements");

			rootView = inflater.inflate(R.layout.fragment_product_detail_comment

					, container

					, false);
			initViews(inflater);
		}
		return rootView;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		CrashHandler.logDebug(TAG, TAG + " onDestroy");
	}
	/**
	 * onCreateView returns the same cached view each time, and a view that still has a parent
	 * cannot be added again, so it is detached from its old container here.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CrashHandler.logDebug(TAG, TAG + " onDestroyView");
		((ViewGroup)rootView.getParent()).removeView(rootView);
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
	public void onClick(View view) {
		int id = view.getId();

	}
	@Override
	public void onFooterViewRefresh() {
		// The footer asks for the next page, using the last loaded comment as the cursor.
		loadEvaluations(createHandler(LoadType.SCROLL));
	}

	@Override
	public void onLoadingCoverRefresh() {
		loadEvaluations(createHandler(LoadType.PULL));
	}
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadEvaluations(createHandler(LoadType.PULL));
	}
	/**
	 * The adapter is cleared before reloading from the start, so the previous product's comments
	 * do not remain after a product change.
	 */
	@Override
	public void onRetry() {
		adapter.clear();
		loadEvaluations(createHandler(LoadType.PULL));
	}
	private AbstractHolderAdapter createAdapter() {

		// The adapter starts with an empty list, and each row uses the
		// footer_product_detail_comment_item layout.
		return new ProductEvaluationAdapter(this, context, R.layout.footer_product_detail_comment_item,

				new ArrayList<ProductEvaluationInfo>());
	}

	private DisplayImageOptions buildDisplayOptions() {

		// Images are cached in memory and on disk, the view is reset before each load, and square
		// placeholders are used for loading, failure and empty URIs.
		return new DisplayImageOptions.Builder().resetViewBeforeLoading(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheInMemory(true).cacheOnDisk(true)

				.showImageOnLoading(R.drawable.ic_load_image_square_default)
				.showImageOnFail(R.drawable.ic_load_image_square_fail)

				.showImageForEmptyUri(R.drawable.ic_load_image_square_fail).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	private ProductEvaluationHandler createHandler(LoadType loadMode) {

		return new ProductEvaluationLoadListener(this, loadMode);
	}


	/**
	 * Returns true only when position 0 is the first visible item and its top edge is exactly 0.
	 * It returns false when there is no child or the first row is partly scrolled off.
	 */
	public boolean isListAtTop() {
		if (listView.getRefreshableView().getFirstVisiblePosition() == 0) {
			View firstVisibleChild = listView.getRefreshableView().getChildAt(0);
			if (firstVisibleChild != null && firstVisibleChild.getTop() == 0) {
				return true;
			}
		}
		return false;
	}

	private void initViews(final LayoutInflater inflater) {
		context = getActivity().getApplicationContext();
		displayOptions = buildDisplayOptions();
		adapter = createAdapter();
		// The footer is inflated without a parent because addFooterView attaches it to the list
		// below.
		footerView = (FooterView)inflater.inflate(R.layout.footer_view, null);
		footerView.setOnFooterViewRefreshListener(this);
		loadingCover = (LoadingCover)rootView.findViewById(R.id.layout_loading_cover);
		loadingCover.setOnLoadingCoverRefreshListener(this);
		offlineDialog = (OfflineDialog)inflater.inflate(R.layout.offline_dialog, null);
		listView = (PullToRefreshListView)rootView.findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		// The footer receives the list's scroll events, and it reports refreshes to this fragment
		// through the listener set above.
		listView.setOnScrollListener(footerView);
		listView.getRefreshableView().addFooterView(footerView);
		// Pulling is disabled, so reloads from the start come from the loading cover and onRetry.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		((FragmentProductDetailActivity)getActivity()).addCallback(this);
	}

	/**
	 * PULL resets the cursor to 0. SCROLL takes the commentId of the last adapter item (for
	 * example, last id 57 sends 57), so it needs at least one loaded item. Any other type keeps
	 * the previous cursor.
	 */
	private void loadEvaluations(ProductEvaluationHandler handler) {
		if (handler.getLoadMode() == LoadType.PULL) {
			commentId = 0;
		} else if (handler.getLoadMode() == LoadType.SCROLL) {
			commentId = ((ProductEvaluationInfo)adapter.getItem(adapter.getCount() - 1)).getCommentId();
		}

		// The product id is read from the host activity, which must be a
		// FragmentProductDetailActivity.
		MallApi2.getInstance().loadProductComments(((FragmentProductDetailActivity)getActivity()).productId

		, commentId, handler);
	}
}
