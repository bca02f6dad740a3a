/*
 * Compound input view that inflates R.layout.editview, wraps its inner EditText and clear icon,
 * and adds that layout as its own child. The view registers itself as the EditText's TextWatcher
 * and focus listener. It cuts text back to charMaxNum after each change, shows the clear icon from
 * canEdit, canVi and the current text, and forwards change, focus and search-key events to
 * optional callbacks. initView must run before any setter, because every method works on the inner
 * editText.
 */
package com.elvonex.android.elehui.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.view.SerchLayout;

/**
 *
 * 登录界面自定义EditText
 * 实用功能：可以加标签、可以设置最大输入字数、可以加提示、可以加hint、可以设置不同样式键盘，可以设置成密码框，可以设置不同键盘预约格式、等以后常用之）
 *
 */
@SuppressWarnings({ "deprecation", "unused" })
public class ELeHuiEditText extends LinearLayout implements
		TextWatcher, View.OnFocusChangeListener {
	private EditText editText;
	private ImageView clearImg;
	// Holds the value last passed to setETEnable; when false, onTextChanged leaves the clear icon
	// alone and onFocusChange hides it.
	private boolean canEdit = true;
	// Default limit of 16 is enforced by afterTextChanged even if setMaxNum is never called.
	private int charMaxNum = 16;// 最大输入字数
	private int editStart, editEnd; // 当前光标选择位置
	private OnTextChangedListener onTextChangedListener; // 回调
	private ELeHuiEditText.OnFocusChangeListener onFocusChangeListener;
	private CharSequence temp;
	private View view;
	private String editHinit;// 提示语
	private String editTextTag;// 标签
	// Stays false until the inner EditText first gains focus and is never reset, so the clear icon
	// stays hidden while text is typed before the first focus.
	private boolean canVi = false;
	private Context context;
	// Public and also set through setOnKeyOptions; when it is null, the search action only hides
	// the keyboard.
	public OnKeyOptions onKeyOptions;

	// Only this constructor reads the styleable attributes, at indices 0 (hint) and 1 (initial
	// text), and it must do so before initView, which applies them; the other constructors leave
	// both null.
	public ELeHuiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.edittext);
		editHinit = typedArray.getString(0);
		editTextTag = typedArray.getString(1);
		typedArray.recycle();
		initView(context);
	}

	public ELeHuiEditText(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public ELeHuiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	/**
	 * 功    能：设置是否可以编辑
	 */
	public void setETEnable(boolean bool) {
		// Enabling always shows the clear icon, even when the field is empty, until the next text
		// or focus change recomputes it.
		editText.setEnabled(bool);
		canEdit = bool;
		if (bool) {
			clearImg.setVisibility(View.VISIBLE);
		} else {
			clearImg.setVisibility(View.GONE);
		}
	}

	/**
	 * 功    能：设置文本位置
	 */
	public void setETGravity(int gravity) {
		editText.setGravity(gravity);
	}

	/**
	 * 功    能：初始化布局
	 */
	private void initView(Context context) {
		// Inflated with no parent, then added as this layout's only child at the end of initView.
		view = LayoutInflater.from(context).inflate(R.layout.editview, null);
		editText = (EditText) view.findViewById(R.id.editText);
		clearImg = (ImageView) view.findViewById(R.id.clearImg);
		editText.setSingleLine();// 设置单行
		int hintTColor = getResources().getColor(R.color.text_hint_color);
		editText.setHintTextColor(hintTColor);
		if (!TextUtils.isEmpty(editHinit)) {
			editText.setHint(editHinit);
			// Only a hint exactly equal to this literal gets the lighter hint colour and a 33dp
			// height, replacing the default hint colour set just above.
			if ("搜索".equals(editHinit)) {
				editText.setHintTextColor(Color.parseColor("#999999"));
				setEditHight(ELeHuiDisplayUtil.dip2px(context, 33));
			}
		}
		if (!TextUtils.isEmpty(editTextTag)) {
			editText.setText(editTextTag);
		}
		// setTextSize(float) uses sp units, so this gives 16sp and overrides any size set in the
		// layout.
		editText.setTextSize(16);
		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		clearImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing runs the text watcher, so onTextChanged hides the icon again once the
				// field has had focus and is editable.
				editText.setText("");
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// An empty field consumes every editor action by returning true, so search
				// callbacks never receive empty text and the IME's default handling is suppressed.
				if (TextUtils.isEmpty(editText.getText().toString())) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The stored context is cast to Activity here, so this view must be created
					// with an Activity context for the search action to work.
					SerchLayout.setInputMethodDone((Activity) context, context);
					if (onKeyOptions != null) {
						// Both overloads fire in turn, the no-argument one first and then the one
						// with the current text.
						onKeyOptions.onKeyOptions();
						onKeyOptions.onKeyOptions(editText.getText().toString());
					}
					handled = true;
				}
				// Actions other than search return false, which leaves their default IME handling
				// in place.
				return handled;
			}
		});

		this.addView(view);
	}

	/**
	 * 功    能：设置EditText的高度
	 */
	public void setEditHight(int height) {
		// ps is a copy of editText's size for linear; params is taken from editText, which must
		// sit in a RelativeLayout, and only editText gets the 10dp left margin.
		LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
		RelativeLayout.LayoutParams ps = new RelativeLayout.LayoutParams(editText
				.getLayoutParams());
		ps.height = height;
		ps.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		linear.setLayoutParams(ps);
		// The inner EditText's params object is changed in place and then set again so that the
		// new height and margin take effect.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editText
				.getLayoutParams();
		params.height = height;
		params.leftMargin = ELeHuiDisplayUtil.dip2px(context, 10);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		editText.setLayoutParams(params);
	}

	/**
	 * 功    能：设置EDittext为密码框（输入为**）
	 */
	public void setPassWordINVISIBLE() {
		editText.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	/**
	 * 功    能：设置是否为单行模式
	 * 
	 * @param : 如果传入true：单行模式，如果传入false：非单行
	 */
	public void setIsSingleLine(boolean flagSing) {
		if (flagSing) {
			editText.setSingleLine(flagSing);
		} else {
			editText.setSingleLine(flagSing);
		}
	}

	/**
	 * 功    能：设置键盘格式
	 */
	public void setInputType(int inputType) {
		editText.setInputType(inputType);
	}

	public void setText(String stext) {
		editText.setText(stext);
	}

	public void setHintText(String stext) {
		editText.setHint(stext);
	}

	/**
	 * 功    能：设置最大输入内容多少
	 */
	public void setMaxNum(int snum) {
		// setFilters replaces every filter set earlier, so this LengthFilter becomes the only one
		// and blocks input past snum on top of the trimming in afterTextChanged.
		charMaxNum = snum;
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				charMaxNum) });
	}

	public void setEditTextHint(String text) {
		editText.setHint(text);
	}

	public String getEditTextText() {
		return editText.getText().toString();
	}

	public void setEditTextSize(int size) {
		editText.setTextSize(size);
	}

	/**
	 * 功    能：设置编辑焦点为只读模式
	 */
	public void setEditTextReadOnly() {
		// The field stays enabled and keeps its text but can no longer take focus, so the clear
		// icon cannot appear through onFocusChange.
		editText.setCursorVisible(false);
		editText.setFocusable(false);
		editText.setFocusableInTouchMode(false);
	}

	/**
	 * 功    能：设置编辑焦点为读写模式
	 */
	public void setEditTextWriteOnly() {
		editText.setCursorVisible(true);
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
	}

	/**
	 * 功    能：设置软键盘action格式 flags:ActionButton上的图标
	 * 软键盘中的IME_ACTION_GO：right arrow IME_ACTION_NEXT：right arrow
	 * IME_ACTION_SEARCH：Magnifier IME_ACTION_SEND：paper plane
	 * IME_ACTION_DONE：check
	 */
	public void setKeyAction(int action) {
		editText.setImeOptions(action);
	}

	public void setCursorVisible(boolean b) {
		editText.setCursorVisible(b);
	}

	/**
	 * 功    能：获取当前ViewId
	 */
	public int getViewID() {
		// Returns the inner EditText's id, not this layout's id.
		return editText.getId();
	}

	// 回调
	public interface OnTextChangedListener {
		public void onTextChanged(String text);

		public void onTextChanged();

		public void beforeTextChanged();

		public void afterTextChanged();
	}

	/**
	 * 功    能：处理输入改变监听
	 */
	public void setOnTextChangedListener(
			OnTextChangedListener onTextChangedListener) {
		this.onTextChangedListener = onTextChangedListener;
	}

	// Declaring this type hides View.OnFocusChangeListener inside the class, so the setter below
	// overloads View's setter rather than overriding it; its listener receives the inner EditText
	// as v.
	public interface OnFocusChangeListener {
		public void onFocusChange(View v, boolean hasFocus);
	}

	/**
	 * 功    能： 设置焦点改变监听
	 */
	public void setOnFocusChangeListener(
			OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}

	/**
	 * 功    能：软键盘的点击事件
	 */
	public interface OnKeyOptions {
		public void onKeyOptions();

		public void onKeyOptions(String text);
	}

	public void setOnKeyOptions(OnKeyOptions onKeyOption) {
		this.onKeyOptions = onKeyOption;
	}

	/**
	 * 功    能：设置当前光标位置
	 */
	public void setCuIndex(int value) {
		// The index must lie within the current text length, as EditText.setSelection requires.
		editText.setSelection(value);
	}

	/**
	 * 功    能：获取提示文字
	 */
	public String getHintText() {
		// A hint must have been set, because getHint() returns null otherwise.
		return editText.getHint().toString();
	}

	public void afterTextChanged(Editable s) {
		editStart = editText.getSelectionStart();
		editEnd = editText.getSelectionEnd();
		// temp is the sequence passed to beforeTextChanged. Example: with a limit of 16 and the
		// cursor at 17, the range 16 to 17 is deleted, removing the character just typed. If the
		// cursor is too near the start, the excess is cut from the end instead.
		if (temp.length() > charMaxNum) {
			int excess = temp.length() - charMaxNum;
			int tempSelection;
			// Example for the other branch: limit 16, length 20 and cursor at 2 give an excess of
			// 4, which is more than the cursor, so everything from index 16 to the end is cut and
			// the cursor moves to the end.
			if (editStart >= excess) {
				s.delete(editStart - excess, editEnd);
				tempSelection = editStart - excess;
			} else {
				s.delete(Math.min(charMaxNum, s.length()), s.length());
				tempSelection = s.length();
			}
			// setText runs this object's watcher callbacks again, so the listener receives nested
			// before, on and after calls within this one.
			editText.setText(s);
			editText.setSelection(tempSelection);
		}
		if (onTextChangedListener != null) {
			onTextChangedListener.afterTextChanged();
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Keeps the sequence so that afterTextChanged can compare its length with charMaxNum.
		temp = s;
		if (onTextChangedListener != null) {
			onTextChangedListener.beforeTextChanged();
		}
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Icon visibility changes only while editable; before the first focus it is forced hidden
		// whatever the text.
		if (canEdit) {
			if (canVi) {
				if (s.length() > 0) {
					clearImg.setVisibility(View.VISIBLE);
				} else {
					clearImg.setVisibility(View.GONE);
				}
			} else {
				clearImg.setVisibility(View.GONE);
			}
		}
		if (onTextChangedListener != null) {
			onTextChangedListener.onTextChanged();
			if (s != null) {
				onTextChangedListener.onTextChanged(s.toString());
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The external listener is notified before the clear icon is updated.
		if (this.onFocusChangeListener != null) {
			onFocusChangeListener.onFocusChange(v, hasFocus);
		}
		if (hasFocus) {
			canVi = true;
		}
		if (canEdit && hasFocus) {
			if (editText.getText().length() == 0) {
				clearImg.setVisibility(View.GONE);
			} else {
				clearImg.setVisibility(View.VISIBLE);
			}
		} else {
			// Losing focus, or being disabled, always hides the clear icon.
			clearImg.setVisibility(View.GONE);
		}
	}
}
