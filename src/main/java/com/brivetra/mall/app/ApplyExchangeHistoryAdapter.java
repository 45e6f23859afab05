package com.brivetra.mall.app;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ApplyExchangeHistoryInfo;
import com.zl.smartmall.library.po.PictureInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

/**
 * One row per after-sales request: when and why it was made, its pictures, and the service's
 * answer.
 */
class ApplyExchangeHistoryAdapter extends AbstractHolderAdapter {

	final FragmentApplyExchangeHistory fragment;
	private final DisplayImageOptions imageOptions;

	ApplyExchangeHistoryAdapter(FragmentApplyExchangeHistory fragment, Context context, int layoutId, List items) {
		super(context, layoutId, items);
		this.fragment = fragment;
		imageOptions = fragment.createImageOptions();
	}

	@Override
	protected void bindItemView(AdapterHelper holder, Object item) {
		ApplyExchangeHistoryInfo info = (ApplyExchangeHistoryInfo) item;
		holder.setText(R.id.tv_apply_time, "申请时间：" + Tools.formatTime(context, info.getApplyTime(), true));
		holder.setText(R.id.tv_my_remarks, "申请说明：" + info.getMyRemarks());
		// A request not yet handled has no process time.
		holder.setText(R.id.tv_process_time, info.getProcessTime() > 0
				? "处理时间：" + Tools.formatTime(context, info.getProcessTime(), true) : "等待处理");
		holder.setText(R.id.tv_service_remarks, "处理结果：" + info.getServiceRemarks());

		// The row may be recycled, so its pictures are rebuilt on every bind.
		LinearLayout pictures = (LinearLayout) holder.getView(R.id.layout_pictures);
		pictures.removeAllViews();
		int size = Tools.dpToPx(context, 60.0F);
		for (int i = 0; i < info.getPictures().size(); i++) {
			ImageView picture = new ImageView(context);
			picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.rightMargin = Tools.dpToPx(context, 10.0F);
			pictures.addView(picture, params);
			ImageLoader.getInstance().displayImage(((PictureInfo) info.getPictures().get(i)).getUrl(), picture,
					imageOptions);
		}
	}
}
