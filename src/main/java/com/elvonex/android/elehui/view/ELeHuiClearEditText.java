/*
 * Shows a clear icon in the right compound-drawable slot only while the field has text, switched
 * by a text watcher. A tap released over that slot empties the field.
 */
package com.elvonex.android.elehui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标（XML 里的 drawableRight，没有则用系统的），点它清空内容。
 */
public class ELeHuiClearEditText extends EditText {

	private Drawable clearDrawable;

	public ELeHuiClearEditText(Context context) {
		this(context, null);
	}

	public ELeHuiClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ELeHuiClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Slot 2 of the compound drawables is the right one; its drawable is kept here so it can
		// be removed and put back.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are fixed here
		// at 1.5 times the text size.
		int size = (int) (getTextSize() * 1.5f);
		clearDrawable.setBounds(0, 0, size, size);
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit zone runs from where the right padding, icon and icon padding begin to the
			// inner edge of the plain right padding.
			int left = getWidth() - getTotalPaddingRight();
			if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
				// Emptying the text also fires the watcher, which hides the icon.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
