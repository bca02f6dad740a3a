/*
 * Base class for the app's activities. onCreate records the screen size in the application, locks
 * portrait, removes the title bar, points the skin helper at this activity, adds it to the
 * application's activity list and creates a progress dialog. Subclasses must call super.onCreate
 * before setContentView, because the title feature has to be requested first.
 * registerMessageReceiver listens for a push-message broadcast and builds a dialog with its text,
 * and either list button of that dialog unregisters the receiver.
 */
package com.elvonex.android.elehui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiCacheUtils;
import com.elvonex.android.elehui.util.ExampleUtil;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.DelayDialog.DelayBtnListener;
import com.elvonex.android.elehui.view.TWProgressDialog;

import java.util.List;

public class ELeHuiBaseActivity extends Activity implements OnCancelListener{

    protected ELeHuiApplication mApplication;
    protected TWProgressDialog progress;
    protected Context mContext;
    protected View mView;
    protected ELeHuiCacheUtils mCacheUtils;
    protected void initUi(){

    }

    private DelayDialog ddialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Takes the instance set in the application's onCreate, which runs before any activity is
        // created.
        mApplication = ELeHuiApplication.getApplication();



        // Each new activity overwrites the application's stored width and height with the default
        // display's size in pixels.
        getWindowHW();
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // This must come before setContentView, which subclasses call after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mCacheUtils = mApplication.getcacheUtils();
        // SkinUtil keeps one static context, so the most recently created activity takes it over;
        // onDestroy releases it only while it still points here.
        SkinUtil.context=this;
        mApplication.removeActivity(this);
        mApplication.addActivity(this);
        SkinUtil.packageName=getPackageName();
        SkinUtil.choosedSkinPath=Common.get(this,"lehuiSkin");
        progress = new TWProgressDialog(this);
    }
    /**
     * Each call resets the configuration to its defaults (a font scale of 1 among them) and
     * applies it to the returned Resources, so layouts ignore the user's font scaling.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics());
        return res;
    }
    @Override
    protected void onDestroy() {
        // Checks identity so that a newer activity that has already taken over SkinUtil.context is
        // not cleared.
        if (SkinUtil.context == this) {
            SkinUtil.context = null;
        }
        super.onDestroy();
    }


    /**
     * 选择皮肤中的背景和状态图标
     * @param view
     * @param res
     * @param res_normal
     * @param res_press
     *
     */
    protected void changeSkin(View view, String res,String res_normal,String res_press){
        SkinUtil.setViewBackGroundRes(view, res, res_normal, res_press);
    }

    /**
     * 选择皮肤中仅有背景的图片
     * @param view
     * @param res
     */
    protected  void changeSkin(View view,String res){
        // Passing null for the normal and pressed names applies only the plain background.
        SkinUtil.setViewBackGroundRes(view, res, null, null);
    }

    private void getWindowHW(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeigh = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        mApplication.setScreenHeigh(screenHeigh);
        mApplication.setScreenWidth(screenWidth);
    }

    private MessageReceiver mMessageReceiver;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";





    /**
     * Each call builds a new receiver and overwrites mMessageReceiver; priority 1000 places it
     * early among ordered broadcasts of this action.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                if (!ExampleUtil.isEmpty(extras)) {
                    showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                }

                // The dialog shows the message text on its own.
                setCostomMsgDialog(messge);

            }
        }
    }


    /**
     * Sets the dialog's title, two button labels and message text. Both list-based button
     * callbacks unregister mMessageReceiver and dismiss the dialog, so no further broadcasts
     * arrive until registerMessageReceiver is called again.
     */
    private void setCostomMsgDialog(String messge){
        ddialog = new DelayDialog(mContext);
        ddialog.setGoneListView();
        ddialog.isShowCancelBtn(true);
        ddialog.setMessageTitle("提示");
        ddialog.setButtonText("确定","取消");
        ddialog.setCenterText(messge);
        ddialog.setOnBtnListener(new DelayBtnListener() {

            @Override
            public void rightBtnListener(int pos) {

            }

            @Override
            public void rightBtnListener(List<String> pos) {
                unregisterReceiver(mMessageReceiver);
                ddialog.dismiss();
            }

            @Override
            public void cancelBtnListener(List<String> pos) {
                unregisterReceiver(mMessageReceiver);
                ddialog.dismiss();
            }
        });
    }

    /**
     * The body is empty; it exists because the class implements OnCancelListener, and subclasses
     * can override it to react to cancelled dialogs.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
