/*
 * Snaps a swiped session row fully open or fully closed, and closes the previously touched row
 * when a new touch starts. Only down and up are handled, and they return true; other actions
 * return false.
 */
package com.brivetra.mall.im;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

class SessionTouchListener implements View.OnTouchListener{

	final SessionAdapter owner;

	SessionTouchListener(SessionAdapter sessionAdapter) {
		owner = sessionAdapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (owner.openView != null) {
				SessionAdapter.SessionViewHolder holder = (SessionAdapter.SessionViewHolder) owner.openView.getTag();
				holder.scrollView.smoothScrollTo(0, 0);
			}
			Log.d("myadapter", "MotionEvent.ACTION_DOWN");
			// falls through to snap the touched row as well
		case MotionEvent.ACTION_UP:
			Log.d("myadapter", "MotionEvent.ACTION_UP");
			SessionAdapter.SessionViewHolder holder = (SessionAdapter.SessionViewHolder) v.getTag();
			owner.openView = v;
			int scrollX = holder.scrollView.getScrollX();
			int delWidth = holder.deleteLayout.getWidth();
			// A row scrolled past half the delete width snaps open, otherwise it closes. Example:
			// with a delete width of 160, scrollX 70 closes and scrollX 90 scrolls to 160.
			if (scrollX < delWidth / 2) {
				holder.scrollView.smoothScrollTo(0, 0);
			} else {
				holder.scrollView.smoothScrollTo(delWidth, 0);
			}

			handled = true;
			break;

		}
		return handled;
	}
	
}
