/*
 * Base activity that locks windows to portrait with no title bar, registers itself with the
 * application object and points the static SkinUtil fields at itself. While alive it listens for a
 * custom message broadcast and shows each message in a DelayDialog. Pressing either list-based
 * dialog button unregisters the receiver, so later broadcasts no longer reach this activity.
 * isForeground follows onResume and onPause, and getResources resets the configuration on every
 * call.
 */
package com.elvonex.android.elehui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ExampleUtil;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.TWProgressDialog;

import java.util.List;

public class ELeHuiBaseFragmentActivity extends FragmentActivity {
    /**
     * Only stored here; set replaces any earlier listener, remove sets it to null.
     */
    protected FragmentBackKeyPressLitener listener;
    protected ELeHuiApplication mApplication;
    protected TWProgressDialog progress;
    Context context;
    /**
     * 自定义退出监听接口
     */
    public interface FragmentBackKeyPressLitener {
        boolean onBackPressed();
    }
    /**
     * Static, so it is shared by every subclass instance. It is true from a subclass's onResume
     * until its onPause.
     */
    public static boolean isForeground = false;
    /**
     * The receiver matches only this exact action and reads the message and extras under
     * KEY_MESSAGE and KEY_EXTRAS.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    @Override  
    protected void onResume() {  
        isForeground = true;
        super.onResume();  
    }  
  
      
    @Override  
    protected void onPause() {  
        isForeground = false;
        super.onPause();  
    }  


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static context only if it still refers to this activity, so a newer
        // activity's value is left alone.
        if (SkinUtil.context == this) {
            SkinUtil.context = null;
        }

    	// The receiver may already have been unregistered by a dialog button. A second
    	// unregisterReceiver throws IllegalArgumentException, which is caught here.
    	try {
            if (mMessageReceiver != null) {
            	unregisterReceiver(mMessageReceiver);
            }
		} catch (Exception e) {
		}
        System.gc();
    }
    DelayDialog ddialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, so subclasses must call
        // super.onCreate before setting their layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context=this;
        mApplication = ELeHuiApplication.getApplication();
        mApplication.addActivity(this);
        SkinUtil.context=this;
        SkinUtil.packageName=getPackageName();
        SkinUtil.choosedSkinPath= Common.get(this, "lehuiSkin");
        progress = new  TWProgressDialog(this);
        registerMessageReceiver();  // used for receive msg
    }

    @Override  
    public Resources getResources() {  
        // setToDefaults resets the configuration, including a font scale of 1, on every call. As a
        // result text ignores the system font-size setting.
        Resources res = super.getResources();   
        Configuration config=new Configuration();   
        config.setToDefaults();   
        res.updateConfiguration(config,res.getDisplayMetrics() );   
        return res;  
    }
    
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority affects only the order in which receivers get an ordered broadcast; a normal
        // broadcast reaches every receiver whatever its priority.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
    
    public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A missing message extra yields null, which is handed to the dialog unchanged.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
				if (!ExampleUtil.isEmpty(extras)) {
					showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
				}
				setCostomMsgDialog(messge);
			}
		}
	}
    private void setCostomMsgDialog(String msg){
	    	// Each call creates a new dialog and overwrites ddialog, so dismiss in the callbacks
	    	// closes only the newest one.
	    	ddialog=new DelayDialog(context);
	    	ddialog.setGoneListView();
	    	ddialog.isShowCancelBtn(true);
	    	ddialog.setMessageTitle("提示");
	    	ddialog.setButtonText("确定", "取消");
	    	ddialog.setCenterText(msg);
	    	ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
				
				@Override
				public void rightBtnListener(List<String> code) {
					// Either list-based button stops further messages for this activity, then
					// closes the dialog.
					try {
			            if (mMessageReceiver != null) {
			            	unregisterReceiver(mMessageReceiver);
			            }
					} catch (Exception e) {
					}
					ddialog.dismiss();
				}
				
				// No-op: if DelayDialog calls this int variant, the dialog stays open.
				@Override
				public void rightBtnListener(int code) {
					
				}
				
				@Override
				public void cancelBtnListener(List<String> code) {
					try {
			            if (mMessageReceiver != null) {
			            	unregisterReceiver(mMessageReceiver);
			            }
					} catch (Exception e) {
					}
					ddialog.dismiss();
				}
			});
    }
    /**
     * Never set back to null after unregistering, so onDestroy may try a second unregister, which
     * its try block absorbs.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * 设置自定义退出监听接口
     */
    public void setFragmentBackKeyPressListener(FragmentBackKeyPressLitener e){
        listener = e;
    }
    
    /**
     * 清空自定义退出监听接口set
     */
    public void removeFragmentBackKeyPressListener(){
        listener = null;
    }

    /**
     * 设置view的背景
     * @param view      需要设置背景的视图
     * @param resId     颜色资源
     * @param select    选择性的颜色资源
     * @param press     按下时的颜色资源
     */
    protected void changeSkin(View view,String resId,String select, String press){
        SkinUtil.setViewBackGroundRes(view, resId, select, press);
    }
    /**
     * 设置view的背景
     * @param view      需要设置背景的视图
     * @param resId     颜色资源
     */
    protected void changeSkin(View view,String resId){
        SkinUtil.setViewBackGroundRes(view, resId, null, null);
    }
    
}
