/*
 * Custom alert dialog with a title, a message and two buttons, shown as soon as it is constructed.
 * The constructor shows the AlertDialog, sizes its window from the screen width, sets the content
 * layout and then binds the views, so every setter acts on a dialog that is already visible. The
 * isCancel flag picks between a text-entry panel and a plain message. Button taps go to a
 * BtnListener and then dismiss the dialog, unless setIsBeforDismiss(true) was called.
 */
package com.elvonex.android.elehui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.login.view.ELeHuiToast;

/**
 * @desciption 自定义弹出提示框 按钮多选一的情况
 */
public class TWDialog implements View.OnClickListener, DialogInterface.OnCancelListener {

	private Context context;
	private boolean isCancel;
	private TextView messagetitle;
	private TextView messageView;
	private LinearLayout linear;
	private Button cancelBtn;
	private Button rightBtn;
	private AlertDialog ad;
	private Window window;
	private EditText reason_Cancel;
	private BtnListener btnListener;
	/**
	 * Screen width in pixels, filled in by getWindowHW before the window is sized.
	 */
	int screenWidth;

	public TWDialog(Context context, boolean isCancel) {
		this.context = context;
		this.isCancel = isCancel;
		getWindowHW();
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(true);
		ad.setOnCancelListener(this);
		ad.show();
		window = ad.getWindow();
		// Width is the screen width divided by 1.3 and truncated, so a 1080-pixel screen gives 830
		// pixels. The height stays at the window's current value, and the content view is set only
		// after show().
		window.setLayout((int) (screenWidth / 1.3),
				window.getAttributes().height);
		window.setContentView(R.layout.dialog_view);

		// Clearing this flag lets the EditText inside the dialog bring up the soft keyboard.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		initView();

	}

	/**
	 * Casts the context to Activity, so the dialog must be built with an Activity context.
	 */
	private void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.screenWidth = dm.widthPixels;
	}

	private void initView() {

		messageView = (TextView) window.findViewById(R.id.message);
		messagetitle = (TextView) window.findViewById(R.id.messageTitle);
		reason_Cancel = (EditText) window.findViewById(R.id.reason_Cancel);
		rightBtn = (Button) window.findViewById(R.id.right_btn);
		cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		linear = (LinearLayout) window.findViewById(R.id.isCancelMeeting);
		reason_Cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reason_Cancel.setFocusable(true);
				reason_Cancel.setFocusableInTouchMode(true);

			}
		});
		// When isCancel is set, the panel with the text box shows and the message is hidden.
		// Otherwise the message shows and the panel is hidden.
		if (isCancel) {
			linear.setVisibility(View.VISIBLE);
			messageView.setVisibility(View.GONE);
			reason_Cancel.requestFocus();
		} else {
			linear.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
		}
		rightBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public void setMessage(int resId) {
		messageView.setText(resId);
	}
	public void setMessageTit(String txt) {
		messagetitle.setText(txt);
	}

	public void setRigntBtnTxtColor(int color) {
		messageView.setTextColor(color);
	}
	public void setCancelColor(int color){
		cancelBtn.setTextColor(color);
	}

	public void setMessageLeft() {

		ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(
				messagetitle.getLayoutParams());
		// Left and top margins are fixed at 20 and 15. The right and bottom margins add those same
		// offsets to the title's own layout width and height.
		margin.setMargins(20, 15, margin.width + 20, margin.height + 15);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				margin);
		messagetitle.setLayoutParams(layoutParams);

		ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(
				reason_Cancel.getLayoutParams());
		margins.setMargins(20, 2, margins.width + 20, margins.height + 2);
		LinearLayout.LayoutParams layoutParamss = new LinearLayout.LayoutParams(
				margins);
		// The text box height is fixed at 180 pixels.
		layoutParamss.height = 180;
		reason_Cancel.setLayoutParams(layoutParamss);

	}

	public void setMessageTitColor(int color) {
		messagetitle.setTextColor(color);
	}

	public void setRigntBtnTxt(String rihtBtnText) {
		rightBtn.setText(rihtBtnText);
	}

	public void setCancelBtnTxt(String canceBtnText) {
		cancelBtn.setText(canceBtnText);
	}
	/**
	 * Besides hiding the cancel button and its divider, this switches to the text-entry panel and
	 * hides the message, whatever isCancel was.
	 */
	public void setCancelBtnGone(){
		cancelBtn.setVisibility(View.GONE);
		window.findViewById(R.id.btnLine).setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}
	
	public void setMessageSize(int size) {
		messageView.setTextSize(size);
	}

	public void setMessageColor(int color) {
		messageView.setTextColor(color);
	}

	public void dismiss() {
		ad.dismiss();
	}

	public void setOnBtnListener(final BtnListener listener) {
		this.btnListener = listener;
	}

	public void setHintText(String txt) {
		reason_Cancel.setText("");
		reason_Cancel.setHint(txt);
	}

	public void setCancelText(String txt) {
		reason_Cancel.setText(txt);
	}

	public void setMaxLength(final int maxLength) {
		this.setMaxLength(maxLength, "");
	}

	/**
	 * Each call adds another watcher, so the limits from every call apply together.
	 */
	public void setMaxLength(final int maxLength, final String showMsg) {
		reason_Cancel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				Editable editable = reason_Cancel.getText();
				int len = editable.length();

				// Trims once the text grows past the limit. With a limit of 10 and a paste that
				// makes 12 characters with the cursor at 12, the text is cut to 10 and the cursor
				// moves to 10. The setText call fires this watcher again, but the length then
				// equals the limit, so nothing is trimmed a second time.
				if (len > maxLength) {
					int selEndIndex = Selection.getSelectionEnd(editable);
					String str = editable.toString();
					// 截取新字符串
					String newStr = str.substring(0, maxLength);
					reason_Cancel.setText(newStr);
					editable = reason_Cancel.getText();

					// 新字符串的长度
					int newLen = editable.length();
					// 旧光标位置超过字符串长度
					if (selEndIndex > newLen) {
						selEndIndex = editable.length();
					}
					// 设置新光标所在的位置
					Selection.setSelection(editable, selEndIndex);
					// The toast shows only when a message was given, and the one-argument overload
					// passes an empty string, so it trims without a toast.
					if (!TextUtils.isEmpty(showMsg)) {
						ELeHuiToast.show(context, showMsg);
					}
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	public void setRightTextColor(int color) {
		cancelBtn.setTextColor(color);
	}

	public String getReasonCancel() {
		return reason_Cancel.getText().toString();
	}

	/**
	 * When true, button taps leave the dialog open and the caller must call dismiss.
	 */
	private boolean isBefor = false;

	public void setIsBeforDismiss(boolean isBefor) {
		this.isBefor = isBefor;
	}

	@Override
	public void onClick(View v) {
		// Both buttons call the BtnListener, so setOnBtnListener must be called before the user
		// taps either one.
		switch (v.getId()) {
		case R.id.cancel_btn:
			btnListener.cancelBtnListener();
			if (!isBefor) {
				ad.dismiss();
			}
			break;
		case R.id.right_btn:
			if (isCancel) {

				btnListener.rightBtnListener();
			} else {
				btnListener.rightBtnListener();
			}
			if (!isBefor) {
				ad.dismiss();
			}
			break;

		default:
			break;
		}
	}

	public interface BtnListener {
		public void cancelBtnListener();

		public void rightBtnListener();

	}

	@Override
	public void onCancel(DialogInterface arg0) {

	}
}
