/*
 * Rows are placed from two values: currentItem sits in the middle row, and scrollingOffset shifts
 * every row by less than one row height. Touches go to a GestureDetector. A drag feeds doScroll
 * directly, and a fling starts the Scroller, whose frames computeScroll feeds to doScroll.
 * doScroll turns each whole row of offset into a change of currentItem. When a drag is released or
 * a fling runs out, justify animates to the nearest row, and finishScrolling then resets the mode
 * and sends the scroll-finished callbacks.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. It shows visibleItems rows of its adapter's items with the current item in
 * the middle row, scrolls by drag and fling, and settles on the nearest row. Every change of the
 * current item, by touch or by setCurrentItem, goes to the changing listeners.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	public interface OnWheelScrollListener {
		void onScrollingStarted(WheelView wheel);

		void onScrollingFinished(WheelView wheel);
	}

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int DEF_TEXT_SIZE = 18;// sp
	private static final int JUSTIFY_DURATION = 300;

	/**
	 * The phase that owns the scroller; computeScroll acts only in FLING and JUSTIFY.
	 */
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_FLING = 2;
	private static final int MODE_JUSTIFY = 3;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean cyclic = false;

	private int textColor = 0xff888888;
	private int valueTextColor = 0xff000000;
	/** Colour of the two lines framing the middle row. */
	private int bgColor = 0xffcccccc;
	/**
	 * Both are null until setShadowsColors gives colours, and they are always set or cleared
	 * together.
	 */
	private GradientDrawable topShadow, bottomShadow;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Line width is scaled by screen density in the constructor, but never below one pixel.
	 */
	private final Paint linePaint = new Paint();

	/** Pixels the rows are moved down from their rest place; less than one row. */
	private int scrollingOffset = 0;
	/**
	 * Pairs the scroll callbacks: started fires once per scroll, finished once when it ends.
	 */
	private boolean scrollingPerformed = false;
	private int mode = MODE_NONE;
	/**
	 * The scroller reports absolute positions from 0, so computeScroll passes doScroll only the
	 * change since the previous frame.
	 */
	private int lastScrollY;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(sp(DEF_TEXT_SIZE));
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Touching stops a running fling or justify and turns it into a drag without
				// sending a finished callback, so one started/finished pair covers the whole
				// interaction.
				scroller.forceFinished(true);
				mode = MODE_DRAG;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the old position minus the new, so negating it makes a downward
				// finger move the rows down toward earlier items.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				startScrolling();
				int itemHeight = getItemHeight();
				// The bounds stop a fling at the first or last item: with 10 items, current 3 and
				// rows 50 high, travel runs from -300 to 150; a cyclic wheel gets half the int
				// range each way.
				int minY = cyclic ? -Integer.MAX_VALUE / 2 : -(getItemsCount() - 1 - currentItem) * itemHeight;
				int maxY = cyclic ? Integer.MAX_VALUE / 2 : currentItem * itemHeight;
				lastScrollY = 0;
				mode = MODE_FLING;
				// Starting at 0 makes getCurrY the distance travelled, which computeScroll turns
				// into deltas.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, minY, maxY);
				postInvalidateOnAnimation();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		int count = getItemsCount();
		// A shorter list (e.g. the days of a shorter month) moves the selection to its last item.
		if (count > 0 && currentItem >= count) {
			// This goes through changeCurrentItem, so the changing listeners hear of the move.
			changeCurrentItem(count - 1);
		}
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		// At least 1, so getItemHeight never divides by zero.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item and tells the changing listeners when it differs from the current one. An
	 * index out of range wraps on a cyclic wheel and is ignored otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps into range even for negatives: with 12 items, -1 becomes 11 and 25 becomes 1.
			index = ((index % count) + count) % count;
		}
		// Any running fling or justify is stopped and the offset cleared first, so the next
		// computeScroll does not move away from the chosen item.
		scroller.forceFinished(true);
		scrollingOffset = 0;
		if (mode != MODE_NONE) {
			finishScrolling();
		}
		changeCurrentItem(index);
		invalidate();
	}

	/** Text size of the rows, in sp. */
	public void setTextSize(int size) {
		textPaint.setTextSize(sp(size));
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		textColor = color;
		invalidate();
	}

	/** Colour of the text in the middle (selected) row. */
	public void setValueTextColor(int color) {
		valueTextColor = color;
		invalidate();
	}

	/** Colours of the shading from the top and bottom edges towards the middle row. */
	public void setShadowsColors(int[] colors) {
		if (colors == null || colors.length == 0) {
			topShadow = null;
			bottomShadow = null;
		} else {
			// A single colour is repeated so both ends match, giving a flat shade.
			int[] c = colors.length == 1 ? new int[]{colors[0], colors[0]} : colors;
			topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, c);
			// The bottom drawable runs bottom to top, so colors[0] lies at the outer edge of both
			// shades.
			bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, c);
		}
		invalidate();
	}

	/** Colour of the lines framing the middle row. */
	public void setBgColor(int color) {
		bgColor = color;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float sp(int size) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
	}

	private int preferredItemHeight() {
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Rows are 1.8 text lines tall: with ascent -14 and descent 4 that is ceil(18 * 1.8) = 33
		// pixels.
		return (int) Math.ceil((fm.descent - fm.ascent) * 1.8f);
	}

	/** The rows share the view's height; before layout they take their preferred height. */
	private int getItemHeight() {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			// The remainder is dropped: 252 pixels of content over 5 rows gives 50.
			return Math.max(1, height / visibleItems);
		}
		return Math.max(1, preferredItemHeight());
	}

	private void changeCurrentItem(int index) {
		// Selecting the current item again sends no callbacks.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Iterating over a copy lets a listener add or remove listeners while it is being called;
		// ones added now are not called this time.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private void startScrolling() {
		if (!scrollingPerformed) {
			scrollingPerformed = true;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		// The mode is always reset, but finished is sent only if started was sent.
		mode = MODE_NONE;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/** Moves the rows by delta pixels; each whole row passed changes the current item. */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Division truncates toward zero: with rows 50 high, an offset of 120 gives 2 steps
		// leaving 20, and -70 gives -1 step leaving -20.
		int steps = scrollingOffset / itemHeight;
		if (steps != 0) {
			// Positive steps mean the rows moved down, so earlier items come to the middle.
			int pos = currentItem - steps;
			if (cyclic) {
				pos = ((pos % count) + count) % count;
			} else if (pos < 0) {
				// At an end, only the rows that exist are stepped: current 1 with offset 120 steps
				// once to item 0 and leaves 70, which the cap below cuts to 25.
				steps = currentItem;
				pos = 0;
			} else if (pos >= count) {
				steps = currentItem - count + 1;
				pos = count - 1;
			}
			scrollingOffset -= steps * itemHeight;
			changeCurrentItem(pos);
		}
		if (!cyclic) {
			// Not more than half a row past either end.
			if (currentItem == 0) {
				// On a non-cyclic wheel the rows stretch at most half a row past either end, so
				// further deltas from a drag or fling are absorbed.
				scrollingOffset = Math.min(scrollingOffset, itemHeight / 2);
			}
			if (currentItem == count - 1) {
				scrollingOffset = Math.max(scrollingOffset, -itemHeight / 2);
			}
		}
		invalidate();
	}

	/** Scrolls to the nearest row's rest place. */
	private void justify() {
		int itemHeight = getItemHeight();
		int offset = scrollingOffset;
		// A positive offset leans toward the previous item and a negative one toward the next; a
		// step is allowed only if that item exists or the wheel is cyclic.
		boolean canStep = cyclic || (offset > 0 ? currentItem > 0 : currentItem < getItemsCount() - 1);
		int distance;
		// With rows 50 high, an offset of 30 scrolls 20 more, and doScroll turns that into one
		// step with offset 0; an offset of 20 scrolls -20 back to rest.
		if (Math.abs(offset) > itemHeight / 2 && canStep) {
			distance = offset > 0 ? itemHeight - offset : -itemHeight - offset;
		} else {
			distance = -offset;
		}
		if (distance == 0) {
			// Already at rest, so scrolling ends at once with no animation.
			finishScrolling();
			return;
		}
		mode = MODE_JUSTIFY;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_DURATION);
		postInvalidateOnAnimation();
	}

	@Override
	public void computeScroll() {
		// computeScroll is called on every draw, so frames outside a fling or justify are ignored.
		if (mode != MODE_FLING && mode != MODE_JUSTIFY) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			postInvalidateOnAnimation();
		} else if (mode == MODE_FLING) {
			justify();
		} else {
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel still consumes touches, so they neither move it nor reach its
		// parent.
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Stops a parent such as a ScrollView from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The detector runs before the release check, so a fling sets the mode to FLING first, and
		// justify then waits for the fling to end.
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mode == MODE_DRAG) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthMode == MeasureSpec.EXACTLY) {
			width = widthSize;
		} else {
			// Width is the widest text plus one text size of margin, plus padding, capped by an
			// AT_MOST limit.
			width = (int) Math.ceil(maxTextWidth() + textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
			width = Math.max(width, getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else {
			// Height is the preferred row height times the visible rows, plus padding.
			height = preferredItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
			height = Math.max(height, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	private float maxTextWidth() {
		float max = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			String text = adapter.getItem(i);
			if (text != null) {
				max = Math.max(max, textPaint.measureText(text));
			}
		}
		if (adapter != null && adapter.getMaximumLength() > 0) {
			// A positive maximum length reserves that many widths of the "0" digit, so short items
			// still leave room for longer ones.
			max = Math.max(max, textPaint.measureText("0") * adapter.getMaximumLength());
		}
		return max;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		int itemHeight = getItemHeight();
		int centerY = (top + bottom) / 2;
		// The middle row is one row high and centred in the padded area; the lines and shades are
		// drawn around it.
		int rowTop = centerY - itemHeight / 2;
		int rowBottom = rowTop + itemHeight;

		int count = getItemsCount();
		if (count > 0) {
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			float baseShift = -(fm.ascent + fm.descent) / 2;
			float x = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
			// One extra row is drawn on each side, so rows sliding in while scrolling are already
			// painted: 5 visible rows draw offsets -3 to 3, and the clip hides what falls in the
			// padding.
			int half = visibleItems / 2 + 1;
			canvas.save();
			canvas.clipRect(0, top, width, bottom);
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				// Row centre: the middle row sits at centerY, and a positive offset moves every
				// row down.
				float y = centerY + i * itemHeight + scrollingOffset;
				// The row whose centre is within half a row of the middle gets the selected
				// colour, so the highlight follows the text during a scroll.
				textPaint.setColor(Math.abs(y - centerY) < itemHeight / 2f ? valueTextColor : textColor);
				canvas.drawText(text, x, y + baseShift, textPaint);
			}
			canvas.restore();
		}

		if (topShadow != null) {
			// The top shade fills from the top padding to the middle row and the bottom shade from
			// the middle row to the bottom padding.
			topShadow.setBounds(0, top, width, rowTop);
			topShadow.draw(canvas);
			bottomShadow.setBounds(0, rowBottom, width, bottom);
			bottomShadow.draw(canvas);
		}
		linePaint.setColor(bgColor);
		canvas.drawLine(0, rowTop, width, rowTop, linePaint);
		canvas.drawLine(0, rowBottom, width, rowBottom, linePaint);
	}
}
