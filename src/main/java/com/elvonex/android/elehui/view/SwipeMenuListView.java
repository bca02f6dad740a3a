/*
 * Wraps the adapter so every row becomes a SwipeMenuLayout: the adapter's view, with a menu from
 * the creator beside it. dispatchTouchEvent records the down point and the row under it. It closes
 * any open menu the touch misses and swallows that gesture. onInterceptTouchEvent and onTouchEvent
 * then use checkHorizontal to decide whether the gesture is a swipe, move the row's offset, and on
 * release snap it open or shut. Only one row is open at a time, tracked in mOpenView. The creator
 * must be set before rows are created, because each row calls it once in its constructor.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 行可左滑的 ListView：把一行向左滑，露出 SwipeMenuCreator 建的菜单，点菜单项调用
 * OnMenuItemClickListener(行位置, 菜单, 菜单项序号) 并收起。其余和 ListView 一样。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * Direction of the current gesture: undecided, horizontal swipe, or vertical scroll; once
	 * decided it holds until release.
	 */
	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_X = 1;
	private static final int TOUCH_Y = 2;

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mTouchState = TOUCH_NONE;
	/**
	 * Set for the rest of a gesture whose down only closed an open menu.
	 */
	private boolean mIgnoreGesture = false;
	private SwipeMenuLayout mTouchView;
	/**
	 * The row whose menu is fully open, or null.
	 */
	private SwipeMenuLayout mOpenView;
	/**
	 * The touched row's offset at down, so dragging an already open row continues from its menu
	 * width instead of jumping to 0.
	 */
	private int mStartOffset;

	public SwipeMenuListView(Context context) {
		this(context, null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list holds the wrapper, so getAdapter returns a MenuAdapter; the caller's adapter is
		// reached through getWrappedAdapter.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	private void closeOpenMenu() {
		if (mOpenView != null) {
			// Closes at once without animation; setOffset triggers the relayout.
			mOpenView.setOffset(0);
			mOpenView = null;
		}
	}

	private void onMenuClick(SwipeMenuLayout layout, int index) {
		// The menu is closed before the listener runs, so the listener sees no row open.
		closeOpenMenu();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(layout.position, layout.menu, index);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mIgnoreGesture = false;
			mTouchState = TOUCH_NONE;
			mDownX = ev.getX();
			mDownY = ev.getY();
			// Converts the adapter position to a child index, e.g. first visible 10 and touched 12
			// gives child 2; a miss gives -1, getChildAt returns null, and mTouchView stays null.
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			View view = getChildAt(position - getFirstVisiblePosition());
			mTouchView = view instanceof SwipeMenuLayout ? (SwipeMenuLayout) view : null;
			// A touch on the open row inside its visible menu goes on to the buttons; any other
			// touch closes the menu.
			if (mOpenView != null && (mTouchView != mOpenView || !mOpenView.isInMenu(ev.getX()))) {
				// A touch outside the open menu only closes it.
				closeOpenMenu();
				mIgnoreGesture = true;
			}
			mStartOffset = mTouchView == null ? 0 : mTouchView.offset;
		}
		if (mIgnoreGesture) {
			// Returning true keeps the later events of this gesture coming here, where they are
			// dropped before the list sees a tap or scroll.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean checkHorizontal(MotionEvent ev) {
		// Decided once per gesture and only on a row with a non-empty menu; with slop 16, dx 20
		// and dy 10 gives a swipe, dx 10 and dy 20 a scroll, and both under 16 stay undecided.
		if (mTouchState == TOUCH_NONE && mTouchView != null && mTouchView.menuWidth > 0) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop && dx > dy) {
				mTouchState = TOUCH_X;
			} else if (dy > mTouchSlop) {
				mTouchState = TOUCH_Y;
			}
		}
		return mTouchState == TOUCH_X;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting takes the gesture from the child under the finger, so the rest of it
		// arrives in onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_MOVE && checkHorizontal(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				boolean wasX = mTouchState == TOUCH_X;
				if (checkHorizontal(ev)) {
					// The cancel is sent once, on the move that first decides the swipe, so the
					// list drops its pressed state and pending click.
					if (!wasX) {
						// The list stops treating this as a press or scroll.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// Leftward travel adds to the start offset: starting at 0 with down at x 300
					// and the finger now at 240 gives 60; setOffset clamps the value to the menu
					// width.
					mTouchView.setOffset(mStartOffset + (int) (mDownX - ev.getX()));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mTouchState == TOUCH_X) {
					mTouchState = TOUCH_NONE;
					// Integer half of the menu: with menuWidth 200, an offset of 101 opens and 100
					// closes.
					if (mTouchView.offset > mTouchView.menuWidth / 2) {
						mTouchView.setOffset(mTouchView.menuWidth);
						mOpenView = mTouchView;
					} else {
						mTouchView.setOffset(0);
						mOpenView = null;
					}
					// Consuming the release keeps the list from treating the swipe as a click on
					// the row.
					return true;
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/** 一行：左边是适配器给的内容，右边是菜单，offset 为左移的像素。 */
	private class SwipeMenuLayout extends ViewGroup {
		final View content;
		final SwipeMenu menu;
		final LinearLayout menuView;
		/**
		 * Sum of the item widths, fixed when the row is built; 0 when the creator adds nothing,
		 * and such a row never swipes.
		 */
		final int menuWidth;
		/**
		 * Adapter position of the current content, rewritten on every getView so clicks report the
		 * right row after recycling.
		 */
		int position;
		int offset;

		SwipeMenuLayout(Context context, View content) {
			super(context);
			this.content = content;
			menu = new SwipeMenu(context);
			// Runs once per row built, so each row has its own SwipeMenu instance.
			if (mMenuCreator != null) {
				mMenuCreator.create(menu);
			}
			menuView = new LinearLayout(context);
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			int width = 0;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				// Each button gets its item's own width and the full row height.
				menuView.addView(createItemView(context, item, i),
						new LinearLayout.LayoutParams(item.getWidth(), LinearLayout.LayoutParams.MATCH_PARENT));
				width += item.getWidth();
			}
			menuWidth = width;
			addView(content);
			addView(menuView);
		}

		private View createItemView(Context context, SwipeMenuItem item, final int index) {
			LinearLayout itemView = new LinearLayout(context);
			itemView.setOrientation(LinearLayout.VERTICAL);
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackground(item.getBackground());
			if (item.getIcon() != null) {
				ImageView icon = new ImageView(context);
				icon.setImageDrawable(item.getIcon());
				itemView.addView(icon);
			}
			if (item.getTitle() != null) {
				TextView title = new TextView(context);
				title.setText(item.getTitle());
				title.setTextColor(item.getTitleColor());
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
				title.setGravity(Gravity.CENTER);
				itemView.addView(title);
			}
			// The index is fixed when the button is built, and the row is passed at click time so
			// its current position is read.
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onMenuClick(SwipeMenuLayout.this, index);
				}
			});
			return itemView;
		}

		boolean isInMenu(float x) {
			// The menu's visible part starts at width minus offset: a 1080-wide row open by 200
			// counts x from 880 as inside.
			return offset > 0 && x >= getWidth() - offset;
		}

		void setOffset(int value) {
			// Clamped to [0, menuWidth]; layout is requested only on a real change, since onLayout
			// reads offset to place both children.
			int newOffset = Math.max(0, Math.min(menuWidth, value));
			if (newOffset != offset) {
				offset = newOffset;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup.LayoutParams params = content.getLayoutParams();
			// The content's height follows its own layout params, defaulting to wrap_content when
			// it has none.
			int heightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
					params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
			// The content gets the row's exact width unless the parent leaves width unspecified.
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
				content.measure(widthMeasureSpec, heightSpec);
			} else {
				content.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY), heightSpec);
			}
			int width = content.getMeasuredWidth();
			int height = content.getMeasuredHeight();
			// The menu is forced to its total width and the content's height, so the buttons are
			// always as tall as the row.
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l;
			int height = b - t;
			// Content slides left by offset and the menu follows at its right edge, lying
			// off-screen to the right while offset is 0.
			content.layout(-offset, 0, width - offset, height);
			menuView.layout(width - offset, 0, width - offset + menuWidth, height);
		}
	}

	/** 把适配器的每一行包进 SwipeMenuLayout。 */
	private class MenuAdapter implements WrapperListAdapter {
		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// A recycled row keeps its menu only if the adapter returns the same content view;
			// otherwise a new row and menu are built around the new view.
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				View content = mAdapter.getView(position, layout.content, parent);
				if (content != layout.content) {
					layout = new SwipeMenuLayout(getContext(), content);
				}
				// A recycled row now shows another position, so it loses open status and is shut
				// before reuse.
				if (layout == mOpenView) {
					mOpenView = null;
				}
				layout.setOffset(0);
			} else {
				View content = mAdapter.getView(position, null, parent);
				layout = new SwipeMenuLayout(getContext(), content);
			}
			layout.position = position;
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Passing through the view type keeps recycled rows paired with content of the
			// matching type.
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}
}
