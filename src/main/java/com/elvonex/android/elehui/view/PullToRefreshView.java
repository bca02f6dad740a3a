/*
 * Wraps the single child given in XML between a header added in the constructor and a footer added
 * after inflation, and shows either one by setting its layout height. On the first move past the
 * touch slop, touch handling decides whether the gesture pulls the header or the footer and stores
 * that in mPulling. Releasing past mRefreshHeight holds the hint open, sets the matching
 * refreshing flag and calls the listener. The matching complete method clears the flag and
 * collapses the hint. No new pull starts while either refresh is running.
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
 * 包住 XML 里的一个列表或滚动视图：内容在顶部时下拉露出头部，松手刷新调用 OnHeaderRefreshListener；
 * 内容在底部时上拉露出尾部，松手调用 OnFooterRefreshListener。刷新完由 onHeaderRefreshComplete /
 * onFooterRefreshComplete 收起。hideHeardView / hideFooterView 关掉对应的一头。
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	/**
	 * Values of mPulling, naming which hint the current gesture is resizing.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;
	private static final float OFFSET_RATIO = 2.0f;

	private final TextView mHeaderView;
	private TextView mFooterView;
	private View mContentView;
	private boolean mHeaderEnabled = true;
	private boolean mFooterEnabled = true;
	private boolean mHeaderRefreshing = false;
	private boolean mFooterRefreshing = false;
	private int mPulling = PULL_NONE;
	private float mDownY;
	private final int mTouchSlop;
	/**
	 * Hint height that triggers a refresh and is held while refreshing: 50 dp in pixels.
	 */
	private final int mRefreshHeight;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshHeight = (int) (50 * getResources().getDisplayMetrics().density);
		mHeaderView = makeHintView(context, "下拉刷新");
		// Added before the XML children are inflated, so the header is child 0 and the XML content
		// becomes child 1.
		addView(mHeaderView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
	}

	private TextView makeHintView(Context context, String text) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(0xff555555);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		view.setText(text);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Without an XML child, mContentView stays null and no pull can start.
		if (getChildCount() > 1) {
			// The content from XML fills the room between header and footer.
			mContentView = getChildAt(1);
			// Children inflated into a LinearLayout carry LinearLayout.LayoutParams, which this
			// cast requires.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
			params.height = 0;
			params.weight = 1f;
			mContentView.setLayoutParams(params);
		}
		mFooterView = makeHintView(getContext(), "上拉加载更多");
		addView(mFooterView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// hideFooterView may run before inflation, when no footer exists yet; the flag carries
		// that choice to this point.
		if (!mFooterEnabled) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	/** 关掉下拉刷新 */
	public void hideHeardView() {
		mHeaderEnabled = false;
		mHeaderView.setVisibility(View.GONE);
	}

	/** 关掉上拉加载 */
	public void hideFooterView() {
		mFooterEnabled = false;
		if (mFooterView != null) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		mHeaderView.setText("下拉刷新");
		setHintHeight(mHeaderView, 0);
	}

	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		if (mFooterView != null) {
			mFooterView.setText("上拉加载更多");
			setHintHeight(mFooterView, 0);
		}
	}

	private void setHintHeight(View view, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params.height != height) {
			params.height = height;
			view.setLayoutParams(params);
		}
	}

	private boolean startPullIfMoved(float y) {
		// Once a direction is chosen it stays for the rest of the gesture; while any refresh runs,
		// or without content, no pull begins.
		if (mPulling != PULL_NONE || mHeaderRefreshing || mFooterRefreshing || mContentView == null) {
			return mPulling != PULL_NONE;
		}
		float dy = y - mDownY;
		// A move down past the slop with the content at its top pulls the header; a move up past
		// the slop with the content at its bottom pulls the footer.
		if (dy > mTouchSlop && mHeaderEnabled && !mContentView.canScrollVertically(-1)) {
			mPulling = PULL_HEADER;
			// Resetting mDownY makes the hint grow from 0 rather than from the slop.
			mDownY = y;
		} else if (dy < -mTouchSlop && mFooterEnabled && mFooterView != null && !mContentView.canScrollVertically(1)) {
			mPulling = PULL_FOOTER;
			mDownY = y;
		}
		return mPulling != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = PULL_NONE;
				break;
			case MotionEvent.ACTION_MOVE:
				startPullIfMoved(ev.getY());
				break;
			default:
				break;
		}
		return mPulling != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				return mHeaderEnabled || mFooterEnabled;
			case MotionEvent.ACTION_MOVE:
				if (startPullIfMoved(ev.getY())) {
					boolean header = mPulling == PULL_HEADER;
					float distance = header ? ev.getY() - mDownY : mDownY - ev.getY();
					// Example at density 3, where the threshold is 150 px: 320 px of travel gives
					// height 160, so the hint shows the release text.
					int height = (int) Math.max(0, distance / OFFSET_RATIO);
					boolean release = height >= mRefreshHeight;
					if (header) {
						setHintHeight(mHeaderView, height);
						mHeaderView.setText(release ? "松开刷新" : "下拉刷新");
					} else {
						setHintHeight(mFooterView, height);
						mFooterView.setText(release ? "松开加载" : "上拉加载更多");
					}
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling == PULL_HEADER) {
					// Whether to refresh is read from the hint height set by the last move.
					if (mHeaderView.getLayoutParams().height >= mRefreshHeight) {
						mHeaderRefreshing = true;
						mHeaderView.setText("正在刷新...");
						setHintHeight(mHeaderView, mRefreshHeight);
						if (mHeaderListener != null) {
							mHeaderListener.onHeaderRefresh(this);
						}
					} else {
						onHeaderRefreshComplete();
					}
				} else if (mPulling == PULL_FOOTER) {
					if (mFooterView.getLayoutParams().height >= mRefreshHeight) {
						mFooterRefreshing = true;
						mFooterView.setText("正在加载...");
						setHintHeight(mFooterView, mRefreshHeight);
						if (mFooterListener != null) {
							mFooterListener.onFooterRefresh(this);
						}
					} else {
						onFooterRefreshComplete();
					}
				}
				// The gesture ends; the next down starts direction detection afresh.
				mPulling = PULL_NONE;
				return true;
			default:
				return true;
		}
	}
}
