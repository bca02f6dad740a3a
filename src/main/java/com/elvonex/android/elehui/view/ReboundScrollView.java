/*
 * Lets the first child be dragged past the top or bottom edge by setting its translationY to half
 * the finger travel, then animates it back on release. Normal scrolling is left to ScrollView. The
 * rebounding flag and startY carry state between move events.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * 带回弹的 ScrollView：到顶再下拉或到底再上拉时内容跟着手指移开一半距离，松手弹回。
 * 每次滚动把 scrollY 交给 OnScrollListener。
 */
public class ReboundScrollView extends ScrollView {

	public interface OnScrollListener {
		void onScroll(int scrollY);
	}

	private static final float MOVE_FACTOR = 0.5f;
	private static final int REBOUND_DURATION = 300;

	private OnScrollListener onScrollListener;
	private float startY;
	private boolean rebounding = false;
	private final int touchSlop;

	public ReboundScrollView(Context context) {
		this(context, null);
	}

	public ReboundScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.scrollViewStyle);
	}

	public ReboundScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// t is the new vertical scroll offset.
			onScrollListener.onScroll(t);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getChildCount() > 0 ? getChildAt(0) : null;
		if (content == null) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getY() - startY;
				// Pulling down counts only at the top edge, and pulling up only at the bottom
				// edge.
				boolean pullDown = deltaY > 0 && !canScrollVertically(-1);
				boolean pullUp = deltaY < 0 && !canScrollVertically(1);
				// A rebound starts only once the travel beyond the edge exceeds the touch slop.
				if (!rebounding && (pullDown || pullUp) && Math.abs(deltaY) > touchSlop) {
					rebounding = true;
				}
				if (rebounding) {
					if (pullDown || pullUp) {
						// Example: 80 px of finger travel moves the content 40 px.
						content.setTranslationY(deltaY * MOVE_FACTOR);
						// Consumed so ScrollView does not scroll during the overscroll.
						return true;
					}
					// Dragged back past the edge: scroll normally again.
					rebounding = false;
					content.setTranslationY(0);
				}
				if (!pullDown && !pullUp) {
					// The pull is measured from where the edge is reached.
					startY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (rebounding) {
					rebounding = false;
					content.animate().translationY(0).setDuration(REBOUND_DURATION).start();
					// ScrollView gets a cancel instead of the up, so it ends the gesture without
					// starting a fling.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
