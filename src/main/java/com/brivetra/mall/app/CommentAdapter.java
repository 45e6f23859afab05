/*
 * Binds one product evaluation into a list row for ProductDetailFragment. The row shows the
 * nickname, content and formatted time, up to four pictures, a five-star rating derived from the
 * score, and the first customer-service reply with its label tinted. Context, image options and
 * resources all come from the fragment, so the fragment must be ready before any row is bound.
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

class CommentAdapter extends AbstractHolderAdapter {
	final ProductDetailFragment fragment;
	CommentAdapter(ProductDetailFragment fragment, Context context, int layoutResId,
			List mData) {
		super(context, layoutResId, mData);
		this.fragment = fragment;
	}

	@Override
	protected void bindItemView(AdapterHelper helper, Object item) {
		// Every item in the list must be a ProductEvaluationInfo; any other type makes this cast
		// throw ClassCastException.
		bindEvaluation(helper, (ProductEvaluationInfo) item);
	}

	protected void bindEvaluation(AdapterHelper helper, ProductEvaluationInfo info) {
		helper.setText(R.id.tv_nickname, info.getNickname()).setText(R.id.tv_content

				, info.getCommentContent())
				.setText(R.id.tv_date, Tools.formatTime(fragment.context, info

						.getCommentTime(), false));
		// Shows pictures when there is at least one; a fifth or later picture is never shown.
		if (info.getPictures().size() > 0) {
			helper.setVisibility(R.id.layout_picture, View.VISIBLE);
			ImageView[] imageViews = new ImageView[] {
					(ImageView) helper.getView(R.id.iv_picture1),
					(ImageView) helper.getView(R.id.iv_picture2),
					(ImageView) helper.getView(R.id.iv_picture3),
					(ImageView) helper.getView(R.id.iv_picture4) };
			// Each of the four slots gets an explicit visibility on every bind, so a slot with no
			// matching picture is hidden instead of keeping its earlier state.
			for (int i = 0; i < imageViews.length; i++) {
				if (i < info.getPictures().size()) {
					imageViews[i].setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(info.getPictures().get(i)

							.getUrl(), imageViews[i], fragment.imageOptions);
				} else {
					imageViews[i].setVisibility(View.GONE);
				}
			}
		} else {
			helper.setVisibility(R.id.layout_picture, View.GONE);
		}
		ImageView[] starViews = { (ImageView) helper.getView(R.id.iv_star_1)

				, (ImageView) helper.getView(R.id.iv_star_2)

				, (ImageView) helper.getView(R.id.iv_star_3)

				, (ImageView) helper.getView(R.id.iv_star_4)

				, (ImageView) helper.getView(R.id.iv_star_5) };
		// All five stars are reset to dark first, then the first x are lit below, so no light star
		// carries over from an earlier bind.
		for (int i = 0; i < starViews.length; i++) {
			ImageView star = starViews[i];

			star.setImageResource(R.drawable.ic_product_comment_star_dark);
		}
		// Score to stars: 1–2 gives 1, 3–4 gives 2, 5–6 gives 3, 7–8 gives 4, 9 and up gives 5. A
		// score of 0 or less fails the first test, then passes the "< 5" test, so it gives 2
		// stars.
		int x = info.getScore() > 0 && info.getScore() < 3 ? 1 : info.getScore() < 5 ? 2

				: info.getScore() < 7 ? 3 : info.getScore() < 9 ? 4 : 5;
		for (int j = 0; j < x; j++) {
			starViews[j].setImageResource(R.drawable.ic_product_comment_star_light);
		}
		// Only the first sub-evaluation is shown as the service reply; any further ones are
		// ignored.
		int size = info.getSubProductEvaluationInfo().size();
		if (size > 0) {
			String content = "客服回复：";
			SpannableString sp = new SpannableString(content + ((ProductEvaluationInfo) info
					.getSubProductEvaluationInfo().get(0)).getCommentContent());
			// The color span covers only index 0 up to the label's length, so the reply text after
			// the label keeps the view's default color.
			sp.setSpan(

					new ForegroundColorSpan(fragment.getResources().getColor(R.color.customer_service_reply_text))

					, 0, content.length()

					, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			helper.setVisibility(R.id.tv_service_remarks, View.VISIBLE);
			helper.setSpannableText(R.id.tv_service_remarks, sp);
		} else {
			helper.setVisibility(R.id.tv_service_remarks, View.GONE);
		}
	}
}
