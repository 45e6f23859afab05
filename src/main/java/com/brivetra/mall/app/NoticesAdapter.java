/*
 * Binds notice items into list rows for the Notices screen through the AbstractHolderAdapter
 * holder pattern. Each row shows the formatted time and the title, a flag for pinned notices, and
 * a divider. The divider's side margins depend on whether the row is the last one.
 */
package com.brivetra.mall.app;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivetra.mall.R;
import com.brivetra.mall.adapter.AbstractHolderAdapter;
import com.brivetra.mall.adapter.AdapterHelper;
import com.zl.smartmall.library.po.ActivitiesLatestNoticeInfo;
import com.zl.smartmall.library.util.Tools;

import java.util.List;

class NoticesAdapter extends AbstractHolderAdapter {


    final Notices notices;

    NoticesAdapter(Notices notices, Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);

        this.notices = notices;
    }


    @Override
    protected void bindItemView(AdapterHelper helper, Object object) {


        // The cast assumes every item in the list is an ActivitiesLatestNoticeInfo; any other type
        // throws ClassCastException.
        bindNotice(helper, (ActivitiesLatestNoticeInfo) object);
    }

    protected void bindNotice(AdapterHelper helper,
                              ActivitiesLatestNoticeInfo noticeInfo) {


        helper.setText(R.id.tv_date,
                Tools.formatTime(notices.getApplicationContext(), noticeInfo.getTime(), false))
                .setText(R.id.tv_title, noticeInfo.getTitle());


        // Only an isTop of exactly 1 shows the flag. Any other value hides it and sets a
        // transparent image, so a reused row never keeps a flag from an earlier item.
        if (noticeInfo.getIsTop() == 1) {

            helper.setImageResource(R.id.iv_flag, R.drawable.ic_flag_top).setVisibility(
                    R.id.iv_flag, View.VISIBLE);
        } else {

            helper.setImageResource(R.id.iv_flag, R.color.transparent).setVisibility(
                    R.id.iv_flag, View.GONE);
        }


        View divider = helper.getView(R.id.divider);

        // The last row gets a full-width divider with zero margins, and every other row is inset
        // 15dp on each side. Both branches write the margins because row views are reused.
        if (helper.getPosition() == getCount() - 1) {

            ((RelativeLayout.LayoutParams) divider.getLayoutParams()).leftMargin = 0;
            ((RelativeLayout.LayoutParams) divider.getLayoutParams()).rightMargin = 0;
        } else {

            ((RelativeLayout.LayoutParams) divider.getLayoutParams()).leftMargin = Tools
                    .dpToPx(notices.getApplicationContext(), 15F);
            ((RelativeLayout.LayoutParams) divider.getLayoutParams()).rightMargin = Tools
                    .dpToPx(notices.getApplicationContext(), 15F);
        }
    }
}
