/*
 * A ListView with a pull-down refresh header and a bottom-reached callback. The header is
 * inflated, measured and hidden by a negative top padding equal to its height. Touch handling
 * moves it through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING, and
 * changeHeaderViewByState updates arrow, progress bar, text and padding for each. Lifting the
 * finger in RELEASE_TO_REFRESH calls the OnRefreshListener, and the caller must call
 * onRefreshComplete to return to DONE. Pulling works only while refreshable, which
 * setOnRefreshListener turns on. The list is its own scroll listener, tracking whether the end is
 * visible and notifying OnLastItemVisibleListener when scrolling stops there.
 */
package com.brivetra.mall.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivetra.mall.R;
import com.zl.smartmall.library.util.CrashHandler;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout headerView;
	private ProgressBar progressBar;
		
	/**
	 * Header states; while REFRESHING or LOADING, touches cause no state change.
	 */
	private static final int RELEASE_TO_REFRESH = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;

	private int headerState;//state of the headview
	private int headerHeight;//size of the full headview
	private int headerWidth;
	/**
	 * Set on entering RELEASE_TO_REFRESH so that falling back to PULL_TO_REFRESH plays the
	 * arrow-down animation; cleared when the finger lifts.
	 */
	private boolean releasedFlag;

	/**
	 * Y where the current pull started, recorded once per gesture as guarded by downRecorded.
	 */
	private int downY;
	private String pullDownText = "下拉刷新";
	private String releaseText = "松开即可刷新";

	private Context context;
	private ImageView arrowImageView;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	private RotateAnimation arrowUpAnimation;
	private RotateAnimation arrowDownAnimation;
	private OnRefreshListener refreshListener;
	private ImageView releaseImageView;
	private boolean refreshable = false;
	private OnLastItemVisibleListener lastItemVisibleListener;
	private boolean atBottom;
	private boolean refreshing;
	private Handler handler;
	/**
	 * Set when a move is handled in a pull state, then cleared as the event is consumed.
	 */
	private boolean moved;
	private boolean downRecorded;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
		// The list registers itself; a later setOnScrollListener call would replace it and stop
		// the bottom detection.
		setOnScrollListener(this);
	}
	
	public void setRefreshable(boolean b){
		this.refreshable = b;
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		setOnScrollListener(this);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		handler = new Handler();
		headerView = (LinearLayout) inflater.inflate(R.layout.head_view, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);
		releaseImageView = (ImageView)headerView.findViewById(R.id.iv_release);

		// Measured before being attached so its height is known for hiding it.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A negative top padding equal to the height hides the header, e.g. a 60px header gets
		// padding -60.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		CrashHandler.logDebug("size", "width:" + headerWidth + " height:" + headerHeight);
		addHeaderView(headerView);
		// Both arrow animations turn 180 degrees about the arrow's centre in 150 ms and keep their
		// end pose.
		arrowUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowUpAnimation.setInterpolator(new LinearInterpolator());
		arrowUpAnimation.setDuration(150);
		arrowUpAnimation.setFillAfter(true);//动画结束以后是否固定在结束画面
		arrowDownAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		arrowDownAnimation.setInterpolator(new LinearInterpolator());
		arrowDownAnimation.setDuration(150);
		arrowDownAnimation.setFillAfter(true);

		headerState = DONE;
		refreshable = false;
		moved = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The normal ListView handling always runs first; pull logic only adds state changes and
		// may override the return value.
		boolean onTouchEvent = super.onTouchEvent(event);
		if (!refreshable)
			return onTouchEvent;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			if (getScrollY() == 0   && downRecorded==false) {//getScrollY滑动条滑动距离
				downRecorded = true;
				downY = (int) event.getY();
				CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "在down时候记录当前位置‘");
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			// If the gesture never left DONE, super's result is returned so ordinary taps and
			// flings behave normally; otherwise the up event is consumed.
			boolean wasDone = false;
			if (headerState != REFRESHING && headerState != LOADING) {
				if (headerState == DONE) {
					wasDone = true;
				}
				if (headerState == PULL_TO_REFRESH) {
					headerState = DONE;
					changeHeaderViewByState();
					CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "由下拉刷新状态，到done状态");
				}
				if (headerState == RELEASE_TO_REFRESH) {
					headerState = REFRESHING;
					changeHeaderViewByState();
					onRefresh();
					CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "由松开刷新状态，到done状态");
				}
				
			}
			downRecorded = false;
			releasedFlag = false;
			if (wasDone)
				break;
			return true;
		}
		case MotionEvent.ACTION_MOVE: {
			int tempY = (int) event.getY();
			// Covers gestures whose down event was not recorded by starting the pull from the
			// first move.
			if (!downRecorded && getScrollY() == 0) {//getScrollY滑动条滑动距离
				CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "在move时候记录下位置");
				downRecorded = true;
				downY = tempY;
			}
			// Pulls are only tracked when the first item is showing and no refresh is running.
			if (headerState != REFRESHING && downRecorded && headerState != LOADING && getFirstVisiblePosition() == 0) {
				
				if (headerState == RELEASE_TO_REFRESH) {
					moved = true;
						// Movement is damped by 3: with a 60px header, a 150px pull gives 50 < 60,
						// so the state falls back to PULL_TO_REFRESH; moving back to or above the
						// start gives DONE.
						if ((tempY - downY)/3 < headerHeight&&(tempY - downY) > 0) {
						headerState = PULL_TO_REFRESH;
						changeHeaderViewByState();
						CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "由松开刷新状态转变到下拉刷新状态");
					} else if (tempY - downY<=0) {
						headerState = DONE;
						changeHeaderViewByState();
						CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "由松开刷新状态转变到done状态");
					}
				}
				if (headerState == PULL_TO_REFRESH) {
					moved = true;
					// A 180px pull gives 180 / 3 = 60, which reaches a 60px header and arms the
					// refresh.
					if ((tempY - downY)/3>= headerHeight) {
						headerState = RELEASE_TO_REFRESH;
						releasedFlag = true;
						changeHeaderViewByState();
						CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "由done或者下拉刷新状态转变到松开刷新");
					} else if (tempY - downY<=0) {
						headerState = DONE;
						changeHeaderViewByState();
						CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "由DOne或者下拉刷新状态转变到done状态");
					}
				}

				// From DONE, any downward movement starts a pull; the checks run in sequence, so
				// one move can change state more than once.
				if (headerState == DONE) {
					if (tempY - downY > 0) {
						headerState = PULL_TO_REFRESH;
						changeHeaderViewByState();
					}
				}
				// Both padding formulas equal the damped distance minus the header height, e.g. a
				// 90px pull on a 60px header gives -30, half revealed.
				if (headerState == DONE) {
				} else if (headerState == PULL_TO_REFRESH)
					headerView.setPadding(0, -1*headerHeight+(tempY - downY)/3, 0, 0);
				else if (headerState == RELEASE_TO_REFRESH)
					headerView.setPadding(0, (tempY - downY)/3 - headerHeight, 0, 0);
				
				if(moved) {
					moved = false;
					return true;
				}
			}
			break;
		}
		}
		return onTouchEvent;

	}

	private void changeHeaderViewByState() {
		switch (headerState) {
		case RELEASE_TO_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(arrowUpAnimation);
			tipsTextView.setText(releaseText);
			CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "当前状态，松开刷新");
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			tipsTextView.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (releasedFlag) {
				releasedFlag = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(arrowDownAnimation);
				tipsTextView.setText(pullDownText);
			} else {
				tipsTextView.setText(pullDownText);
			}
			CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "当前状态，下拉刷新");
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextView.setText("正在刷新...");
			CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "当前状态,正在刷新...");
			break;
		case DONE:
			// Hides the header again and restores the arrow image for the next pull.
			headerView.setPadding(0, -1*headerHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.head_arrow);
			tipsTextView.setText(pullDownText);
			CrashHandler.logDebug(PullToRefreshListView.class.getSimpleName(), "当前状态，done");
			break;
		}
	}

	/**
	 * Width comes from getChildMeasureSpec with no padding or size; height is exact when the
	 * layout params give a positive size, otherwise unspecified so the content decides. A view
	 * inflated with a null parent has no params, so MATCH_PARENT by WRAP_CONTENT is used.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
		// Setting a listener also enables pulling; setRefreshable(false) afterwards disables it
		// again.
		refreshable = true;
	}

	public void setDownStr(String downStr) {
		this.pullDownText = downStr;
	}

	public void setReleaseStr(String releaseStr) {
		this.releaseText = releaseStr;
	}

	public void setHeadViewBackground(int drawbale) {
		this.headerView.setBackgroundResource(drawbale);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private void onRefresh() {
		refreshing = true;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** Ends a refresh: the header folds back and pulls are handled again. */
	public void onRefreshComplete() {
		refreshing = false;
		headerState = DONE;
		changeHeaderViewByState();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (lastItemVisibleListener != null)
			atBottom = totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
		this.lastItemVisibleListener = lastItemVisibleListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on every stop at the bottom, so repeated scrolls there notify again.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && lastItemVisibleListener != null && atBottom) {
			lastItemVisibleListener.onLastItemVisible();
		}

	}

	public interface OnLastItemVisibleListener {
		public void onLastItemVisible();
	}

}
