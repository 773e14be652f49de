/*
 * Stand-in for the pull-to-refresh library: a LinearLayout holding a "loading" row and the
 * refreshable view. setRefreshing() shows the row and calls onPullDownToRefresh; a drag down at
 * the top calls onPullDownToRefresh, a drag up at the bottom onPullUpToRefresh, as the mode allows.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final TextView mLoadingView;
	private final T mRefreshableView;
	private final float mPullThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;
	private boolean mDragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// The distance a pull needs is a fixed 48dp here, whereas the library compares the pull
		// with the size of its header.
		mPullThreshold = 48 * context.getResources().getDisplayMetrics().density;
		mLoadingView = new TextView(context);
		mLoadingView.setText("加载中…");
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.setPadding(0, 16, 0, 16);
		mLoadingView.setVisibility(GONE);
		super.addView(mLoadingView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Views declared inside this one in XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setRefreshing() {
		startRefresh(true);
	}

	/**
	 * Hides the row at once here, whereas the library scrolls its header back out of sight.
	 */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mLoadingView.setVisibility(GONE);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		mLoadingView.setVisibility(VISIBLE);
		if (mOnRefreshListener != null) {
			if (fromStart) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mDownY;
			// The header does not follow the finger here: a pull only starts refreshing on
			// release, whereas the library drags its header along with the touch.
			if (!mRefreshing && ((dy > mPullThreshold / 4 && mMode.permitsPullFromStart() && isReadyForPullStart())
					|| (dy < -mPullThreshold / 4 && mMode.permitsPullFromEnd() && isReadyForPullEnd()))) {
				mDragging = true;
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dy = event.getY() - mDownY;
			mDragging = false;
			if (mRefreshing) {
				return true;
			}
			if (dy > mPullThreshold && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				startRefresh(true);
			} else if (dy < -mPullThreshold && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				startRefresh(false);
			}
			return true;
		}
		return false;
	}
}
