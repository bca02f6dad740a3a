/*
 * Shows a confirm/cancel dialog whose body is either a text message or, when built with isCancel,
 * a text field for typing a reason, and forwards button presses to BtnListener. The constructor
 * measures the screen, shows the dialog and inflates its layout, so setters can be called right
 * after construction. Each button press calls the listener first and then dismisses the dialog,
 * unless setIsBeforDismiss(true) was called, in which case the caller must dismiss it.
 * getReasonCancel reads the typed text, and setMaxLength can cap its length.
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

public class ELeHuiDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private TextView messageView, messagetitle;
	private Window window;
	private Context context;
	private AlertDialog ad;
	private EditText reason_Cancel;
	private Button rightBtn;
	private Button cancelBtn;
	private BtnListener btnListener;
	/**
	 * When true, button presses leave the dialog open.
	 */
	private boolean isBefor = false;
	private boolean isCancel;
	private LinearLayout linear;
	/**
	 * Screen width in pixels, filled by getWindowHW before the dialog is sized.
	 */
	int screenWidth;

	public ELeHuiDialog(Context context,boolean isCancel) {
		this.context = context;
		this.isCancel = isCancel;
		// context must be an Activity, because getWindowHW casts it and a ClassCastException
		// follows otherwise.
		getWindowHW();
		ad = new AlertDialog.Builder(context).create();
		ad.setCanceledOnTouchOutside(true);
		
		// onCancel is empty, so pressing back or touching outside closes the dialog without
		// telling btnListener.
		ad.setOnCancelListener(this);
		ad.show();
		window = ad.getWindow();
		// Width is the screen width divided by 1.3 and truncated, so 1080 pixels gives 830.
		window.setLayout((int) (screenWidth / 1.3), window.getAttributes().height);
		window.setContentView(R.layout.dialog_view);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the soft keyboard appear for the reason field inside
		// the dialog.
		ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		initView();
	}

	private void getWindowHW() {
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		screenWidth = dm.widthPixels;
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
				// Tapping the field makes it focusable again so it can take keyboard input.
				reason_Cancel.setFocusable(true);
				reason_Cancel.setFocusableInTouchMode(true);
			}
		});		
		
		// isCancel picks which body shows: the reason field inside the isCancelMeeting layout, or
		// the plain message.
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
	public void setMessageTit(String txt){
		messagetitle.setText(txt);
	}

	public void setRigntBtnTxtColor(int color) {
		// Colors messageView's text, not a button.
		messageView.setTextColor(color);
	}

	public void setCancelColor(int color) {
		cancelBtn.setTextColor(color);
	}
	
	/**
	 * 设置message内容置左显示
	 */
	public void setMessageLeft(){
		    // Copies the title's current size into new params and gives it a 20-pixel left margin
		    // and a 15-pixel top margin.
		    ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(messagetitle.getLayoutParams());
		    margin.setMargins(20, 15, margin.width+20, margin.height+15);
		    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(margin);
		    messagetitle.setLayoutParams(layoutParams);
		    
		  //======reason_Cancel
		    ViewGroup.MarginLayoutParams margins=new ViewGroup.MarginLayoutParams(reason_Cancel.getLayoutParams());
		    margins.setMargins(20, 2, margins.width + 20 , margins.height + 2);
		    LinearLayout.LayoutParams layoutParamss=new LinearLayout.LayoutParams(margins);
		    // The reason field gets a fixed height of 180 pixels.
		    layoutParamss.height=180;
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

	public void setCancelBtnGone() {
		// Besides hiding the cancel button and its divider, this switches the body to the reason
		// field, just as isCancel does.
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

	public void setOnBtnListener(BtnListener btnListener) {
		this.btnListener = btnListener;
	}

	public void setHintText(String txt) {
		// Clears any text so the hint is visible.
		reason_Cancel.setText("");
		reason_Cancel.setHint(txt);
	}

	public void setCancelText(String txt) {
		reason_Cancel.setText(txt);
	}
	
	public void setMaxLength(final int maxLength) {
		// Passing an empty message means no toast is shown when text is cut.
		setMaxLength(maxLength, "");
	}
	
	public void setMaxLength(final int maxLength, final String showMsg) {
		// Each call adds another watcher, and earlier ones stay attached.
		reason_Cancel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				  Editable editable = reason_Cancel.getText();
	                int len = editable.length();

	                // Text is cut to the first maxLength characters and the cursor is clamped.
	                // With maxLength 10 and 12 characters typed (cursor at 12), 10 characters
	                // remain and the cursor moves to 10. The setText call fires onTextChanged
	                // again, but len is then no longer above maxLength, so it stops.
	                if(len > maxLength)
	                {
	                    int selEndIndex = Selection.getSelectionEnd(editable);
	                    String str = editable.toString();

	                    String newStr = str.substring(0, maxLength);
	                    reason_Cancel.setText(newStr);
	                    editable = reason_Cancel.getText();

	                    int newLen = editable.length();
	                    if(selEndIndex > newLen)
	                    {
	                        selEndIndex = editable.length();
	                    }
	                    Selection.setSelection(editable, selEndIndex);
	                    
	                    if(TextUtils.isEmpty(showMsg)==false) {
	                    	ELeHuiToast.show(context, showMsg);
	                    }
	                }				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
			
		});
	}

	public void setRightTextColor(int color) {
		// Colors the cancel button's text.
		cancelBtn.setTextColor(color);
	}
	
	public String getReasonCancel(){
		return reason_Cancel.getText().toString();
	}

	public void setIsBeforDismiss(boolean isBefor) {
		this.isBefor = isBefor;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// Both isCancel branches make the same call; the listener can read getReasonCancel to
			// get the typed text.
			if (isCancel) {
				btnListener.rightBtnListener();
			} else {
				btnListener.rightBtnListener();
			}
			// btnListener must be set beforehand; it runs before the dialog is dismissed, so it
			// can still read the field.
			if (!isBefor) {
				ad.dismiss();
			}
			break;
		case R.id.cancel_btn:
			btnListener.cancelBtnListener();
			if (!isBefor) {
				ad.dismiss();
			}
			break;
		}
	};

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	public interface BtnListener {
		public void rightBtnListener();

		public void cancelBtnListener();
	}

}
