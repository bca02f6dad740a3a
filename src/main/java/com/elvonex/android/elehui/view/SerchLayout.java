/*
 * Search bar that shows a read-only text box until it is tapped, then swaps in an editable box and
 * raises the soft keyboard. Tapping the read-only layer calls setEditVisi, which hides that layer,
 * focuses the editable box and copies the read-only hint into it. setEditVisibility swaps back and
 * clears the read-only text. Search-key presses, text changes and focus changes on the editable
 * box go to listeners that the host sets. The history listener is static, so all instances share
 * it, and the static keyboard helpers notify it too.
 */
package com.elvonex.android.elehui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;

public class SerchLayout extends LinearLayout implements View.OnFocusChangeListener {

	private ELeHuiEditText canNotEdit = null;
	private ELeHuiEditText canEdit = null;
	private RelativeLayout textLayout = null;
	private RelativeLayout editLayout = null;

	/**
	 * Static, so the listener set most recently by any instance is the one both static keyboard
	 * helpers notify.
	 */
	private static OnHistoryViewListener historylistener = null;

	public SerchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SerchLayout(Context context) {
		super(context);
		initView(context);
	}

	public SerchLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflates the layout with no parent and attaches it only at the end, so the inner views are
	 * looked up on the detached tree. The editable layer starts INVISIBLE, which keeps its space,
	 * while the read-only layer shows.
	 */
	private void initView(final Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.search_layout, null);
		textLayout = (RelativeLayout) view.findViewById(R.id.layout_txt);
		editLayout = (RelativeLayout) view.findViewById(R.id.layout_edit);

		canNotEdit = (ELeHuiEditText) view.findViewById(R.id.serchTxtTxt);
		canEdit = (ELeHuiEditText) view.findViewById(R.id.serchTxt);
		canEdit.setBackgroundColor(context.getResources().getColor(R.color.yellow));
		canNotEdit.setEditTextReadOnly();
		canNotEdit.setEditTextSize(13);
		canEdit.setEditTextSize(13);
		canEdit.setKeyAction(EditorInfo.IME_ACTION_SEARCH);

		textLayout.setVisibility(VISIBLE);
		editLayout.setVisibility(INVISIBLE);

		textLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setEditVisi(context);
			}
		});

		canNotEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditVisi(context);
			}
		});

		// Search-key callbacks are passed to the listener from setOnKeyOptions, so that listener
		// must be set before the user presses the key.
		canEdit.setOnKeyOptions(new ELeHuiEditText.OnKeyOptions() {

			@Override
			public void onKeyOptions(String textString) {
				onKeyOptions.onKeyOptions(textString);
			}

			@Override
			public void onKeyOptions() {
				onKeyOptions.onKeyOptions();
			}
		});

		canEdit.setOnFocusChangeListener(this);
		// This field has no initializer, so during construction it is still null and the no-op
		// listener is installed. setLayoutOnTextChangedListener replaces it later.
		if (ontextclistener != null) {
			canEdit.setOnTextChangedListener(ontextclistener);
		} else {
			canEdit.setOnTextChangedListener(new ELeHuiEditText.OnTextChangedListener() {

				@Override
				public void onTextChanged(String str) {

				}

				@Override
				public void onTextChanged() {

				}

				@Override
				public void beforeTextChanged() {
				}

				@Override
				public void afterTextChanged() {

				}
			});
		}

		addView(view);
	}

	private ELeHuiEditText.OnTextChangedListener ontextclistener;

	/**
	 * Attaches the listener at once, because initView has already run by the time this can be
	 * called.
	 */
	public void setLayoutOnTextChangedListener(
			ELeHuiEditText.OnTextChangedListener ontextclistener) {
		this.ontextclistener = ontextclistener;
		canEdit.setOnTextChangedListener(ontextclistener);
	}

	public void setEditTextText(String value) {
		canEdit.setText(value);
	}

	public String getEditTextText() {
		canNotEdit.getEditTextText();
		return canEdit.getEditTextText();
	}

	private void setEditVisi(Context context) {
		textLayout.setVisibility(View.GONE);
		editLayout.setVisibility(View.VISIBLE);
		SerchLayout.setInputMethodShow(context);
		canEdit.setFocusable(true);
		canEdit.setCursorVisible(true);
		canEdit.requestFocus();
		// The editable box takes whatever hint the read-only box shows, so a hint set through
		// setSerchHintTextcanNotEdit carries over on each swap.
		canEdit.setHintText(canNotEdit.getHintText());
	}

	/**
	 * Restores the read-only layer and makes the editable layer GONE rather than INVISIBLE as it
	 * starts. The editable box keeps its text, while the read-only text is cleared.
	 */
	public void setEditVisibility(Activity activity, Context context) {
		textLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);
		textLayout.setFocusable(false);
		editLayout.setFocusable(false);

		canNotEdit.setFocusable(false);
		canEdit.setFocusable(false);
		canNotEdit.setText("");
	}

	public static void setInputMethodShow(Context context) {
		if (null != historylistener) {
			historylistener.onHistoryView(true);
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state, so it shows the keyboard only when the
		// keyboard is hidden at the time of the call.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	public static void setInputMethodDone(Activity activity, Context context) {
		if (null != historylistener) {
			historylistener.onHistoryView(false);
		}
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
				.getWindowToken(), 0);
	}

	public void setOnFocusChangeListener(
			OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	private OnFocusChangeListener onFocusChangeListener;

	/**
	 * Passes focus changes of the editable box, which was registered in initView, to the listener
	 * from setOnFocusChangeListener. If no listener is set, they are dropped.
	 */
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		if (null != onFocusChangeListener) {
			onFocusChangeListener.onFocusChange(arg0, arg1);
		}
	}

	private ELeHuiEditText.OnKeyOptions onKeyOptions;

	public void setOnKeyOptions(ELeHuiEditText.OnKeyOptions OnKeyOptions) {
		this.onKeyOptions = OnKeyOptions;
	}

	public static interface OnFocusChangeListener {
		void onFocusChange(View view, boolean hasFocus);
	}

	public static interface OnHistoryViewListener {
		void onHistoryView(boolean isShowHistory);
	}

	public static interface onKeyOptions {
		void onKeyOptions();
	}

	public void setOnHistoryViewListener(OnHistoryViewListener listener) {
		this.historylistener = listener;
	}

	public void setSerchHintTextcanNotEdit(String stext) {
		canNotEdit.setHintText(stext);
	}

	public void setSerchHintTextcanEdit(String stext) {
		canEdit.setHintText(stext);
	}

	public void settTextcanEdit(String stext) {
		canEdit.setText(stext);
	}
}
