/*
 * Draws the 27 index labels in equal-height cells down the view and maps the touch position to one
 * of them. While a finger is down, the bar gets a dim background and the touched label is
 * highlighted. Each change of label goes to the listener and to the optional dialog TextView.
 * Lifting or cancelling clears the highlight and hides the dialog. The field choose links touch
 * handling to drawing.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A-Z 和 #，手指按到的字母交给监听，并在 setTextView 给的 TextView 里大字显示，松手隐藏。
 */
public class ELeHuiAddressInviteSideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener listener;
	private TextView textDialog;
	/**
	 * Index of the highlighted label, or -1 when none is highlighted; onDraw colors that cell, and
	 * dispatchTouchEvent reports a label only when it differs from this one.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ELeHuiAddressInviteSideBar(Context context) {
		this(context, null);
	}

	public ELeHuiAddressInviteSideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ELeHuiAddressInviteSideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/** 显示当前字母的 TextView（平时隐藏）。 */
	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		float singleHeight = height / (float) LETTERS.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float x = getWidth() / 2f;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? 0xff3399ff : 0xff666666);
			// Places the baseline so the glyph sits centred in its cell: ascent is negative, so
			// subtracting half of ascent plus descent moves the baseline below the cell centre.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Cell under the finger: with padding 0 and 540 px of height, y = 100 gives 100 / 540 * 27
		// = 5, which is label F. A zero-height bar yields -1, which the range check below rejects.
		int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(0x00000000);
			choose = -1;
			invalidate();
			if (textDialog != null) {
				textDialog.setVisibility(View.INVISIBLE);
			}
			return true;
		}
		setBackgroundColor(0x22000000);
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
