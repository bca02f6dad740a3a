/*
 * Builds a full-screen popup that slides in from the bottom, shows a grid of share targets, and
 * sends content through the ShareSDK platform that matches the tapped grid position. A caller sets
 * the optional listener, calls initShareParams, then calls showShareWindow to inflate and
 * configure the content, and only after that shows the popup with a PopupWindow show method.
 * Tapping a grid item calls share and then dismisses the popup. The cancel button and taps on
 * pop_layout dismiss without sharing. The two WeChat paths take their image from the static
 * Common.SharedImgUrl, while the QZone and short-message paths copy fields from the shareParams
 * built by initShareParams.
 */
package com.elvonex.android.elehui.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;

public class ELeHuiSharePopupWindow extends PopupWindow implements View.OnClickListener {

    private final Context context;
    /**
     * Optional. When set, it receives a Message with arg1 1 right after a WeChat or Moments share
     * call, and nothing for the other targets.
     */
    private Handler handler;
    /**
     * The WeChat paths attach this only when it is non-null, but the QZone and short-message paths
     * pass it as is, so those platforms get null when none was set.
     */
    private PlatformActionListener platformActionListener;
    /**
     * Null until initShareParams gets a non-null model. qzone and shortMessage read it, so that
     * call must come first for grid positions 4 and 5.
     */
    private ShareParams shareParams;

    /**
     * Title and text for both WeChat variants; the model passed to initShareParams does not change
     * them.
     */
    String shareTitle = "乐会";
    String shareText = "来自乐会的二维码分享";

    /**
     * Without a handler, share sends no follow-up Message.
     */
    public ELeHuiSharePopupWindow(Context cx) {
        this.context = cx;
    }

    public ELeHuiSharePopupWindow(Context cx, Handler handler) {
        this.context = cx;
        this.handler = handler;
    }

    public PlatformActionListener getPlatformActionListener() {
        return platformActionListener;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }


    /**
     * Must run before the popup is shown, because it sets the content view, the size and the
     * listeners. Each call inflates a fresh layout and adapter, replacing the previous content.
     */
    public void showShareWindow() {
        // Initialises ShareSDK with this context before share makes any getPlatform call.
        ShareSDK.initSDK(context);
        View view = LayoutInflater.from(context).inflate(R.layout.share_layout, null);
        RelativeLayout pop_layout = (RelativeLayout) view.findViewById(R.id.pop_layout);
        GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
        ELeHuiShareAdapter adapter = new ELeHuiShareAdapter(context);
        gridView.setAdapter(adapter);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ELeHuiSharePopupWindow.this.dismiss();
            }
        });
        pop_layout.setOnClickListener(this);
        this.setContentView(view);
        // MATCH_PARENT in both directions makes the popup cover the whole window, and the
        // AnimBottom style drives its show and hide animation.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key events such as Back while it is shown.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        // A fully transparent colour, so nothing is painted behind the inflated layout.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        // Grid clicks go through ShareItemClickListener, which shares first and then dismisses
        // this popup.
        gridView.setOnItemClickListener(new ShareItemClickListener(this));
    }

    // Grid positions: 0 WeChat, 1 WeChat Moments, 4 QZone, 5 short message
    private void share(int position) {

        // Positions are tested one by one. Any position other than 0, 1, 4 or 5 matches no branch
        // and shares nothing, but the item listener still dismisses the popup.
        if (position == 1) {
            Platform plat = ShareSDK.getPlatform(context, WechatMoments.NAME);
            if (platformActionListener != null) {
                plat.setPlatformActionListener(platformActionListener);
            }

            // These params come from shareTitle, shareText and Common.SharedImgUrl, not from
            // shareParams.
            ShareParams sp = getWechatMomentsShareParams(0);

            plat.share(sp);
            // The arg1 1 message is posted right after share is called, whatever the listener
            // reports later. With no handler, nothing is sent.
            if (handler != null){
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        } else if (position == 4) {
            // Both QZone and short message read shareParams, so initShareParams must already have
            // been given a non-null model.
            qzone();
        } else if (position == 5) {
            shortMessage();
        } else if (position == 0) {
            Platform plat = ShareSDK.getPlatform(context, Wechat.NAME);
            if (platformActionListener != null) {
                plat.setPlatformActionListener(platformActionListener);
            }
            ShareParams sp = getWechatShareParams(0);
            plat.share(sp);
            if (handler != null){
                Message msg = new Message();
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Builds the params that qzone and shortMessage copy from. A null model leaves any earlier
     * shareParams in place. The image is always the bundled address drawable, decoded again on
     * each call.
     */
    public void initShareParams(ELeHuiShareModel shareModel, String imgPath) {
        if (shareModel != null) {
            ShareParams sp = new ShareParams();
            sp.setTitle(shareModel.getTitle());
            sp.setText(shareModel.getText());
            sp.setShareType(4);
            Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.address);
            sp.setUrl(shareModel.getUrl());
            sp.setImageData(imageData);
            this.shareParams = sp;
        }
    }

    /**
     * Copies title, text, URL and image URL from shareParams into fresh params, and reuses the
     * title and URL as the site name and site link.
     */
    private void qzone() {
        ShareParams sp = new ShareParams();
        sp.setTitle(shareParams.getTitle());
        sp.setTitleUrl(shareParams.getUrl());
        sp.setText(shareParams.getText());
        sp.setImageUrl(shareParams.getImageUrl());
        sp.setComment("我对此分享内容的评论");
        sp.setSite(shareParams.getTitle());
        sp.setSiteUrl(shareParams.getUrl());

        Platform qzone = ShareSDK.getPlatform(context, "QZone");
        qzone.setPlatformActionListener(platformActionListener);
        qzone.share(sp);
    }

    /**
     * Sends the stored text followed by the stored URL inside a fixed phrase. Common.SharedImgUrl
     * is only printed to standard error and is not part of the message.
     */
    private void shortMessage() {
        ShareParams sp = new ShareParams();
        sp.setAddress("");

        sp.setText(shareParams.getText() + "看啥看，我写个网址《" + shareParams.getUrl() + "》很奇怪吗？");
        System.err.println("============Common.SharedImgUrl:===" + Common.SharedImgUrl);
        Platform circle = ShareSDK.getPlatform(context, "ShortMessage");

        circle.setPlatformActionListener(platformActionListener);
        circle.share(sp);

    }

    /**
     * Builds image-type params for WeChat. This builder and the Moments one differ only in the
     * params class, and neither reads its position argument.
     */
    private ShareParams getWechatShareParams(int position) {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setTitle(shareTitle);
        sp.setText(shareText);

        sp.shareType = Platform.SHARE_IMAGE;
        sp.imageUrl = Common.SharedImgUrl;
        return sp;
    }

    private ShareParams getWechatMomentsShareParams(int position) {

        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle(shareTitle);
        sp.setText(shareText);

        sp.shareType = Platform.SHARE_IMAGE;
        sp.imageUrl = Common.SharedImgUrl;
        return sp;
    }


    /**
     * Called for taps on pop_layout; closes the popup without sharing.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }


    /**
     * Holds the popup to close after a grid click. share runs before dismiss, so the platform call
     * is made while the popup is still showing.
     */
    private class ShareItemClickListener implements AdapterView.OnItemClickListener {
        private final PopupWindow pop;

        public ShareItemClickListener(PopupWindow pop) {
            this.pop = pop;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            share(position);
            pop.dismiss();
        }

    }
}
