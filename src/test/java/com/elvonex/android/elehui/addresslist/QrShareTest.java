/*
 * Drives the invitation-QR share flow. An organisation owner opens a pending member's invite
 * screen and waits until the stored organisation record holds the shared image URL as its QR code.
 * It then opens the share popup, collects the grid's enabled entries and taps the first one.
 * Finally it checks the parameters the WeChat platform received and the completion line logged
 * under the tag inforMation.
 */
package com.elvonex.android.elehui.addresslist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sharing the invitation QR: the share sheet hands the QR image to WeChat, whose answer reaches the screen. */
public class QrShareTest extends AddressTest {

    @Test
    public void invitationQrIsSharedToWeChat() throws Exception {
        JSONObject boss = owner("13677015001", "魏总", "分享会");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ELeHuiAddAddressListActivity pending = pending("13677015001", "分享会", 0);
        click(pending, R.id.code);
        ELeHuiAddAddressListInfoActivity invite = next(pending, ELeHuiAddAddressListInfoActivity.class);
        String org = boss.getString("organizationId");
        // The invite screen sets the QR code asynchronously, so the organisation's qrcode field is
        // polled until it equals Common.SharedImgUrl. The null check comes first so that equals is
        // never called on a missing value.
        waitFor(() -> stored("organization", org).getString("qrcode") != null
                && stored("organization", org).getString("qrcode").equals(Common.SharedImgUrl));

        click(invite, R.id.share);
        PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = share.getContentView().findViewById(R.id.share_gridview);
        List<Object> offered = new ArrayList<>();
        // Only rows the adapter reports as enabled are kept, each as "position label". Positions 2
        // and 3 must be disabled, which shows as a gap in the expected list.
        for (int i = 0; i < grid.getCount(); i++) {
            if (grid.getAdapter().isEnabled(i)) {
                offered.add(i + " " + grid.getAdapter().getItem(i));
            }
        }
        assertEquals(Arrays.asList("0 微信好友", "1 微信朋友圈", "4 QQ空间", "5 短信"), offered);

        // Tapping position 0 must close the popup and leave the WeChat platform holding an image
        // share titled with the app name, with no progress dialog left showing.
        tapRow(grid, 0);
        assertFalse(share.isShowing());
        Platform.ShareParams sent = ShareSDK.getPlatform(invite, Wechat.NAME).getSharedParams();
        assertEquals(Common.SharedImgUrl, sent.getImageUrl());
        assertEquals(Platform.SHARE_IMAGE, sent.shareType);
        assertEquals("乐会", sent.getTitle());
        assertFalse(progressShown());
        assertTrue(ShadowLog.getLogsForTag("inforMation").stream().anyMatch(l -> l.msg.contains("onComplete")));
    }
}
