/*
 * Collects static view helpers for an Android UI. Several of them resize a ListView or GridView to
 * the summed measured height of its adapter's items so it can sit fully expanded, while
 * LoadGridView sizes a single-row grid from its item count. setTextViewImg builds a colored text
 * avatar by passing the last one or two characters of a name through ELeHuiUniCodeChange and
 * drawing a ViewShape background; setTextHead does the same with a color the caller gives. The
 * rest format a start-to-end time range, hide the soft keyboard and build a dial-confirmation
 * dialog.
 */
package com.elvonex.android.elehui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.view.ELeHuiDialog;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ELeHuiUtils {

	/**
	 * Assumes four items per row: it measures only the first item of each row (indices 0, 4, 8,
	 * ...) and adds those heights, so 9 items count as 3 rows. Spacing between rows is not added.
	 */
	public static void setGridViewHeightBasedOnChildren(boolean addMargins,GridView listView) {  
		
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;
        int length = 4;
        for (int i = 0; i < listAdapter.getCount(); i+=length) {  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
            		ViewGroup.LayoutParams.WRAP_CONTENT));
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度 
        }  
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight;
        // The cast needs the grid's layout params to be a MarginLayoutParams subclass, otherwise
        // it throws ClassCastException; the margins are in pixels.
        if(addMargins){
        	ViewGroup.MarginLayoutParams  mParams = (ViewGroup.MarginLayoutParams)params;
        	mParams.setMargins(10, 10, 10, 10);  
        }
        listView.setLayoutParams(params);  
    }  

	public static void setListViewHeightBasedOnChildren(ListView listView,Context mContext) {  
		
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
        int totalHeight = 0;  
        for (int i = 0,len = listAdapter.getCount(); i < len; i++) {  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
            		ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(0, 0);  //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();  //统计所有子项的总高度 
        }  
          
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // Adds one divider between each pair of items, and Math.max keeps the divider count at
        // zero for an empty adapter; 3 items of 50 px with a 2 px divider give 150 + 2 * 2 = 154
        // px.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));  
        listView.setLayoutParams(params);
    }  
	
	/** 
     * GridView加载有多少列根据传过来的数据来动态显示 
     * @param gvlist list表 
     * @param grid gridview 
     * @param mContext 上下文 
     */ 
	public static void LoadGridView(ArrayList<String> gvlist,GridView grid,Activity mContext){
		// Each item gets 90 dp of width, less a fixed 20 px overall, and the grid gets one column
		// per item so all items lie on one row; at density 2.0 with 3 items the width is 90 * 2.0
		// * 3 - 20 = 520 px and the height is 45 * 2.0 = 90 px.
		int length = gvlist.size();      
        DisplayMetrics dm = new DisplayMetrics();  
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        //dm.density获取屏幕密度（0.75 / 1.0 / 1.5 /2.0）  
        int gridviewWidth = (int) (90 * dm.density * length -20);          //计算gridview的宽度  
        int gridviewhigh = (int) (45*dm.density);  
        // LinearLayout.LayoutParams means the grid is expected to sit in a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,gridviewhigh);  
        grid.setLayoutParams(params);               //设置gridview的宽度  
        grid.setColumnWidth((int) (80*dm.density));            //单列item的宽度  
        grid.setHorizontalSpacing(10);  
        // NO_STRETCH keeps each column at exactly the 80 dp set above instead of widening it to
        // fill the grid.
        grid.setStretchMode(GridView.NO_STRETCH);  
        grid.setNumColumns(length);                //设置修改cloumns  
	}
	
	//ArrayList转String[]
	public static String[] listToArray(List<String> list){
		// Copies the elements in list order into an array of the same size; an empty list gives an
		// empty array.
		String[] strArr=new String[list.size()];

		for(int i=0;i<list.size();i++){  

		strArr[i]=list.get(i);  

 		}
		return strArr;
	}
	
	/**
	 * 给头像赋值
	 * @param tv
	 * @param color
	 * @param headname
	 */
	public static void setTextHead(TextView tv,int color,String headname,int width) {
		ShapeDrawable mShapeDrawable = new ShapeDrawable();  
		// The ViewShape, built from the color and width, becomes the view's background and
		// replaces any earlier one.
		ViewShape vs = new ViewShape(color,width);  
		mShapeDrawable.setShape(vs);  
	    tv.setBackgroundDrawable(mShapeDrawable);  
	    tv.setText(headname);
	}
	
	/**
     * 显示规则
     * 结束时间在今年：开始与结束同年时不显示年，同一天时结束只显示时间；
     * 否则显示日期（不显示时间），同一天时显示开始日期时间和结束时间
     * ----------------ELH统一显示日期和时间显示规则
     * */
    public static String showTimeRule(String startTime,String endTime){
    	String times = "";
    	String date1 = null,date2 = null;
        // Both times must be non-empty, otherwise the empty string is returned; both are parsed
        // with the pattern yyyy-MM-dd HH:mm.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            ELeHuiDate_TimeUtils d = new ELeHuiDate_TimeUtils();
            Date st = d.getDate(startTime,"yyyy-MM-dd HH:mm");
            Date et = d.getDate(endTime,"yyyy-MM-dd HH:mm");

            String yearBef = d.getIntactTime(d.getNowDate(),"yyyy");
            String yearEnd = d.getIntactTime(et,"yyyy");
            // The branch depends on whether the end time falls in the current year; even then, the
            // year is dropped only if the start is in that same year too.
            if(yearBef.equals(yearEnd)){
                //年内
                String yearstart = d.getIntactTime(st,"yyyy");
                if(yearstart.equals(yearEnd)){
                	String dateStart = d.getIntactTime(st,"yyyy-MM-dd");
                	String dateEnd = d.getIntactTime(et,"yyyy-MM-dd");
                	// On the same day this gives "MM-dd HH:mm - HH:mm", and on different days
                	// "MM-dd HH:mm - MM-dd HH:mm".
                	if (dateStart.equals(dateEnd)) {
                		date1 = d.getIntactTime(st,"MM-dd HH:mm");
                    	date2 = d.getIntactTime(et,"HH:mm");
                    	times = date1+" - "+date2;
					}else {
						date1 = d.getIntactTime(st,"MM-dd HH:mm");
                    	date2 = d.getIntactTime(et,"MM-dd HH:mm");
						times = date1+" - "+date2;
					}
                }else{
                	// The start lies in another year than an end in the current year, so both are
                	// shown as full dates without times.
                	date1 = d.getIntactTime(st,"yyyy-MM-dd");
                	date2 = d.getIntactTime(et,"yyyy-MM-dd");
                    times = date1+" - "+date2;
                }
            }else{
                String yearstart = d.getIntactTime(st,"yyyy");
                // For an end outside the current year, a same-day range gives "yyyy-MM-dd HH:mm -
                // HH:mm", the same year with different days gives "yyyy-MM-dd - MM-dd", and
                // different years give full dates for both.
                if(yearstart.equals(yearEnd)){
                    String dateStart = d.getIntactTime(st,"yyyy-MM-dd");
                    String dateEnd = d.getIntactTime(et,"yyyy-MM-dd");
                    if(dateStart.equals(dateEnd)){
                    	date1 = d.getIntactTime(st,"yyyy-MM-dd HH:mm");
                    	date2 = d.getIntactTime(et,"HH:mm");
                        times = date1 + " - " + date2;
                    }else{
                    	date1 = d.getIntactTime(st,"yyyy-MM-dd");
                    	date2 = d.getIntactTime(et,"MM-dd");
                        times = date1 + " - " + date2;
                    }
                }else{
                	date1 = d.getIntactTime(st,"yyyy-MM-dd");
                	date2 = d.getIntactTime(et,"yyyy-MM-dd");
                    times = date1 + " - " + date2;
                }
            }
        }
        return times;
    }
    
    /**
     * 修改ListView的高度
     * @param listView
     */
    public static void FixListViewHeight(ListView listView,Context mContext) {
      ListAdapter listAdapter = listView.getAdapter();
      if (listAdapter == null) {
          return;
      }
      int totalHeight = 0;
      for (int i = 0,len = listAdapter.getCount(); i < len; i++) {
          View listViewItem = listAdapter.getView(i, null, listView);
          listViewItem.measure(0, 0);
          totalHeight += listViewItem.getMeasuredHeight();
      }
      ViewGroup.LayoutParams params = listView.getLayoutParams();
      int hight = ELeHuiDisplayUtil.dip2px(mContext,200);
      if(totalHeight<hight)
    	 totalHeight = hight;
      params.height = totalHeight;
      listView.setLayoutParams(params);
    }
    
    /**
     * 设置文本的头像
     * */
    public static void setTextViewImg(Context mContext,String Name,TextView textView){
    	String mName = "";
    	// A null or empty name leaves the TextView unchanged.
    	if (!TextUtils.isEmpty(Name)) {
    		// Keeps the last two characters, or the only one, so "Lee" becomes "ee".
    		if (Name.length()>1) {
				mName = Name.substring(Name.length()-2, Name.length());
			}else {
				mName = Name.substring(0, 1);
			}
    		// The trailing space adds 32 to the sum, so for "ee" the index is (101 + 101 + 32) %
    		// 22 = 234 % 22 = 14, which gives head_image_14; the same name always yields the same
    		// color.
    		String pinyin = ELeHuiUniCodeChange.getPingYin(mName+" ");
    		int Ascll= ELeHuiUniCodeChange.AscllValue(pinyin);
    		int c = ELeHuiUniCodeChange.getColorValue(mContext, Ascll);
    		// Requires the TextView's layout params to be RelativeLayout.LayoutParams, whose width
    		// becomes the shape width.
    		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)textView.getLayoutParams();
    		ShapeDrawable mShapeDrawable = new ShapeDrawable();  
    		ViewShape vs = new ViewShape(c,lp.width);  
    		mShapeDrawable.setShape(vs);  
    		textView.setBackgroundDrawable(mShapeDrawable);  
    		textView.setText(mName);  
		}
	}
    
    /**
     * 隐藏软键盘
     * */
    public static void hideKey(Context mContext,View mView){
    	InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // The view only supplies its window token; flags 0 hides the keyboard whether it was
        // opened implicitly or explicitly.
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
	}
    
    public static void showDialog(final Context mContext,boolean CancelOutSide,final String tel,String tips) {
    	
    	ELeHuiDialog mDialog = new ELeHuiDialog(mContext,CancelOutSide);
    	// The right button is labelled "否" (no) and its listener is empty; the cancel button is
    	// labelled "是" (yes) and starts dialing.
    	mDialog.setMessage("呼叫:"+tips);
    	mDialog.setRigntBtnTxt("否");
    	mDialog.setCancelBtnTxt("是");
    	mDialog.setMessageColor(Color.parseColor("#1b1b1b"));
    	mDialog.setMessageSize(18);
    	mDialog.setOnBtnListener(new ELeHuiDialog.BtnListener() {
			
			@Override
			public void rightBtnListener() {
				
			}
			
			@Override
			public void cancelBtnListener() {
				// 拨通电话
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + tel));
				// NEW_TASK lets the dialer start even when mContext is not an Activity.
				phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(phoneIntent);
			}
		});
    	
	};
	
}
