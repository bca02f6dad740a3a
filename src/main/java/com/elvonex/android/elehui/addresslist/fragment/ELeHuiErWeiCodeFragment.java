/*
 * Shows an organization's invitation QR code and lets the user save or share it. On view creation
 * it posts the "ORGID" argument to the QR invite endpoint, loads the returned image URL into the
 * image view with Glide, and downloads a copy in the background, storing the URL and local path in
 * Common for sharing. The save button downloads the same URL again into the camera folder under a
 * fixed name, and the share button opens a share popup. Worker threads and share callbacks report
 * back through one Handler. `path` is set only after the request succeeds, so pressing save before
 * then does nothing.
 */
package com.elvonex.android.elehui.addresslist.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.DownLoadFile;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.share.ELeHuiShareModel;
import com.elvonex.android.elehui.share.ELeHuiSharePopupWindow;
import com.elvonex.android.elehui.skin.util.Common;

import java.util.HashMap;

/**
 * 二维码Fragment -- 二维码邀请
 */

public class ELeHuiErWeiCodeFragment extends ELeHuiBaseFragment implements View.OnClickListener {

    /**
     * Activity captured in onViewCreated; used for toasts and as the share popup's context.
     */
    private Context context;
    private Button bt_save;
    private Button bt_share;
    private String orgId;
    /**
     * QR image URL from the server response; null until the invite request succeeds, and read by
     * both download threads.
     */
    private String path;
    private ELeHuiSharePopupWindow share;
    /**
     * Root view kept only as the anchor for the share popup.
     */
    private View mview;
    private ImageView iv_image;
    /**
     * Target directory for both downloads: external storage root plus "/DCIM/Camera".
     */
    private String path1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.elehui_address_info_erweicode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = getActivity();
        mview = view;
        FindById(view);
        Bundle bundle = getArguments();
        // The "ORGID" argument is sent as organizationId in the QR request.
        orgId = bundle.getString("ORGID");
        // Sends the request and shows the progress dialog; the dialog is dismissed in the HTTP
        // callbacks or by the handler.
        ErWeiCodePerson(orgId);
        path1 = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
    }

    private void FindById(View view) {
        bt_save = (Button) view.findViewById(R.id.save);
        bt_share = (Button) view.findViewById(R.id.share);
        iv_image = (ImageView) view.findViewById(R.id.iv_erweicode);
        bt_save.setOnClickListener(this);
        bt_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                if (!TextUtils.isEmpty(path)) {
                    new Thread() {
                        @Override
                        public void run() {
                            //启动一条子线程，去下载图片信息
                            DownLoadFile dlf = new DownLoadFile();
                            String filename = path.substring(path.lastIndexOf("/"), path.length());
                            System.err.println("=====================filename:=" + filename);
                            // The extension is cut from the last "." onward; a last URL segment
                            // without a dot gives none.
                            String filenameLast = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."), filename.length());
                            // Only the extension of the URL's file name is kept, so "/qr.png" is
                            // saved as "来自乐会邀请的二维码.png" and every save uses the same name.
                            filename = "来自乐会邀请的二维码" + filenameLast;
                            System.err.println("=====================filename2:=" + filename);
                            // Runs on this worker thread, so the outcome is posted to the handler
                            // as 200 or 201 instead of touching the UI here.
                            boolean boo = dlf.downloadfile(path, filename, path1, getActivity());
                            if (boo) {
                                handler.sendEmptyMessage(200);
                            } else {
                                handler.sendEmptyMessage(201);
                            }
                        }
                    }.start();
                }

                break;
            case R.id.share:

                // The popup is given this fragment's handler, the same one that receives the
                // download results.
                share = new ELeHuiSharePopupWindow(context, handler);
                share.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform plat, int action, Throwable t) {
                        Log.i("inforMation", "onError:  出错");
                        // Share results are encoded in arg1 (1 complete, 2 error, 3 cancel) with
                        // the action in arg2; `what` stays 0, so handleMessage only dismisses the
                        // progress dialog for them.
                        Message msg = new Message();
                        msg.arg1 = 2;
                        msg.arg2 = action;
                        msg.obj = t;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(Platform plat, int action, HashMap<String, Object> data) {
                        Log.i("inforMation", "onComplete:  成功");
                        Message msg = new Message();
                        msg.arg1 = 1;
                        msg.arg2 = action;
                        msg.obj = plat;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform plat, int action) {
                        Log.i("inforMation", "onCancel:  取消");
                        Message msg = new Message();
                        msg.arg1 = 3;
                        msg.arg2 = action;
                        msg.obj = plat;
                        handler.sendMessage(msg);
                    }
                });
                ELeHuiShareModel model = new ELeHuiShareModel();
                share.initShareParams(model, "");
                share.showShareWindow();
                // Shown at the bottom of the screen, horizontally centred over the fragment's root
                // view.
                share.showAtLocation(mview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }


    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. Every message
     * first dismisses the progress dialog. Only 200 and 201 show a toast; 99999 and the share
     * results just close the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            if (msg.what == 200) {
                ELeHuiToast.show(getActivity(), "保存成功");
            } else if (msg.what == 201) {
                ELeHuiToast.show(getActivity(), "保存失败");
            }

        }
    };
    /**
     * Written by the background download started in ErWeiCodePerson; holds the prefixed file name
     * used to build Common.SharedImgPath.
     */
    String filenameLast = "";

    /**
     * 获取二维码信息
     *
     * @param orgid 组织ID
     */
    private void ErWeiCodePerson(String orgid) {

        // `progress` comes from the base fragment and is shown only if it is not already visible.
        if (!progress.isShowing()) {
            progress.show();//加载框的显示或消失操作
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", orgid);
        ELeHuiHttpClient.post("/mobile/invite/QRcodeInvite", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int stat, String json) {
                if (progress.isShowing()) {
                    progress.dismiss();//加载框的显示或消失操作
                }

                // The response is parsed as LoginBeen and its responseObject is taken as the image
                // URL. If the parse returns null, the dialog closes and nothing else happens.
                LoginBeen session = JSON.parseObject(json, LoginBeen.class);
                if (session != null) {
                    if (session.isSuccess()) {
                        path = session.getResponseObject();
                        if (!TextUtils.isEmpty(path)) {
                            new Thread() {
                                @Override
                                public void run() {
                                    // Publishes the URL through Common before the download, so it
                                    // is set even if the download fails.
                                    Common.SharedImgUrl = path;
                                    String filename = path.substring(path.lastIndexOf("/"), path.length());
                                    // Same extension rule as in save, e.g. "/qr.jpg" gives ".jpg"
                                    // and a segment with no dot gives "". The extension is then
                                    // prefixed with Common.TextCode2 to form the file name.
                                    filenameLast = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."), filename.length());
                                    filenameLast = Common.TextCode2 + filenameLast;
                                    System.err.println("=====================filenameLast:=" + filenameLast);
                                    //启动一条子线程，去下载图片信息
                                    DownLoadFile dlf = new DownLoadFile();
                                    boolean boo = dlf.downloadfile(path, filenameLast, path1, getActivity());
                                    if (boo) {
                                        String pathFile1 = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                                        String ff = Environment.getExternalStorageDirectory() + Config.FILEPATH + pathFile1 + "/" + filenameLast;
                                        String ff1 = "file://" + ff;
                                        System.err.println("=============ff1==" + ff1);
                                        Common.SharedImgPath = ff;
                                        // Sent only when the download succeeds; the handler has no
                                        // branch for 99999 beyond dismissing the dialog.
                                        handler.sendEmptyMessage(99999);
                                    }
                                }
                            }.start();
                            // The fragment may have detached before the response arrived, so the
                            // image is loaded only while an activity is attached.
                            if (getActivity() != null) {
                                Glide.with(getActivity())
                                        .load(path)
                                        .centerCrop()
                                        .placeholder(R.drawable.empty_photo)
                                        .crossFade()
                                        .into(iv_image);
                            }
                        }
                    } else {
                        // A response with success false shows the server's error message, and no
                        // path is stored.
                        ELeHuiToast.show(context, session.getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String txt) {
                if (progress.isShowing()) {
                    progress.dismiss();//加载框的显示或消失操作
                }
                // On network failure the dialog closes and the failure text is shown; path stays
                // unset, so save remains inert.
                ELeHuiToast.show(context, txt);
            }
        });

    }
}
