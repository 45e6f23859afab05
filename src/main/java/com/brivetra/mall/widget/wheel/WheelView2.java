package com.brivetra.mall.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.brivetra.mall.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems rows of the adapter with the current item in the
 * middle between two lines. Dragging moves the rows, a fling keeps them going, and when the
 * motion ends the nearest row settles into the middle. Each change of the current item, by touch
 * or by setCurrentItem, is reported to the listeners.
 */
public class WheelView2 extends View {

	private static final int SETTLE_DURATION = 300;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;

	/** Rows drawn, one extra above and below the visible ones for partly shown rows. */
	private final LinearLayout itemsLayout;
	private boolean itemsDirty = true;
	private int itemHeight;

	/** How far the rows are shifted down from the current item's centred position, in pixels. */
	private int scrollingOffset;
	private final Scroller scroller;
	private int lastScrollY;
	private VelocityTracker velocityTracker;
	private float lastTouchY;
	private boolean touching;
	private final int minFlingVelocity;

	private final Paint linePaint = new Paint();
	private final List<OnWheelChangeListener> listeners = new ArrayList<OnWheelChangeListener>();

	public WheelView2(Context context) {
		this(context, null);
	}

	public WheelView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
				getResources().getDisplayMetrics()));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.viewAdapter = adapter;
		itemsLayout.removeAllViews();
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		itemsDirty = true;
		requestLayout();
		invalidate();
	}

	public void addChangeListener(OnWheelChangeListener listener) {
		listeners.add(listener);
	}

	/** Moves straight to index, clamped to the adapter's range. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		scroller.forceFinished(true);
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		itemsDirty = true;
		for (OnWheelChangeListener listener : listeners) {
			listener.onChanged(this, old, index);
		}
	}

	/** Fills itemsLayout with the rows around the current item, reusing the views it holds. */
	private void buildItems() {
		int count = getItemsCount();
		if (count == 0) {
			itemsLayout.removeAllViews();
			return;
		}
		int total = visibleItems + 2;
		int first = currentItem - visibleItems / 2 - 1;
		for (int i = 0; i < total; i++) {
			int index = first + i;
			// Rows past either end reuse a real row for its height and are hidden.
			boolean inRange = index >= 0 && index < count;
			View cached = i < itemsLayout.getChildCount() ? itemsLayout.getChildAt(i) : null;
			View view = viewAdapter.getItem(inRange ? index : Math.max(0, Math.min(index, count - 1)), cached, itemsLayout);
			view.setVisibility(inRange ? VISIBLE : INVISIBLE);
			if (view != cached) {
				if (cached != null) {
					itemsLayout.removeViewAt(i);
				}
				itemsLayout.addView(view, i, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		while (itemsLayout.getChildCount() > total) {
			itemsLayout.removeViewAt(itemsLayout.getChildCount() - 1);
		}
		itemsDirty = false;
	}

	private void layoutItems(int widthSpec) {
		itemsLayout.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
		if (itemsLayout.getChildCount() > 0) {
			itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		buildItems();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		layoutItems(widthMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(widthSize, widthMode));
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize : itemsLayout.getMeasuredWidth();
		int height = resolveSize(Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight()), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getItemsCount() == 0) {
			return;
		}
		if (itemsDirty || itemsLayout.getMeasuredWidth() != getWidth()) {
			buildItems();
			layoutItems(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY));
		}
		if (itemHeight == 0) {
			return;
		}
		int centerTop = (getHeight() - itemHeight) / 2;
		// Row visibleItems / 2 + 1 of itemsLayout is the current item.
		int top = centerTop + scrollingOffset - (visibleItems / 2 + 1) * itemHeight;
		canvas.save();
		canvas.clipRect(0, 0, getWidth(), getHeight());
		canvas.translate(0, top);
		itemsLayout.draw(canvas);
		canvas.restore();

		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
	}

	/**
	 * Shifts the rows by delta pixels (positive is down). The centred row becomes the current
	 * item; at either end the rows can go at most half a row past it.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0) {
			return;
		}
		scrollingOffset += delta;
		int shift = Math.round((float) scrollingOffset / itemHeight);
		int index = Math.max(0, Math.min(currentItem - shift, count - 1));
		scrollingOffset -= (currentItem - index) * itemHeight;
		int limit = itemHeight / 2;
		if (index == 0 && scrollingOffset > limit) {
			scrollingOffset = limit;
		} else if (index == count - 1 && scrollingOffset < -limit) {
			scrollingOffset = -limit;
		}
		changeCurrentItem(index);
		invalidate();
	}

	/** Animates the current item back to the exact middle. */
	private void settle() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			scroller.startScroll(0, 0, 0, -scrollingOffset, SETTLE_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			invalidate();
		} else if (!touching && scrollingOffset != 0) {
			settle();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			scroller.forceFinished(true);
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				lastTouchY += delta;
				doScroll(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > minFlingVelocity) {
				int range = getItemsCount() * itemHeight;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -range, range);
				invalidate();
			} else {
				settle();
			}
			break;
		}
		return true;
	}
}
