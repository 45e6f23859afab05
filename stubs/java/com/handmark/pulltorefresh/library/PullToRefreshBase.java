// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase (pull-to-refresh library):
// a vertical LinearLayout holding a small header TextView and the real (refreshable) view.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END
	}

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final long RESULT_SHOW_MS = 800;

	private final T mRefreshableView;
	private final TextView mHeader;
	private final int mTouchSlop;
	private final float mPullThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private boolean mDragging;
	private float mInitialY;

	private final Runnable mHideHeader = new Runnable() {
		@Override
		public void run() {
			if (!mRefreshing) {
				mHeader.setVisibility(View.GONE);
			}
		}
	};

	private final ILoadingLayout mLoadingLayoutProxy = new ILoadingLayout() {
		@Override
		public void refreshSuccess() {
			finishWithText("刷新成功");
		}

		@Override
		public void refreshFailed() {
			finishWithText("刷新失败");
		}
	};

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Padding from the XML goes to the inner view, which reads the same attributes.
		setPadding(0, 0, 0, 0);
		float density = context.getResources().getDisplayMetrics().density;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = 60 * density;

		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		int pad = (int) (10 * density);
		mHeader.setPadding(pad, pad, pad, pad);
		mHeader.setTextColor(0xFF888888);
		mHeader.setVisibility(View.GONE);
		addViewInternal(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view may have read android:visibility from the same attributes.
		mRefreshableView.setVisibility(View.VISIBLE);
		// A stable id of its own (the inner view read the wrapper's android:id too), derived from
		// the wrapper's id so saved state and pager fragments survive recreation. Package byte 0x7E
		// is used by neither app (0x7F) nor framework (0x01) resources.
		mRefreshableView.setId(getId() == View.NO_ID ? View.NO_ID : 0x7E000000 | (getId() & 0x00FFFFFF));
		addViewInternal(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** Creates the inner view; attrs are the wrapper's XML attributes (may be null). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Adds a view to the wrapper itself, bypassing any addView override of a subclass. */
	protected final void addViewInternal(View child, ViewGroup.LayoutParams params) {
		super.addView(child, -1, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/** Starts a refresh as if the user had pulled: calls onRefresh unless the mode is DISABLED. */
	public final void setRefreshing() {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return;
		}
		mRefreshing = true;
		showHeader("正在刷新...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		removeCallbacks(mHideHeader);
		mHeader.setVisibility(View.GONE);
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return mLoadingLayoutProxy;
	}

	private void finishWithText(String text) {
		mRefreshing = false;
		showHeader(text);
		postDelayed(mHideHeader, RESULT_SHOW_MS);
	}

	private void showHeader(String text) {
		removeCallbacks(mHideHeader);
		mHeader.setText(text);
		mHeader.setVisibility(View.VISIBLE);
	}

	// ---- pull from start gesture: drag down while the inner view is at its top ----

	private boolean canPull() {
		return isEnabled() && mMode == Mode.PULL_FROM_START && !mRefreshing && mOnRefreshListener != null;
	}

	private boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			mDragging = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && ev.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!canPull()) {
			mDragging = false;
			return false;
		}
		float dy = ev.getY() - mInitialY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && dy > mTouchSlop && isReadyForPullStart()) {
				mDragging = true;
			}
			if (mDragging) {
				showHeader(dy >= mPullThreshold ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= mPullThreshold) {
					setRefreshing();
				} else {
					mHeader.setVisibility(View.GONE);
				}
			}
			return true;
		}
		return mDragging;
	}
}
