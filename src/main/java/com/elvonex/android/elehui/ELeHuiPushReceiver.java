/*
 * Relays a JPush custom message inside the app. When the JPush message-received broadcast arrives,
 * it copies the message text, and the extras string when there is one, into a new
 * MESSAGE_RECEIVED_ACTION broadcast.
 */
package com.elvonex.android.elehui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.elvonex.android.elehui.util.ExampleUtil;

/**
 * 推送服务的自定义消息：转发成 MESSAGE_RECEIVED_ACTION，界面的 MessageReceiver 以对话框显示。
 */
public class ELeHuiPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Intent msgIntent = new Intent(ELeHuiBaseFragmentActivity.MESSAGE_RECEIVED_ACTION);
            // setPackage limits the relayed broadcast to receivers in this app.
            msgIntent.setPackage(context.getPackageName());
            msgIntent.putExtra(ELeHuiBaseFragmentActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            // The extras are added only when ExampleUtil.isEmpty rejects them as empty, so a
            // receiver finds KEY_EXTRAS missing rather than blank.
            if (!ExampleUtil.isEmpty(extras)) {
                msgIntent.putExtra(ELeHuiBaseFragmentActivity.KEY_EXTRAS, extras);
            }
            context.sendBroadcast(msgIntent);
        }
    }
}
