/*
 * Stacks a header above a subclass-created view in a vertical LinearLayout and reveals the header
 * by changing its layout height. onInterceptTouchEvent and onTouchEvent share mDownY and
 * mIsBeingDragged through startDragIfPulled. The header's State moves from RESET through
 * PULL_TO_REFRESH or RELEASE_TO_REFRESH to REFRESHING. A caller must call
 * onPullDownRefreshComplete to return it to RESET and height 0.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的外壳：上面是刷新头，下面是可刷新的视图（由子类创建）。可刷新视图已在顶部时往下拉，
 * 头部跟着露出，拉过头部高度后松手即进入刷新并调用 onPullDownToRefresh，直到 onPullDownRefreshComplete 收起。
 * 上拉加载没有开启：没有调用方打开它，onPullUpToRefresh 不会被调用。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		/** 下拉松手后调用，刷新完后调用 onPullDownRefreshComplete。 */
		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		/** 上拉加载时调用。 */
		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** 手指移动距离与头部露出高度之比 */
	private static final float OFFSET_RATIO = 2.0f;

	protected T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	/**
	 * True from the moment a downward pull starts until the finger lifts; while it is true, the
	 * interceptor takes the gesture away from the child.
	 */
	private boolean mIsBeingDragged = false;
	private float mDownY;
	private final int mTouchSlop;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context);
		// createRefreshableView runs inside this constructor, before a subclass's field
		// initializers and constructor body, so it must not rely on subclass state.
		mRefreshableView = createRefreshableView(context);
		// The header starts at height 0; the refreshable view has weight 1 and fills whatever the
		// header leaves.
		addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/** 创建可刷新的视图（ListView、ScrollView 等）。 */
	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/** 隐藏刷新头，不再能下拉刷新。 */
	public void setGoneHeard() {
		mPullRefreshEnabled = false;
		mHeaderLayout.setVisibility(View.GONE);
	}

	/** 刷新头里显示的上次更新时间。 */
	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	/** 下拉刷新结束，收起刷新头。 */
	public void onPullDownRefreshComplete() {
		mHeaderLayout.setState(ILoadingLayout.State.RESET);
		setHeaderHeight(0);
	}

	/** 上拉加载结束；上拉加载没有开启，没有要收起的。 */
	public void onPullUpRefreshComplete() {
	}

	public boolean isPullRefreshing() {
		return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
	}

	protected boolean isReadyForPullDown() {
		// The view is at its top when it cannot scroll any further up.
		return !mRefreshableView.canScrollVertically(-1);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderLayout.getLayoutParams();
		// Skips a layout pass when the height is unchanged.
		if (params.height != height) {
			params.height = height;
			mHeaderLayout.setLayoutParams(params);
		}
	}

	private boolean startDragIfPulled(float y) {
		// A drag starts only when pulling is enabled, no refresh is running, the finger is more
		// than the touch slop below mDownY and the view is at its top.
		if (!mIsBeingDragged && mPullRefreshEnabled && !isPullRefreshing()
				&& y - mDownY > mTouchSlop && isReadyForPullDown()) {
			mIsBeingDragged = true;
			// The pull is measured from here, so the header grows from 0 instead of jumping by the
			// slop.
			mDownY = y;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mIsBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfPulled(ev.getY());
				break;
			default:
				break;
		}
		// Returning true once dragging has begun takes the rest of the gesture away from the child
		// view.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				// Claims the gesture when a down reaches this view unhandled by the child, so
				// later moves can start a pull.
				return mPullRefreshEnabled;
			case MotionEvent.ACTION_MOVE:
				if (startDragIfPulled(ev.getY())) {
					// Example at density 2, where the content size is 120 px: 200 px of finger
					// travel gives height 100, alpha 0.83 and PULL_TO_REFRESH. 300 px of travel
					// gives 150, alpha clamped to 1 and RELEASE_TO_REFRESH.
					int height = (int) Math.max(0, (ev.getY() - mDownY) / OFFSET_RATIO);
					int content = mHeaderLayout.getContentSize();
					setHeaderHeight(height);
					mHeaderLayout.onPull(height / (float) content);
					mHeaderLayout.setState(height >= content
							? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Releasing past the threshold holds the header at its content height while
					// the listener refreshes; otherwise the header collapses at once.
					if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
						mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
						setHeaderHeight(mHeaderLayout.getContentSize());
						if (mRefreshListener != null) {
							mRefreshListener.onPullDownToRefresh(this);
						}
					} else {
						onPullDownRefreshComplete();
					}
				}
				return true;
			default:
				return true;
		}
	}

	/** 刷新头：提示文字和上次更新时间。 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {

		private State mState = State.NONE;
		private final TextView mHintView;
		private final TextView mTimeView;
		private final int mContentSize;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER);
			mHintView = new TextView(context);
			mHintView.setTextColor(0xff555555);
			mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mTimeView = new TextView(context);
			mTimeView.setTextColor(0xff888888);
			mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mTimeView.setVisibility(View.GONE);
			addView(mHintView);
			addView(mTimeView);
			// 60 dp in pixels; this is both the pull threshold and the height held while
			// refreshing.
			mContentSize = (int) (60 * getResources().getDisplayMetrics().density);
			setState(State.RESET);
		}

		void setLastUpdatedLabel(CharSequence label) {
			mTimeView.setText(label);
			// A null or empty label hides the time line.
			mTimeView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public State getState() {
			return mState;
		}

		@Override
		public void setState(State state) {
			mState = state;
			switch (state) {
				case RELEASE_TO_REFRESH:
					mHintView.setText("松开刷新");
					break;
				case REFRESHING:
					mHintView.setText("正在刷新...");
					break;
				default:
					mHintView.setText("下拉刷新");
					break;
			}
		}

		@Override
		public void onPull(float scaleOfLayout) {
			setAlpha(Math.max(0f, Math.min(1f, scaleOfLayout)));
		}

		@Override
		public int getContentSize() {
			return mContentSize;
		}
	}
}
