/*
 * Lays every adapter item out in one row and scrolls by shifting the children during layout rather
 * than calling scrollTo. fillViews rebuilds all children from the adapter on setAdapter and on
 * every data change. onMeasure sizes the children, and onLayout recomputes the scroll limit mMaxX
 * and places them from mScrollX. The gesture detector turns drags into scrollByX calls and taps
 * into item clicks.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向列表：把适配器的每一项从左到右排开，手指左右拖动滚动，点一项交给 OnItemClickListener。
 * 适配器 notifyDataSetChanged 后重新取所有项。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels the row is shifted left; scrollByX and onLayout keep it between 0 and mMaxX.
	 */
	private int mScrollX = 0;
	private int mMaxX = 0;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true makes dispatchTouchEvent report the down as handled, so this view
				// keeps receiving the gesture even when no child took it.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is the previous x minus the current x, so a finger moving left gives a
				// positive value and reveals items further right.
				scrollByX((int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						// The child index equals the adapter position because fillViews adds one
						// child per item, in adapter order.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mScrollX = 0;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillViews() {
		// Views are removed and added in layout mode, so no layout is requested per child; a
		// single requestLayout follows. getView gets no convertView, so every item view is created
		// anew.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	private void scrollByX(int dx) {
		// Clamps to the scroll range: with mMaxX 300 and mScrollX 280, a drag of 50 stops at 300.
		// If the value does not change, no layout is requested.
		int x = Math.max(0, Math.min(mMaxX, mScrollX + dx));
		if (x != mScrollX) {
			mScrollX = x;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			// Children with a fixed width get exactly that width; WRAP_CONTENT and MATCH_PARENT
			// children both get their natural width.
			int childWidthSpec = params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int childHeightSpec;
			// A fixed height is used as is. MATCH_PARENT fills the inner height only when this
			// view's height is exact. Otherwise an unbounded parent gives an unbounded child, and
			// a bounded parent caps the child at the inner height.
			if (params.height > 0) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.EXACTLY && params.height == LayoutParams.MATCH_PARENT) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize), MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.UNSPECIFIED) {
				childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			} else {
				childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, heightSize), MeasureSpec.AT_MOST);
			}
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Only an unbounded width is computed from the children; otherwise the offered width is
		// taken whole.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = getPaddingLeft() + getPaddingRight();
			for (int i = 0; i < getChildCount(); i++) {
				width += getChildAt(i).getMeasuredWidth();
			}
		}
		int height = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		int visible = right - left - getPaddingLeft() - getPaddingRight();
		// Example: three children 200 px wide in 400 px of inner width give mMaxX 200; a row
		// narrower than the view gives 0.
		mMaxX = Math.max(0, total - visible);
		// Pulls the offset back in range when items were removed or the view grew.
		mScrollX = Math.min(mScrollX, mMaxX);
		int x = getPaddingLeft() - mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		// Children see the event first. The detector then sees every event whether or not a child
		// consumed it, so drags over clickable items still scroll.
		handled |= mGesture.onTouchEvent(ev);
		return handled;
	}
}
