/*
 * Wraps a list placed as its second child beneath a header added at index 0. onInterceptTouchEvent
 * takes a downward drag past the touch slop while the list is at its top; onTouchEvent grows the
 * header at half the finger distance and, on release past the header height, runs onRefresh on a
 * new thread. The header stays open and touches are swallowed until finishRefreshing collapses it
 * on the UI thread.
 */
package com.evmero.pulseware.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmero.pulsewave.R;

/**
 * 下拉刷新控件: 包住一个列表, 列表在顶部时向下拉过头部高度再松手, 在后台线程调用 onRefresh,
 * 调用者完成后调 finishRefreshing 收起头部.
 */
public class RefreshableView extends LinearLayout {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private static final int STATUS_NONE = 0;
	private static final int STATUS_PULL = 1;
	private static final int STATUS_RELEASE = 2;
	private static final int STATUS_REFRESHING = 3;

	private PullToRefreshListener mListener;
	private final TextView mHeader;
	private final int mHeaderHeight;
	private final int mTouchSlop;
	private float mDownY;
	private int mStatus = STATUS_NONE;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Header height is 48 dp in pixels, the pull needed to arm a refresh.
		mHeaderHeight = (int) (48 * getResources().getDisplayMetrics().density);
		mHeader = new TextView(context);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setTextColor(getResources().getColor(R.color.white));
		mHeader.setVisibility(View.GONE);
		// Starts at zero height and gone; setStatus sizes and shows it.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/**
	 * @param id 区分不同界面的刷新控件 (每个界面只有一个, 不需要保存)
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/** 刷新结束, 可在任意线程调用 */
	public void finishRefreshing() {
		// Posting moves the collapse onto the UI thread, since onRefresh runs on a background
		// thread.
		post(new Runnable() {
			@Override
			public void run() {
				setStatus(STATUS_NONE, 0);
			}
		});
	}

	private boolean listAtTop() {
		View child = getChildCount() > 1 ? getChildAt(1) : null;
		// No list child counts as being at the top, and so does an empty list; otherwise the first
		// row must be position 0 with its top not above the padding.
		if (!(child instanceof AbsListView)) {
			return true;
		}
		AbsListView list = (AbsListView) child;
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mStatus != STATUS_REFRESHING) {
			// mDownY was recorded here on ACTION_DOWN, so onTouchEvent measures the drag from the
			// same point.
			return event.getRawY() - mDownY > mTouchSlop && listAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mStatus == STATUS_REFRESHING) {
			return true;
		}
		// Halving makes the header follow at half the finger's speed; e.g. at density 2 the header
		// is 96 px, and a 250 px pull gives 125, arming release and showing 125 px (capped at
		// 192).
		int distance = (int) (event.getRawY() - mDownY) / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Claims a down the children left unhandled, so the moves that follow arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (distance <= 0) {
				setStatus(STATUS_NONE, 0);
			} else {
				setStatus(distance >= mHeaderHeight ? STATUS_RELEASE : STATUS_PULL,
						Math.min(distance, mHeaderHeight * 2));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mStatus == STATUS_RELEASE && mListener != null) {
				setStatus(STATUS_REFRESHING, mHeaderHeight);
				new Thread(new Runnable() {
					@Override
					public void run() {
						mListener.onRefresh();
					}
				}).start();
			} else {
				setStatus(STATUS_NONE, 0);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void setStatus(int status, int height) {
		mStatus = status;
		if (status == STATUS_PULL) {
			mHeader.setText(R.string.refreshable_view_pull_to_refresh);
		} else if (status == STATUS_RELEASE) {
			mHeader.setText(R.string.refreshable_view_release_to_refresh);
		} else if (status == STATUS_REFRESHING) {
			mHeader.setText(R.string.refreshable_view_refreshing);
		}
		mHeader.getLayoutParams().height = height;
		mHeader.setVisibility(height > 0 ? View.VISIBLE : View.GONE);
		mHeader.requestLayout();
	}
}
