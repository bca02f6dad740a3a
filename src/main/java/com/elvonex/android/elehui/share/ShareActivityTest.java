/*
 * Test activity whose title text, when tapped, builds a fresh share popup, attaches a listener
 * that forwards each ShareSDK result to a local Handler, prepares params from a default model and
 * shows the popup at the bottom of the screen. Results reach the handler as Messages where arg1 is
 * 1 for complete, 2 for error and 3 for cancel, and arg2 holds the action code.
 */
package com.elvonex.android.elehui.share;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;

import java.util.HashMap;

public class ShareActivityTest extends ELeHuiBaseActivity {

    private Context context;
    private View mView;
    private ELeHuiSharePopupWindow share;
    /**
     * Receives both the popup's own arg1 1 notice and the listener's results. handleMessage does
     * nothing with them, so the outcomes show only in the log lines.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(ShareActivityTest.this, R.layout.layout_titlebar, null);
        setContentView(mView);
        context = this;
        TextView te = (TextView) findViewById(R.id.text_title);
        te.setText("dfdfdf");
        te.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap creates a new popup; earlier instances are not reused.
                share = new ELeHuiSharePopupWindow(context, handler);
                share.setPlatformActionListener(new PlatformActionListener() {

                    // For errors obj carries the Throwable, but for complete and cancel it carries
                    // the Platform, so a reader of msg.obj must check arg1 first.
                    public void onError(Platform platform, int action, Throwable t) {
                        Log.i("inforMation", "onError:  出错");
                        Message msg = new Message();
                        msg.arg1 = 2;
                        msg.arg2 = action;
                        msg.obj = t;
                        handler.sendMessage(msg);
                    }

                    public void onComplete(Platform platform, int action, HashMap<String, Object> HashMap) {
                        Log.i("inforMation", "onComplete:  成功");
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.arg2 = action;
                        msg.obj = platform;
                        handler.sendMessage(msg);
                    }

                    public void onCancel(Platform platform, int action) {
                        Log.i("inforMation", "onCancel:  取消");
                        Message msg = new Message();
                        msg.arg1 = 3;
                        msg.arg2 = action;
                        msg.obj = platform;
                        handler.sendMessage(msg);
                    }
                });

                ELeHuiShareModel model = new ELeHuiShareModel();
                // Order matters here: params are set before showShareWindow, and showShareWindow
                // runs before showAtLocation, because showAtLocation needs the content view that
                // showShareWindow sets.
                share.initShareParams(model, "");
                share.showShareWindow();
                // mView serves only as the anchor for the window. The popup is MATCH_PARENT, so
                // zero offsets place it over the full window.
                share.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

}
