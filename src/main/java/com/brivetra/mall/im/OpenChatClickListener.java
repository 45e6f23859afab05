/*
 * Opens a chat from a row of the session list. First it clears that row's unread state everywhere
 * it is kept: the global unread counter, the stored session row and the row's badge. Then it
 * launches ChatSession with the peer's details.
 */
package com.brivetra.mall.im;

import android.content.Intent;
import android.view.View;

import com.zl.smartmall.library.util.PreferenceHelper;

import net.tsz.afinal.FinalDb;

class OpenChatClickListener implements View.OnClickListener {
    
    private final SessionAdapter.SessionViewHolder holder;
    private final SessionBean bean;

    OpenChatClickListener(SessionAdapter sessionAdapter, SessionBean sessionBean, SessionAdapter.SessionViewHolder viewHolder) {
        adapter = sessionAdapter;
        bean = sessionBean;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        // Subtracts this conversation's unread count from the global counter, clamping at zero.
        // For example, a stored 5 minus 7 gives -2, so 0 is saved.
        int unreadCount = PreferenceHelper.getInt("unread_im_count", 0) - bean.getUnreadCount();
        if (unreadCount > 0) {
            PreferenceHelper.putInt("unread_im_count", unreadCount);
        } else {
            PreferenceHelper.putInt("unread_im_count", 0);
        }
        adapter.context.sendBroadcast(new Intent("refresh_dyncmic_unread_action"));
        bean.setUnreadCount(0);
        FinalDb fdb = FinalDb.create(adapter.context);
        fdb.update(bean);
        holder.unreadView.setVisibility(View.GONE);
        Intent i = new Intent();
        i.setClass(adapter.context, ChatSession.class);
        // Brings an already running ChatSession to the front instead of stacking a new one. Its
        // peer data arrives through these extras.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("fuid", bean.getFuid());
        i.putExtra("nickname", bean.getNickname());
        i.putExtra("face", bean.getFace());
        i.putExtra("gender", bean.getGender());
        adapter.context.startActivity(i);
    }

    final SessionAdapter adapter;

}
