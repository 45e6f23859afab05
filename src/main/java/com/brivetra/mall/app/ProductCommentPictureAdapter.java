/*
 * Fills each comment row with nickname, text, formatted time, up to four pictures, a five-star
 * score and an optional service reply. bindItemView only casts the item and delegates to
 * bindComment. bindComment sets the picture block, every picture slot, every star and the reply
 * view on each call, whatever that row showed before. The activity supplies the click listener,
 * the image options and the resources.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zl.smartmall.library.po.ProductEvaluationInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

/**
 * Binds one ProductEvaluationInfo per row of the comment detail screen. Each shown picture carries
 * a PictureTag with all the comment's image URLs, and a tap goes to the activity's onClick, which
 * opens the large preview.
 */
class ProductCommentPictureAdapter extends AbstractHolderAdapter {

	/**
	 * Source of the click listener, the image loader options and the reply colour used while
	 * binding.
	 */
	final ProductCommentDetail activity;

	ProductCommentPictureAdapter(ProductCommentDetail activity, Context context, int resource, List items) {
		super(context, resource, items);
		this.activity = activity;
	}

	@Override
	protected void bindItemView(AdapterHelper helper, Object item) {
		// Items are assumed to be ProductEvaluationInfo; any other type fails this cast.
		bindComment(helper, (ProductEvaluationInfo) item);
	}

	protected void bindComment(AdapterHelper helper, ProductEvaluationInfo item) {
		helper.setText(R.id.tv_nickname, item.getNickname())
				.setText(R.id.tv_content, item.getCommentContent())
				.setText(R.id.tv_date, Tools.formatTime(context, item.getCommentTime(), false));
		// Four picture slots; pictures past the fourth are not shown.
		if (item.getPictures().size() > 0) {
			helper.setVisibility(R.id.layout_picture, View.VISIBLE);
			ImageView[] pictures = {
					(ImageView) helper.getView(R.id.iv_picture1), (ImageView) helper.getView(R.id.iv_picture2),
					(ImageView) helper.getView(R.id.iv_picture3), (ImageView) helper.getView(R.id.iv_picture4) };
			for (int i = 0; i < pictures.length; i++) {
				if (i < item.getPictures().size()) {
					// Every shown slot gets its own tag holding all the comment's URLs, not just
					// the first four, and the slot index as position. With 6 pictures, slots 0 to
					// 3 each carry 6 URLs and positions 0 to 3.
					ProductCommentDetail.PictureTag tag = new ProductCommentDetail.PictureTag();
					for (int j = 0; j < item.getPictures().size(); j++) {
						tag.images.add(item.getPictures().get(j).getUrl());
					}
					tag.position = i;
					pictures[i].setTag(tag);
					// The tap goes to ProductCommentDetail.onClick, which reads the tag set just
					// above.
					pictures[i].setOnClickListener(activity);
					pictures[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(item.getPictures().get(i).getUrl(), pictures[i],
							activity.imageOptions);
				} else {
					// Slots past the picture count are hidden; with 2 pictures, slots 2 and 3
					// become GONE.
					pictures[i].setVisibility(View.GONE);
				}
			}
		} else {
			helper.setVisibility(R.id.layout_picture, View.GONE);
		}
		ImageView[] starView = {
				(ImageView) helper.getView(R.id.iv_star_1), (ImageView) helper.getView(R.id.iv_star_2),
				(ImageView) helper.getView(R.id.iv_star_3), (ImageView) helper.getView(R.id.iv_star_4),
				(ImageView) helper.getView(R.id.iv_star_5) };
		// All five stars are reset to dark first, so exactly num stars end up lit whatever the
		// view showed before.
		for (ImageView view : starView) {
			view.setImageResource(R.drawable.ic_product_comment_star_dark);
		}
		// Same score-to-star mapping as ProductEvaluationAdapter: 1–2 gives 1 star, 9 or more gives 5.
		int num = item.getScore() > 0 && item.getScore() < 3 ? 1 : item.getScore() < 5 ? 2 : item.getScore() < 7 ? 3
				: item.getScore() < 9 ? 4 : 5;
		// Worked case: score 6 is not below 3 or 5 but is below 7, so num is 3 and stars 0 to 2
		// light up. A score of 0 fails the first test and lands on 2.
		for (int i = 0; i < num; i++) {
			starView[i].setImageResource(R.drawable.ic_product_comment_star_light);
		}
		// Only the first sub-evaluation is shown, as the customer service reply.
		if (item.getSubProductEvaluationInfo().size() > 0) {
			String prefix = "客服回复：";
			SpannableString text = new SpannableString(prefix
					+ ((ProductEvaluationInfo) item.getSubProductEvaluationInfo().get(0)).getCommentContent());
			// The colour span runs from 0 to prefix.length(), so only the label is coloured and
			// the reply text keeps the view's own colour.
			text.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.customer_service_reply_text)), 0,
					prefix.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			helper.setVisibility(R.id.tv_service_remarks, View.VISIBLE);
			helper.setSpannableText(R.id.tv_service_remarks, text);
		} else {
			helper.setVisibility(R.id.tv_service_remarks, View.GONE);
		}
	}
}
