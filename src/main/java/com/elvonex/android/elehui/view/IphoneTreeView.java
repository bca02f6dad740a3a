/*
 * Draws a copy of the first visible group's header over the top of the list, filled and positioned
 * according to the adapter's IphoneTreeHeaderAdapter answers. onMeasure and onLayout size and
 * place the header view. configureHeaderView recomputes its content, offset and visibility on
 * every layout and every draw. dispatchTouchEvent reads that visibility to take taps on the
 * header, which collapse or expand the group. If the adapter does not implement the interface, the
 * header is never shown.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组列表，顶部钉住当前分组的标题（setHeaderView 给的视图），下一组标题上来时把它顶上去；点钉住的标题收起/展开该组。
 * 适配器要实现 IphoneTreeHeaderAdapter。
 */
public class IphoneTreeView extends ExpandableListView {

	/** 标题不显示 */
	public static final int PINNED_HEADER_GONE = 0;
	/** 标题显示在顶部 */
	public static final int PINNED_HEADER_VISIBLE = 1;
	/** 标题正被下一组顶上去 */
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	public interface IphoneTreeHeaderAdapter {
		/**
		 * childPosition 为 -1 表示分组行本身；返回上面三个 PINNED_HEADER_* 之一。
		 */
		int getTreeHeaderState(int groupPosition, int childPosition);

		/** 把分组的内容填进钉住的标题视图。 */
		void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha);

		/** 点了钉住的标题：status 1 为展开，0 为收起。 */
		void onHeadViewClick(int groupPosition, int status);

		int getHeadViewClickStatus(int groupPosition);
	}

	private View mHeaderView;
	/**
	 * Set only by configureHeaderView; dispatchDraw and dispatchTouchEvent read it.
	 */
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private IphoneTreeHeaderAdapter mAdapter;
	/**
	 * True while the current gesture began on the pinned header, so its move and up events are
	 * kept from the list.
	 */
	private boolean mHeaderTouched;

	public IphoneTreeView(Context context) {
		super(context);
	}

	public IphoneTreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IphoneTreeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setHeaderView(View view) {
		mHeaderView = view;
		if (view != null) {
			if (view.getLayoutParams() == null) {
				view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		mAdapter = adapter instanceof IphoneTreeHeaderAdapter ? (IphoneTreeHeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header gets the list's width spec and an unbounded height, so its natural height
			// becomes mHeaderHeight.
			measureChild(mHeaderView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			configureHeaderView();
		}
	}

	/** 按第一个可见行决定钉住的标题显示什么、放在哪。 */
	private void configureHeaderView() {
		mHeaderVisible = false;
		if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			return;
		}
		// The header belongs to the group of the first visible row, whether that row is a group
		// row or a child row.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (packed == PACKED_POSITION_VALUE_NULL) {
			return;
		}
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		if (group < 0) {
			return;
		}
		int state = mAdapter.getTreeHeaderState(group, child);
		if (state == PINNED_HEADER_VISIBLE) {
			mAdapter.configureTreeHeader(mHeaderView, group, child, 255);
			// Lays the header out again only when its top has moved, which avoids a layout on
			// every frame.
			if (mHeaderView.getTop() != 0) {
				mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
			}
			mHeaderVisible = true;
		} else if (state == PINNED_HEADER_PUSHED_UP) {
			View first = getChildAt(0);
			if (first == null) {
				return;
			}
			int bottom = first.getBottom();
			// Example: with a header 40 px high and the first row's bottom at 25, y is -15, so the
			// header slides up 15 px and alpha is 255 * 25 / 40 = 159.
			int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
			int alpha = mHeaderHeight == 0 ? 255 : 255 * (mHeaderHeight + y) / mHeaderHeight;
			mAdapter.configureTreeHeader(mHeaderView, group, child, alpha);
			if (mHeaderView.getTop() != y) {
				mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
			}
			mHeaderVisible = true;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderView != null) {
			// Recomputed on every draw because scrolling can redraw the rows without calling
			// onLayout.
			configureHeaderView();
			if (mHeaderVisible) {
				// The header is drawn after the rows, so it covers them.
				drawChild(canvas, mHeaderView, getDrawingTime());
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible && mHeaderView != null) {
			boolean inHeader = ev.getX() <= mHeaderWidth && ev.getY() >= mHeaderView.getTop()
					&& ev.getY() <= mHeaderView.getBottom();
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A down on the header is consumed and never reaches the list, so the list
					// neither scrolls nor clicks during that gesture.
					mHeaderTouched = inHeader;
					if (inHeader) {
						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mHeaderTouched) {
						mHeaderTouched = false;
						// The click counts only if the finger is still over the header when
						// lifted; either way the up is consumed.
						if (inHeader) {
							headerClicked();
						}
						return true;
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					mHeaderTouched = false;
					break;
				default:
					if (mHeaderTouched) {
						return true;
					}
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void headerClicked() {
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int group = getPackedPositionGroup(packed);
		if (packed == PACKED_POSITION_VALUE_NULL || group < 0) {
			return;
		}
		// The adapter gets status 0 after a collapse and 1 after an expand; setSelectedGroup then
		// brings the group row to the top.
		if (isGroupExpanded(group)) {
			collapseGroup(group);
			mAdapter.onHeadViewClick(group, 0);
		} else {
			expandGroup(group);
			mAdapter.onHeadViewClick(group, 1);
		}
		setSelectedGroup(group);
	}
}
