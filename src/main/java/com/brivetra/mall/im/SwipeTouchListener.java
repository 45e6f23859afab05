/*
 * Lets only one session row stay swiped open at a time. It looks up the row that is currently open
 * through the adapter's openView tag. On a touch down anywhere, an open different row is scrolled
 * shut and the touch is consumed. On a touch up on the open row itself, that row is closed.
 */
package com.brivetra.mall.im;

import android.view.MotionEvent;
import android.view.View;

class SwipeTouchListener implements View.OnTouchListener {
    
    private final SessionAdapter.SessionViewHolder holder;

    SwipeTouchListener(SessionAdapter sessionAdapter, SessionAdapter.SessionViewHolder viewHolder) {
        adapter = sessionAdapter;
        holder = viewHolder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (adapter.openView != null) {
                    SessionAdapter.SessionViewHolder openHolder = (SessionAdapter.SessionViewHolder) adapter.openView.getTag();
                    // another row is swiped open: close it and consume the touch
                    if (openHolder.scrollView.getScrollX() > 0) {
                        // A touch down on the row that is already open is consumed without closing
                        // it. The ACTION_UP branch below then closes it.
                        if (openHolder == holder) {
                            return true;
                        }
                        openHolder.scrollView.smoothScrollTo(0, 0);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (adapter.openView != null) {
                    SessionAdapter.SessionViewHolder openHolder = (SessionAdapter.SessionViewHolder) adapter.openView.getTag();
                    // Closes the row only when the lift happens on the open row itself. A lift on
                    // any other row passes through.
                    if ((openHolder.scrollView.getScrollX() > 0) && (openHolder == holder)) {
                        openHolder.scrollView.smoothScrollTo(0, 0);
                        return true;
                    }
                }
                break;
            // Moves and all other actions are never consumed, so scrolling keeps working.
            default:
                return false;
        }
        
        return false;
    }
    
    final SessionAdapter adapter;

}
