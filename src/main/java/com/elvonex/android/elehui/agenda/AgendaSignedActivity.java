/*
 * Shows a schedule's sign-in QR code, the viewer's sign-in state, and actions to export, share or
 * sign in by long-pressing the code. onCreate reads the scheduleId extra and fires two requests:
 * one returns the QR image URL, kept in path, shown with Glide and downloaded on a background
 * thread; the other returns a bean whose signState sets the two status texts. The long-press
 * rebuilds the saved file's location from Common.getSharedImgPath() and filenameLast, both set by
 * that download thread, so it finds the image only after the thread has run. All requests share
 * the base class's progress dialog.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.dao.chat.DownLoadFile;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.share.ELeHuiShareModel;
import com.elvonex.android.elehui.share.ELeHuiSharePopupWindow;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.erweima.ScanningImageTools;
import com.elvonex.android.elehui.view.DelayDialog;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Both request callbacks and the share popup write into views bound in FindById, so FindById must
 * run before any request is sent.
 */
public class AgendaSignedActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView title_statistics;
    private ImageView iv_erweicode;
    private Button btimport;
    private Button btshare;
    private TextView tv_sign;
    private TextView tv_join;
    private RelativeLayout layout;
    private ELeHuiSharePopupWindow share;
    private Context mContext;
    private DelayDialog ddialog;
    private String theme;
    /**
     * QR image URL from QRcodeInviteSign; stays null until that call succeeds, and the export
     * button sends whatever it holds as barcodePath.
     */
    private String path;
    private String filename;
    private RelativeLayout title;
    /**
     * Default download directory, the camera folder on external storage; savePictureToPhone falls
     * back elsewhere only when it cannot be created.
     */
    private String pathFile;
    private String scheduleId;
    /**
     * Written on the download thread and read by the long-press listener on the UI thread; until
     * the thread sets it, the built path ends in "null" and the file check fails.
     */
    String filenameLast;
    SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_signed_erweicode_layout);
        this.mContext = this;
        sp = getSharedPreferences("ELeHui", Context.MODE_PRIVATE);
        pathFile = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
        FindById();
        // scheduleId must be read before the two requests below, since each puts it into its
        // parameters.
        scheduleId = getIntent().getStringExtra("scheduleId");
        qrcodeinvitesign();
        // Flag "1" asks for this user's single sign-in record rather than a list.
        participantssignlist("1");
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--"+SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void changeSkin(){
        changeSkin(title,"title.png");
    }

    private void FindById() {
        layout = (RelativeLayout) findViewById(R.id.layout);
        title = (RelativeLayout) findViewById(R.id.add_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        title_statistics = (TextView) findViewById(R.id.title_statistics);
        iv_erweicode = (ImageView) findViewById(R.id.iv_erweicode);
        btimport = (Button) findViewById(R.id.btimport);
        btshare = (Button) findViewById(R.id.share);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        tv_join = (TextView) findViewById(R.id.tv_join);

        title_statistics.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        btimport.setOnClickListener(this);
        btshare.setOnClickListener(this);
        // Returning false reports the long click as not consumed.
        iv_erweicode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Matches the directory and name savePictureToPhone passed to downloadfileZ, so
                // this is where the downloaded QR image lands.
                String photo_path = Common.getSharedImgPath() + File.separator + filenameLast;
                System.err.println("==========photo_path:===" + photo_path);
                erWeiMa(photo_path);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.share:
                // A new popup is built on each tap. Each callback posts a Message with arg1 1, 2
                // or 3 for complete, error or cancel and the action code in arg2; the handler
                // reads only what, left at 0 here, so each message only dismisses the progress
                // dialog.
                share = new ELeHuiSharePopupWindow(mContext, handler);
                share.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onError(Platform arg0, int arg1, Throwable arg2) {
                        Log.i("inforMation", "onError:  出错");
                        android.os.Message message = new android.os.Message();
                        message.arg1 = 2;
                        message.arg2 = arg1;
                        message.obj = arg2;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                        Log.i("inforMation", "onComplete:  成功");
                        android.os.Message message = new android.os.Message();
                        message.arg1 = 1;
                        message.arg2 = arg1;
                        message.obj = arg0;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onCancel(Platform arg0, int arg1) {
                        Log.i("inforMation", "onCancel:  取消");
                        android.os.Message message = new android.os.Message();
                        message.arg1 = 3;
                        message.arg2 = arg1;
                        message.obj = arg0;
                        handler.sendMessage(message);
                    }
                });
                // An empty share model and an empty string are passed, so the content comes from
                // the popup's defaults.
                ELeHuiShareModel model = new ELeHuiShareModel();
                share.initShareParams(model, "");
                share.showShareWindow();
                share.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.title_statistics:
                Intent it = new Intent();
                it.setClass(mContext, AgendaSignedCountActivity.class);
                it.putExtra("scheduleId", scheduleId);
                startActivity(it);
                break;
            case R.id.btimport:
                // Sends the URL currently held in path, null if the QR request has not succeeded.
                EXPORTQRCODE(path);
                break;
        }
    }

    /**
     * Every outcome first dismisses the progress dialog, then toasts: a null result gives the
     * network hint, success the server's message, anything else its error message.
     */
    private void EXPORTQRCODE(String barcodePath) {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        params.put("barcodePath", barcodePath);
        ELeHuiHttpClient.post("/mobile/ActivityParticipants/ExportQRcode", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    ELeHuiToast.show(mContext, result.getMessage());
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                ELeHuiToast.show(mContext, reason);
            }
        });
    }

    /**
     * Only a non-empty URL on success triggers display and download. On error or failure
     * setInItView() still runs, loading the unchanged path. A null result, or success with an
     * empty path, does not dismiss the progress dialog here and leaves it to the other request's
     * callbacks.
     */
    private void qrcodeinvitesign() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/ActivityParticipants/QRcodeInviteSign", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    path = result.getResponseObject();
                    if (!TextUtils.isEmpty(path)) {
                        // Published through the static Common.SharedImgUrl for other screens to
                        // read.
                        Common.SharedImgUrl = path;
                        setInItView();
                        savePictureToPhone(path);
                    }
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    setInItView();
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                setInItView();
            }
        });
    }

    /**
     * Runs on a new thread because directory creation and the download are blocking I/O. The
     * target directory is pathFile when it exists or can be created; if creation fails and storage
     * is not mounted, an elvonex/Camera folder under a writable sibling of the storage directory
     * is used. If creation fails while storage is mounted, or no sibling qualifies, the shared
     * image path keeps its earlier value.
     */
    private void savePictureToPhone(final String path) {
        new Thread() {
            @Override
            public void run() {
                // The name keeps its leading slash: "x/y/a.png" gives "/a.png". The next line
                // keeps ".png", or nothing when the name has no ".", and Common.TextCode1 is put
                // in front of it. A path with no "/" makes substring throw on this thread.
                filename = path.substring(path.lastIndexOf("/"), path.length());
                 filenameLast = filename.lastIndexOf(".") < 0 ? "" : filename.substring(filename.lastIndexOf("."), filename.length());
                filenameLast = Common.TextCode1 + filenameLast;
                File file = new File(pathFile);
                if (!file.exists()) {
                    boolean ifExist = file.mkdirs();
                    if (!ifExist) {
                        String stage = Environment.getExternalStorageState();
                        // "mounted" is the value of Environment.MEDIA_MOUNTED.
                        if (!"mounted".equals(stage)) {
                            // Fall back to the last readable and writable sibling of the external storage directory
                            File file2 = Environment.getExternalStorageDirectory().getParentFile();
                            File filea[] = file2.listFiles();
                            File sdCardFile = null;
                            // listFiles gives null where the parent may not be listed.
                            for (int i = 0; filea != null && i < filea.length; i++) {
                                // The loop does not break, so the last readable and writable entry
                                // wins, not the first.
                                if (filea[i].canRead() && filea[i].canWrite()) {
                                    sdCardFile = filea[i];
                                }
                            }
                            if (sdCardFile != null) {
                                // The shared path is set before mkdirs, so it points at this
                                // folder even if creating it fails.
                                Common.setSharedImgPath(sdCardFile.toString() + File.separator + "elvonex" + File.separator + "Camera");
                                File f = new File(sdCardFile.toString() + File.separator + "elvonex" + File.separator + "Camera");
                                if (!f.exists()) {
                                    f.mkdirs();
                                }
                            }
                        }
                    } else {
                        Common.setSharedImgPath(pathFile);
                    }
                } else {
                    Common.setSharedImgPath(pathFile);
                }
                DownLoadFile dlf = new DownLoadFile();
                // The directory is read back from Common, so it reflects whichever branch above
                // set it.
                dlf.downloadfileZ(path, filenameLast, Common.getSharedImgPath(), mContext);
            }
        }.start();
    }

    /**
     * Shared by both outcomes of the QR request so the progress dialog is closed however it ends;
     * the placeholder shows while the image loads.
     */
    private void setInItView() {
        if (progress.isShowing()) {
            progress.dismiss();
        }
        Glide.with(mContext).load(path).centerCrop().placeholder(R.drawable.empty_photo).crossFade().into(iv_erweicode);
    }


    /**
     * A file that is missing, such as before the download finishes, is reported the same way as an
     * image with no readable code.
     */
    private void erWeiMa(String photo_path) {
        File file = new File(photo_path);
        if (!file.exists()) {
            ELeHuiToast.show(mContext, "未识别到二维码");
            return;
        } else {
            ScanningImageTools.scanningImage(photo_path, new ScanningImageTools.IZCodeCallBack() {
                @Override
                public void ZCodeCallBackUi(final Result result) {
                    if (result == null) {
                        // Looper.prepare throws if the calling thread already has a Looper, so
                        // this callback expects a thread without one; it lets the toast and dialog
                        // be created there, and Looper.loop then keeps that thread processing
                        // their messages.
                        Looper.prepare();
                        ELeHuiToast.show(mContext, "未识别到二维码");
                        Looper.loop();
                    } else {
                        Looper.prepare();
                        ddialog = new DelayDialog(mContext);
                        ddialog.setGoneListView();
                        ddialog.isShowCancelBtn(true);
                        ddialog.setMessageTitle("提示");
                        ddialog.setButtonText("确认", "取消");
                        ddialog.setCenterText("识别成功，确认对该日程签到？");
                        ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
                            @Override
                            public void rightBtnListener(List<String> code) {
                                // The decoded text passes through ScanningImageTools.recode before
                                // it is sent as QRcodeId.
                                final String recode = ScanningImageTools.recode(result.toString());
                                ErWeiMaSign(scheduleId, recode);
                                ddialog.dismiss();
                            }

                            @Override
                            public void rightBtnListener(int code) {

                            }

                            @Override
                            public void cancelBtnListener(List<String> code) {
                                ddialog.dismiss();
                            }
                        });
                        Looper.loop();
                    }
                }
            });
        }
    }


    /**
     * Success opens the sign-in details screen through goSigned; a server error only toasts. A
     * failure whose reason is exactly "你已签到" also opens that screen.
     */
    private void ErWeiMaSign(final String schedule, String QRcodeId) {
        RequestParams params = new RequestParams();
        params.put("scheduleId", schedule);
        params.put("QRcodeId", QRcodeId);
        ELeHuiHttpClient.post("/mobile/ActivityParticipants/participantsSign", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                System.err.println("===============result 二维码：===" + (result == null ? null : result.getMessage()));
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    System.err.println("===============result 二维码：===" + result.getMessage());
                    goSigned(schedule, "1");

                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    System.err.println("===============result 二维码：===" + result.getMessage());
                }

            }

            @Override
            public void onFail(String reason) {
                System.err.println("===============result 二维码：onFail===");
                ELeHuiToast.show(mContext, reason);

                // Sends the same three extras as goSigned(schedule, "1") and closes this screen
                // the same way.
                if (reason.equals("你已签到")) {
                    Intent it = new Intent(mContext, AgendaSignedInfoActivity.class);
                    it.putExtra("scheduleId", schedule);
                    it.putExtra("SUCCESS", "1");
                    it.putExtra("isOrg", "1");
                    startActivity(it);
                    AgendaSignedActivity.this.finish();
                }
            }
        });
    }

    /**
     * With flag "1" the request adds isList=1 and parses one bean into the status texts; any other
     * flag parses a list of beans and leaves the views and progress dialog untouched. Errors and
     * failures pass null so the texts still change.
     */
    private void participantssignlist(final String flag) {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        if ("1".equals(flag)) {
            params.put("isList", "1");
        }
        ELeHuiHttpClient.post("/mobile/ActivityParticipants/participantsSignList", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else if (result.isSuccess()) {
                    if ("1".equals(flag)) {
                        // fastjson maps the response string onto ELeHuiSignedBean by property
                        // name.
                        ELeHuiSignedBean model = JSON.parseObject(result.getResponseObject(), ELeHuiSignedBean.class);
                        setInItView(model);
                    } else {
                        List<ELeHuiSignedBean> list = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiSignedBean>>() {
                        });
                    }
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    setInItView(null);
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                setInItView(null);
            }
        });
    }

    /**
     * A null bean, which comes from an error or failure, shows "sign-in failed"; signState "1"
     * shows success and the hint about long-pressing the code; any other state shows "not signed
     * yet". Both non-success cases use the same hint string resource.
     */
    private void setInItView(ELeHuiSignedBean bean) {
        if (progress.isShowing()) {
            progress.dismiss();
        }
        if (bean == null) {
            tv_sign.setText("签到失败");
            tv_join.setText(getResources().getString(R.string.text_sign_hint));
        } else if ("1".equals(bean.getSignState())) {
            tv_sign.setText("签到成功");
            tv_join.setText("提示：\n 　　当前二维码可供其他参与人签到，自己可以长按查看详情");
        } else {
            tv_sign.setText("尚未签到");
            tv_join.setText(getResources().getString(R.string.text_sign_hint));
        }
    }

    /**
     * Finishing here means Back from the details screen skips this one; isOrg is always sent as
     * "1".
     */
    private void goSigned(String schedule, String success) {
        Intent it = new Intent(mContext, AgendaSignedInfoActivity.class);
        it.putExtra("scheduleId", schedule);
        it.putExtra("SUCCESS", success);
        it.putExtra("isOrg", "1");
        startActivity(it);
        AgendaSignedActivity.this.finish();
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there; case 200 does nothing beyond the dismissal every message triggers.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progress.dismiss();
            switch (msg.what) {
                case 200:
                    break;
            }
        }
    };

}
