/*
 * Deletes a conversation from the session list on click. The row is kept in the database but
 * hidden. Its unread count leaves the global counter, the hide is reported to the server, and the
 * adapter drops the row.
 */
package com.brivetra.mall.im;

import android.view.View;

import com.zl.smartmall.library.util.PreferenceHelper;

class SessionDeleteListener implements View.OnClickListener {
    
    SessionDeleteListener(SessionAdapter sessionAdapter) {
        adapter = sessionAdapter;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's tag must hold the row's SessionBean.
        SessionBean bean = (SessionBean)v.getTag();
        // Setting showStatus to 1 keeps the row out of listSessions, which only returns showStatus
        // 0.
        bean.setShowStatus(1);
        if (bean.getUnreadCount() > 0) {
            PreferenceHelper.putInt("unread_im_count", PreferenceHelper.getInt("unread_im_count", 0) - bean.getUnreadCount());
        }
        bean.setUnreadCount(0);
        adapter.helper.updateSessionForPmid(adapter.context, bean);
        HidePmidUploader.getInstance(adapter.context).uploadHiddenPmid(bean.getPmid());
        adapter.sessions.remove(bean);
        // Message code 3 tells the adapter's listener that a session was removed.
        adapter.actionListener.sendEmptyMessage(3);
        adapter.notifyDataSetChanged();
    }
    
    final SessionAdapter adapter;

}
