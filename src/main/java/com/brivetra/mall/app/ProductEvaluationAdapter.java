/*
 * List adapter for the reviews tab. Each ProductEvaluationInfo row shows the nickname, the text,
 * the formatted time, up to four pictures, a five-star rating and the first customer service
 * reply. It reads context and displayOptions from the owning ProductEvaluationFragment. Every part
 * of a row is set again on each bind, because the list reuses row views.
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

class ProductEvaluationAdapter extends AbstractHolderAdapter {

    final ProductEvaluationFragment fragment;

    ProductEvaluationAdapter(ProductEvaluationFragment fragment, Context context, int resource, List items) {
        super(context, resource, items);
        this.fragment = fragment;
    }

    @Override
    protected void bindItemView(AdapterHelper helper, Object item) {
        bindEvaluation(helper, (ProductEvaluationInfo) item);
    }

    protected void bindEvaluation(AdapterHelper helper, ProductEvaluationInfo item) {
        // The time is formatted through Tools.formatTime using the fragment's context.
        helper.setText(R.id.tv_nickname, item.getNickname())
              .setText(R.id.tv_content, item.getCommentContent())
              .setText(R.id.tv_date, Tools.formatTime(fragment.context, item.getCommentTime(), false));
        // A picture row is shown when there is at least one picture. There are four slots;
        // slots beyond the picture count are hidden, and any pictures past the fourth are not
        // shown.
        if (item.getPictures().size() > 0) {
            helper.setVisibility(R.id.layout_picture, View.VISIBLE);
            ImageView[] pictures = {
                    (ImageView) helper.getView(R.id.iv_picture1), (ImageView) helper.getView(R.id.iv_picture2),
                    (ImageView) helper.getView(R.id.iv_picture3), (ImageView) helper.getView(R.id.iv_picture4) };
            // Example: with two pictures, slots 1 and 2 are shown and loaded, and slots 3 and 4
            // are hidden.
            for (int i = 0; i < pictures.length; i++) {
                if (i < item.getPictures().size()) {
                    pictures[i].setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                               .displayImage(item.getPictures().get(i).getUrl(), pictures[i], fragment.displayOptions);
                } else {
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
        // All five stars are reset to dark first so that a reused row does not keep lit stars from
        // an earlier item.
        for (ImageView view : starView) {
            view.setImageResource(R.drawable.ic_product_comment_star_dark);
        }
        // Positive scores light stars in steps of two: 1 to 2 light 1, 3 to 4 light 2, 5 to 6
        // light 3, 7 to 8 light 4, and 9 or more light 5. Example: a score of 6 fails the first
        // two tests and passes the test below 7, so 3 stars light.
        int num = item.getScore() > 0 && item.getScore() < 3 ? 1 : item.getScore() < 5 ? 2 : item.getScore() < 7 ? 3 : item
                .getScore() < 9 ? 4 : 5;
        for (int i = 0; i < num; i++) {
            starView[i].setImageResource(R.drawable.ic_product_comment_star_light);

        }

        if (item.getSubProductEvaluationInfo()
                .size() > 0) {
            // Only the first sub-evaluation is shown, after a five-character label.
            SpannableString sString = new SpannableString("客服回复：" + ((ProductEvaluationInfo) item.getSubProductEvaluationInfo()
                    .get(0))
                    .getCommentContent());
            // The span covers characters 0 to 5, which is exactly the label, so only the label
            // takes the reply colour and the reply text keeps the default colour.
            sString.setSpan(new ForegroundColorSpan(fragment.getResources()
                    .getColor(R.color.customer_service_reply_text)), 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            helper.setSpannableText(R.id.tv_service_remarks, sString);
            helper.setVisibility(R.id.tv_service_remarks, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.tv_service_remarks, View.GONE);
        }
    }
}
