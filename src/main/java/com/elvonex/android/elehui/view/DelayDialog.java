/*
 * Shows a list dialog that lets the user pick one row (single-select) or toggle several rows
 * (multi-select), and reports the choice through DelayBtnListener when either bottom button is
 * pressed. The constructor shows the dialog and inflates its layout at once, so every setter works
 * on live views right after construction. isRadioBtn must be set before setListValues, because the
 * mode is read both when the check list is built and when the adapter is created. Single-select
 * state lives in itemIndex, and multi-select state lives in the static isCheckedList, which all
 * instances share.
 */
package com.elvonex.android.elehui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.dao.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

public class DelayDialog implements View.OnClickListener{
	/**
	 * Static, so one list is shared by every DelayDialog; position i holds "1" or "0" for row i,
	 * and it is rebuilt only in multi-select mode.
	 */
	public static List<String> isCheckedList;
	private View buttonLayout_line;
	private TextView title, delayed_titles, delayed_tag;
	private Window window;
	private Context context;
	private AlertDialog ad;
	private TextView textTag;
	private Button rightBtn;
	private Button cancelBtn;
	private DelayBtnListener btnListener;
	private LinearLayout buttonLayout;
	private ListView listView;
	private MyAdapter adapter;
	/**
	 * Row reported on confirm in single-select mode; it stays 0, or the value given to
	 * setDefultIndex, until a row is clicked.
	 */
	private int itemIndex = 0;
	/**
	 * isReturn decides whether the confirm button also sends itemIndex; only setIsReturnCode turns
	 * it off.
	 */
	private boolean isRadioBtn = true,isChecked = false,isReturn = true;
	public DelayDialog(final Context context) {
		this.context = context;
		ad = new AlertDialog.Builder(context).create();
		ad.show();
		window = ad.getWindow();
		// Width is the screen width divided by 1.5 and truncated, so a 1080-pixel screen gives
		// 720; the height keeps the window's current value.
		window.setLayout((int) ((ELeHuiApplication.getApplication().getScreenWidth())/1.5), 
				window.getAttributes().height);
		ad.setCanceledOnTouchOutside(true);
		// The custom layout is set on the window of the already shown dialog, so the views looked
		// up in initView exist from here on.
		window.setContentView(R.layout.delayed_dialog);
		initView();
	}
	private void initView() {
		listView  = (ListView) window.findViewById(R.id.listViewID);
		buttonLayout = (LinearLayout) window.findViewById(R.id.buttonLayout);
		buttonLayout_line = window.findViewById(R.id.buttonLayout_line);
		title = (TextView) window.findViewById(R.id.delayed_title);
		delayed_titles = (TextView) window.findViewById(R.id.delayed_titles);
		delayed_tag  = (TextView) window.findViewById(R.id.delayed_tag);
		rightBtn = (Button) window.findViewById(R.id.right_btn);
		cancelBtn = (Button) window.findViewById(R.id.cancel_btn);
		textTag =  (TextView) window.findViewById(R.id.textTag);
		rightBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	/**
	 * 设置按钮显示文本
	 * @param oktext
	 * @param canceltext
	 */
	public void setButtonText(String oktext,String canceltext){
		if (TextUtils.isEmpty(oktext)==false){
			rightBtn.setText(oktext);
		}
		if (TextUtils.isEmpty(canceltext)==false) {
			cancelBtn.setText(canceltext);
		}
	}

	public void setGoneListView(){
		textTag.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		delayed_titles.setVisibility(View.VISIBLE);
		title.setVisibility(View.GONE);
	}
	public void setGONETextTag(){
		textTag.setVisibility(View.GONE);
	}
	public void setGONEBottomYesNo(boolean tag){
		if (tag){
			buttonLayout.setVisibility(View.GONE);
			buttonLayout_line.setVisibility(View.GONE);
		}else{
			buttonLayout.setVisibility(View.VISIBLE);
			buttonLayout_line.setVisibility(View.VISIBLE);
		}
	}
	public void setCenterText(String text){
		textTag.setText(text);
	}
	public void setCenterText(int textID){
		textTag.setText(textID);
	}
	public void setlistTag(String tag){
		if (TextUtils.isEmpty(tag)==false){
			delayed_tag.setText(tag);
			delayed_tag.setVisibility(View.VISIBLE);
		}
	}
	public void isRadioBtn(boolean isRadioBtn) {
		this.isRadioBtn = isRadioBtn;
	}
	public void isShowCancelBtn(boolean isShow){
		if (isShow==false){
			cancelBtn.setVisibility(View.GONE);
			// With the cancel button gone, the remaining button's text is overwritten, so
			// setRightBtnTxt has to come after this call to change it; the divider becomes
			// INVISIBLE and keeps its space.
			rightBtn.setText("确定");
			window.findViewById(R.id.line).setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Used only in multi-select mode. The first call adds one "1" per value. Later calls refill the
	 * list with one "1" per value.
	 */
	private void initCodeValues(List<String> codeValuesList) {
		// Single-select mode leaves isCheckedList as it is, which may be null or filled by another
		// dialog.
		if (isRadioBtn) {
		} else {
			if (isCheckedList == null) {
				isCheckedList = new ArrayList<String>();
				for (int i = 0; i < codeValuesList.size(); i++) {
					isCheckedList.add("1");
				}
			} else {
				isCheckedList.clear();
				for (int i = 0; i < codeValuesList.size(); i++) {
					isCheckedList.add("1");
				}
			}
		}
	}
	public void setCancelBtnTxt(String btn){
		cancelBtn.setText(btn);
	}
	public void setIsReturnCode(){
		isReturn = false;
	}
	public void setRightBtnTxt(String btn){
		rightBtn.setText(btn);
	}
	public void setListValues(List<String> valuesList){
		setListValues(valuesList,"");
	}
	
	public void setListValues(List<String> valuesList,String noLimited){
		// The check list is built before the adapter and sized to valuesList, so in multi-select
		// mode each row position indexes isCheckedList.
		initCodeValues(valuesList);
		adapter = new MyAdapter(context, valuesList, noLimited);
		adapter.isRadioBtn(isRadioBtn);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// Only visible rows have child views, so child i maps to adapter position
				// getFirstVisiblePosition() + i; with row 3 at the top, child 2 is row 5.
				for (int i = 0; i < arg0.getChildCount(); i++) {
					ImageView isOnClickImg = (ImageView) arg0.getChildAt(i).findViewById(R.id.isOnClickImg);
					if (isRadioBtn){
						if (arg0.getFirstVisiblePosition() + i == arg2) {
							itemIndex = arg2;
							// In single-select mode every visible row is repainted: the clicked
							// row gets the checked icon and the rest get the normal one.
							isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_checked);
						}else {
							isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
						}					
					}else{
						if (arg0.getFirstVisiblePosition() + i == arg2) {
							// A row not marked "0" becomes "0" with the normal icon, otherwise it
							// becomes "1" with the checked icon; because rows start at "1", the
							// first click on a row clears it.
							isChecked = !isCheckedList.get(arg2).equals("0");
							if (isChecked) {
								isCheckedList.set(arg2,"0");
								isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
							}else {
								isCheckedList.set(arg2,"1");
								isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_checked);
							}									
						}					
					}
				}	
			}
		});
	}
	
	public void setMessageTitle(int resId) {
		title.setText(resId);
		delayed_titles.setText(resId);
	}
	public void setMessageTitle(String message) {
		title.setText(message);
		delayed_titles.setText(message);
	}
	public void setLeftText(String txt){
		// Sets rightBtn's text, the same button that setRightBtnTxt changes.
		rightBtn.setText(txt);
	}
	public void setRightText(String txt){
		// Sets cancelBtn's text.
		cancelBtn.setText(txt);
	}
	public void setDefultIndex(int itemIndex){
		this.itemIndex = itemIndex;
	}
	public void dismiss(){
		ad.dismiss();
	}
	public void setOnBtnListener(DelayBtnListener btnListener){
		this.btnListener = btnListener;
	}
	
	@Override
	public void onClick(View v) {
		// btnListener must be set before a button is pressed, and neither button dismisses the
		// dialog, so the listener has to call dismiss.
		switch(v.getId()){
		case R.id.right_btn:
			if (isReturn) {
				// When isReturn is true the listener gets two rightBtnListener calls: the index
				// first, then the check list.
				btnListener.rightBtnListener(itemIndex);
			}
			btnListener.rightBtnListener(isCheckedList);
			break;
		case R.id.cancel_btn:
			btnListener.cancelBtnListener(isCheckedList);
			break;
		}
	};
	
	
	public interface DelayBtnListener{
		public void  rightBtnListener(List<String> itemCodes);
		public void  cancelBtnListener(List<String> itemCodes);
		public void  rightBtnListener(int index);
	}
	
	
	
	
}
