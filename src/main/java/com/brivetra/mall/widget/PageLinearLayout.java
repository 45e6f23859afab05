package com.brivetra.mall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout of two pages, each as tall as the layout itself: page 0 is the first child, page
 * 1 the second. Dragging up while the pull listener says the first page's content is at its
 * bottom slides to page 1; dragging down while the second page's content is at its top slides
 * back to page 0. A drag shorter than a fifth of the height springs back. Each page change is
 * reported to the page listener.
 */
public class PageLinearLayout extends LinearLayout {

	public interface OnPageChangedListener {
		void onPageChanged(int page);
	}

	public interface OnPullListener {
		/** True when the first page's content is scrolled to its end. */
		boolean headerFootReached(MotionEvent ev);

		/** True when the second page's content is scrolled to its start. */
		boolean footerHeadReached(MotionEvent ev);
	}

	private static final int SLIDE_DURATION = 400;

	private OnPageChangedListener pageListener;
	private OnPullListener pullListener;
	private final Scroller scroller;
	private final int touchSlop;
	private int page;
	private float downY;
	private int downScrollY;
	private boolean dragging;

	public PageLinearLayout(Context context) {
		this(context, null);
	}

	public PageLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnPageChangeListener(OnPageChangedListener listener) {
		this.pageListener = listener;
	}

	public void setOnPullListener(OnPullListener listener) {
		this.pullListener = listener;
	}

	/** Slides from the first page to the second; does nothing on the second page. */
	public void slideToNext() {
		if (page == 0) {
			slideToPage(1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childWidth = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		scroller.forceFinished(true);
		scrollTo(0, page * h);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			downScrollY = getScrollY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev);
			break;
		}
		return dragging;
	}

	/** Starts a drag once the finger has moved past the slop toward the other page and the
	 * current page's content is at its edge. */
	private void checkStartDrag(MotionEvent ev) {
		if (pullListener == null || !scroller.isFinished()) {
			return;
		}
		float dy = ev.getY() - downY;
		if ((page == 0 && dy < -touchSlop && pullListener.headerFootReached(ev))
				|| (page == 1 && dy > touchSlop && pullListener.footerHeadReached(ev))) {
			dragging = true;
			downY = ev.getY();
			downScrollY = getScrollY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			// Reached when no child takes the press: the gesture then comes here directly.
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				downY = ev.getY();
				downScrollY = getScrollY();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
				checkStartDrag(ev);
			}
			return true;
		}
		int height = getHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			int y = downScrollY - (int) (ev.getY() - downY);
			scrollTo(0, Math.max(0, Math.min(y, height)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			int moved = getScrollY() - page * height;
			if (Math.abs(moved) > height / 5) {
				slideToPage(page == 0 ? 1 : 0);
			} else {
				slideToPage(page);
			}
			break;
		}
		return true;
	}

	private void slideToPage(int target) {
		int dy = target * getHeight() - getScrollY();
		scroller.startScroll(0, getScrollY(), 0, dy, SLIDE_DURATION);
		invalidate();
		if (target != page) {
			page = target;
			if (pageListener != null) {
				pageListener.onPageChanged(page);
			}
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			invalidate();
		}
	}
}
