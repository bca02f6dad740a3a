package com.elvonex.android.elehui.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elvonex.android.elehui.AppTest;
import com.elvonex.android.elehui.R;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A push service's custom message shows as a dialog on the home screen. */
public class PushMessageTest extends AppTest {

    @Test
    public void customMessageShowsAsDialogUntilAButtonClosesIt() throws Exception {
        register("13715000001", "郑一", "pw1234", "推送会");
        logIn("13715000001", "pw1234");
        ELeHuiMainFragmentActivity home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup().get();
        later(10);

        Dialog dialog = pushed(home, "会议改到三点");
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.delayed_titles)).getText().toString());
        dialog.findViewById(R.id.right_btn).performClick();
        assertFalse(dialog.isShowing());

        // The first home screen stopped listening when its dialog closed; a new one listens.
        home = Robolectric.buildActivity(ELeHuiMainFragmentActivity.class).setup().get();
        dialog = pushed(home, "请带上材料");
        dialog.findViewById(R.id.cancel_btn).performClick();
        assertFalse(dialog.isShowing());
    }

    /** Delivers the message through the push stand-in; answers the dialog that shows it. */
    private static Dialog pushed(ELeHuiMainFragmentActivity home, String message) {
        Dialog before = ShadowDialog.getLatestDialog();
        JPushInterface.deliverCustomMessage(home, message, "{\"agendaId\":\"7\"}");
        later(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != before && dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.textTag)).getText().toString());
        return dialog;
    }
}
