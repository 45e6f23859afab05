/*
 * Snaps a row's horizontal scroll view fully open or closed when the finger lifts. On down, it
 * scrolls the last recorded row back to closed. On up, it records this scroll view in
 * cart.placeholderView, which SwipeDownListener and later downs read. It returns false, so the
 * scroll view still handles the touch itself.
 */
package com.brivetra.mall.app;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.brivetra.mall.R;
import com.zl.smartmall.library.util.CrashHandler;

class SwipeTouchListener implements View.OnTouchListener {
    final FragmentShoppingCart2 cart;
    private final HorizontalScrollView scrollView;

    SwipeTouchListener(FragmentShoppingCart2 cart, HorizontalScrollView scrollView) {
        this.cart = cart;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                CrashHandler.logDebug("TAG", "MotionEvent.ACTION_DOWN");
                // The recorded row is closed on every down, even when the touch lands on that same
                // row.
                if (cart.placeholderView != null) {
                    cart.placeholderView.scrollTo(0, 0);
                    CrashHandler.logDebug("TAG", "mCurrentView.scrollTo(0, 0)");
                }
                break;
            case MotionEvent.ACTION_UP:
                CrashHandler.logDebug("TAG", "MotionEvent.ACTION_UP");
                int mScrollX = scrollView.getScrollX(); // 拿到scrollview水平滚动的偏移
                int maxWidth = scrollView.findViewById(R.id.rl_shoppingcart_item_right).getWidth(); // 快捷菜单的宽度
                cart.placeholderView = scrollView;
                // The row snaps by half the right-hand menu width, using integer division. With a
                // 200 px menu, releasing at 90 closes the row because 90 < 100, and releasing at
                // 120 opens it to 200. With a 201 px menu the threshold is still 100.
                if (mScrollX < maxWidth / 2) {
                    scrollView.scrollTo(0, 0);// 收起箭头区域
                    CrashHandler.logDebug("TAG", "itemview.scrollTo(0, 0)");
                } else {
                    scrollView.scrollTo(maxWidth, 0);// 展开箭头区域
                    CrashHandler.logDebug("TAG", "itemview.scrollTo(width, 0)");
                }
                break;
        }
        return false;
    }
}
