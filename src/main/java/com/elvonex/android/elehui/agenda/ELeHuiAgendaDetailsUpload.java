/*
 * Shows the meeting materials for one schedule and lets the schedule's organizer upload photos or
 * videos and delete entries. onCreate reads the schedule id and organizer flag from the launching
 * intent and the session id from the logged-in user, registers two broadcast receivers and starts
 * the first fetch. Selected media arrives by broadcast as a list of file paths, which
 * MaterialUpload posts on a worker thread; the outcome returns to the main thread through handler
 * messages -11, -12 and -13, and success triggers a fresh fetch. The fetch replaces listData and
 * the adapter, while deletion removes one row of listData by position, so item clicks always index
 * into the list the adapter currently shows.
 */
package com.elvonex.android.elehui.agenda;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.MediaGridViewAdapter;
import com.elvonex.android.elehui.agenda.been.UploadBean;
import com.elvonex.android.elehui.agenda.view.PopWindowUpLoad;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.DelayDialog;
import com.elvonex.android.elehui.view.PullToRefreshBase;
import com.elvonex.android.elehui.view.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * HandlerLeak covers the anonymous Handler subclass held in the handler field.
 */
@SuppressLint({"HandlerLeak", "DefaultLocale"})
public class ELeHuiAgendaDetailsUpload extends ELeHuiBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private RelativeLayout title;
    private TextView title_uploadButton;
    private TextView upload_text1;
    // 加载会议资料
    private PullToRefreshListView lvPull_pic;
    // 图片列表显示
    private ListView lv_pic;
    // Compared with "1" in onCreate and in the empty-list branch of MaterialGet, so the launching
    // intent is expected to carry this extra; "1" shows the upload button and the upload prompt
    // text.
    private String ISORGANIZER;// 是否是日程发起人
    private List<String> list = new ArrayList<String>();// 资料上传
    private List<String> listname = new ArrayList<String>();// 资料名称
    private List<File> listFile = new ArrayList<File>();
    private int num = 0;
    // Replaced as a whole by each successful fetch; onItemClick, onItemLongClick and
    // MaterialDelete all index it by list position, so it must stay the same list the adapter was
    // built with.
    private List<UploadBean> listData = new ArrayList<UploadBean>();
    private String scheduleId;
    // Rebuilt on every successful fetch and notified in place after a delete.
    private MediaGridViewAdapter adapter;
    // 上传图片请求参数
    private String sessionId;
    // Set by MaterialUpload from its numeric type just before it builds the request map.
    private String typeString;// 上传类型
    // 用户二次确认，删除文件。
    private DelayDialog ddialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_agenda_details_upload);
        mContext = this;
        // Read once here and sent with every upload, fetch and delete request.
        sessionId = ELeHuiApplication.getApplication().getLoginBeen().getSessionId();
        scheduleId = getIntent().getStringExtra("scheduleId");
        ISORGANIZER = getIntent().getStringExtra("ISORGANIZER");
        title = (RelativeLayout) findViewById(R.id.add_title);
        title_uploadButton = (TextView) findViewById(R.id.title_uploadButton);
        upload_text1 = (TextView) findViewById(R.id.upload_text1);

        lvPull_pic = (PullToRefreshListView) findViewById(R.id.lvPull_pic);
        // The inner ListView receives the item listeners; the pull wrapper only handles refresh
        // gestures.
        lv_pic = lvPull_pic.getRefreshableView();
        lv_pic.setOnItemClickListener(this);
        lv_pic.setOnItemLongClickListener(this);
        // Only organizers see the upload button, so only they can open the upload popup.
        if (ISORGANIZER.equals("1")) {
            title_uploadButton.setVisibility(View.VISIBLE);
        } else {
            title_uploadButton.setVisibility(View.GONE);
        }
        // 上下拉监听
        lvPull_pic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Labels the pull header with the time of this refresh, formatted in short form
                // with date and time.
                String updateTime = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                lvPull_pic.setLastUpdatedLabel(updateTime);
                // Passing 1 marks a pull refresh, so both fetch callbacks end the refresh
                // animation and scroll back to the top.
                MaterialGet(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        title_uploadButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // 上传视频广播监听
        IntentFilter videoIntentFilter = new IntentFilter("lNc_videoSelectedAction");
        registerAppReceiver(videoBroadcastReceiver, videoIntentFilter);
        // 上传图片广播监听
        IntentFilter imageIntentFilter = new IntentFilter("lNc_imageSelectedAction");
        registerAppReceiver(imageBroadcastReceiver, imageIntentFilter);
        // Passing 0 loads the list without touching the pull-refresh state.
        MaterialGet(0);
        // 换肤
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin(title, "title.png");
        }
    }

    // Both receivers are registered through here so that the version split applies to each of
    // them.
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13, RECEIVER_NOT_EXPORTED limits these two receivers to broadcasts sent
            // inside this app. Older versions have no such flag, so there the sender must hold
            // MEDIA_SELECTED, a signature permission that the manifest gives this app alone.
            this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(receiver, filter, getPackageName() + ".permission.MEDIA_SELECTED", null);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered unconditionally in onCreate, so both are unregistered here
        // before the activity goes away.
        this.unregisterReceiver(imageBroadcastReceiver);
        this.unregisterReceiver(videoBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.title_uploadButton:
                // 图片上传弹框popupWindow
                PopWindowUpLoad morePopWindow = new PopWindowUpLoad(this);
                morePopWindow.showPopupWindow(title);
                break;
            default:
                break;
        }
    }

    /**
     * 上传文件
     *
     * @param type     类型：
     *                 1：照片
     *                 2：视频
     *                 3：语音
     *                 4：闪音(flash)
     *                 5：PDF
     *                 6：word
     *                 7：txt
     *                 8:excel
     *                 9:powerpoint
     * @param filename
     * @param allFilename
     */
    private void MaterialUpload(int type, String filename, List<String> allFilename) {
        if (!progress.isShowing()) {
            progress.show();
        }
        // 照片视频通过type判断
        switch (type) {
            case 1:
                typeString = "material_jpg";
                break;
            case 2:
                typeString = "material_video";
                break;
            case 3:
                typeString = "material_audio";
                break;
            case 4:
                typeString = "material_flash";
                break;
            case 5:
                typeString = "material_pdf";
                break;
            case 6:
                typeString = "material_word";
                break;
            case 7:
                typeString = "material_txt";
                break;
            case 8:
                typeString = "material_xls";
                break;
            case 9:
                typeString = "material_ppt";
                break;
        }

        String url = ELeHuiConstant.HOST_URL + "/mobile/ActivityMaterials/uploadActivityMaterials";

        // Built on the calling thread and captured by the worker thread, which reads it only.
        final Map<String, String> map = new HashMap<String, String>();
        map.put("type", typeString);
        map.put("scheduleId", scheduleId);
        map.put("sessionId", sessionId);

        // The blocking multipart post runs off the main thread, and its result goes back through
        // the handler because toasts and list refreshes must run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String resultStr = ELeHuiHttpClient.postWithFiles(url, map, allFilename);
                // An empty response string counts as a connection failure and becomes message -13.
                if (!resultStr.isEmpty()) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    System.err.println("======================上传文件 接口====返回信息是:+" + resultStr.toString());
                    ResponseEntity resultBean = JSON.parseObject(resultStr.toString(), ResponseEntity.class);
                    // On success the server message travels in the bundle under "messageT" as -11;
                    // on failure the error text travels in msg.obj as -12.
                    if (resultBean.isSuccess()) {
                        Message msg = new Message();
                        msg.what = -11;
                        Bundle bundle = new Bundle();
                        bundle.putString("messageT", resultBean.getMessage());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = -12;
                        msg.obj = resultBean.getErrorMessage();
                        handler.sendMessage(msg);
                    }
                } else {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = -13;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    // 图片列表获取
    private void MaterialGet(final int ty) {
        // ty is 1 for a pull-down refresh and 0 otherwise; it only decides whether the pull header
        // is reset in the callbacks.
        if (!progress.isShowing()) {
            progress.show();
        }
        String url = ELeHuiConstant.HOST_URL + "/mobile/ActivityMaterials/findActivityMaterials";

        FinalHttp fh = new FinalHttp();
        AjaxParams paramsA = new AjaxParams();
        paramsA.put("scheduleId", scheduleId);
        paramsA.put("sessionId", sessionId);
        fh.get(url, paramsA, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // Even a failed pull refresh must end the header animation, or the header stays in
                // its refreshing state.
                if (ty == 1) {
                    lvPull_pic.onPullDownRefreshComplete();
                    lv_pic.scrollTo(0, 0);
                }
            }

            @Override
            public void onSuccess(Object t) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // The envelope's responseObject holds a JSON array that is parsed into the list of
                // UploadBean rows.
                ResponseEntity result = JSON.parseObject(t.toString(), ResponseEntity.class);
                listData = JSON.parseObject(result.getResponseObject(), new TypeReference<List<UploadBean>>() {
                });
                // An empty list hides the list and shows a text instead: organizers get a prompt
                // to upload, everyone else a no-information text.
                if (listData.size() == 0) {
                    lvPull_pic.setVisibility(View.GONE);
                    upload_text1.setVisibility(View.VISIBLE);
                    if (ISORGANIZER.equals("1")) {
                        upload_text1.setText("您还没有资料，快去上传！");
                    } else {
                        upload_text1.setText("暂无相关信息");
                    }

                } else {
                    lvPull_pic.setVisibility(View.VISIBLE);
                    upload_text1.setVisibility(View.GONE);
                }
                // A new adapter over the new listData keeps the adapter and the click handlers
                // reading the same list.
                adapter = new MediaGridViewAdapter(mContext, 0, listData);
                lvPull_pic.setAdapter(adapter);
                lvPull_pic.setDividerHeight(0);
                if (ty == 1) {
                    lvPull_pic.onPullDownRefreshComplete();
                    lv_pic.scrollTo(0, 0);
                }
            }
        });
    }

    // 删除资料
    private void MaterialDelete(String materialsId, final int position) {
        if (!progress.isShowing()) {
            progress.show();
        }
        String url = ELeHuiConstant.HOST_URL + "/mobile/ActivityMaterials/deleteActivityMaterials";

        FinalHttp fh = new FinalHttp();
        AjaxParams paramsA = new AjaxParams();
        paramsA.put("materialsId", materialsId);
        paramsA.put("sessionId", sessionId);
        fh.get(url, paramsA, new AjaxCallBack<Object>() {

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);

                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onSuccess(Object t) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // The server message is shown whether or not the delete succeeded, but the row is
                // removed only on success.
                if (t != null) {
                    ResponseEntity result = JSON.parseObject(t.toString(), ResponseEntity.class);
                    if (result.isSuccess()) {
                        listData.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                    ELeHuiToast.show(mContext, result.getMessage());
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Only "material_jpg" rows open the image viewer and only "material_video" rows open the
        // video player; a tap on any other type does nothing.
        String path = listData.get(position).getPath();
        String type = listData.get(position).getType();
        if (type.equals("material_jpg")) {
            Intent intentImg = new Intent(mContext, ELeHuiAgendaImageActivity.class);
            intentImg.putExtra("imageurl", path);
            intentImg.putExtra("flagnum", 2);
            startActivity(intentImg);
        } else if (type.equals("material_video")) {
            System.err.println("=========================video:" + path);
            Intent intent = new Intent(mContext, VideoViewVitamio.class);
            intent.putExtra("pathVideo", path);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // The right button deletes the material at the captured position and the cancel button
        // only closes the dialog.
        ddialog = new DelayDialog(mContext);
        ddialog.setGoneListView();
        ddialog.isShowCancelBtn(true);
        ddialog.setMessageTitle("提示");
        ddialog.setButtonText("确定", "取消");
        ddialog.setCenterText("确定要删除此文件？");
        ddialog.setOnBtnListener(new DelayDialog.DelayBtnListener() {
            @Override
            public void rightBtnListener(List<String> code) {
                // The id is read from listData at the moment of confirmation, using the position
                // captured at the long press.
                MaterialDelete(listData.get(position).getId(), position);
                ddialog.dismiss();
            }

            // The int overload of the listener is not used by this dialog setup and does nothing.
            @Override
            public void rightBtnListener(int code) {
            }

            @Override
            public void cancelBtnListener(List<String> code) {
                ddialog.dismiss();
            }
        });

        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // row.
        return true;
    }

    // Created during activity construction without a looper argument, so it is bound to the main
    // thread and runs every case there.
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden rather than handleMessage; the super call runs the
            // default handleMessage first, then each message also closes the progress dialog.
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                // After a successful upload, the list is fetched again so the new material
                // appears, unless the user has left the screen: its progress dialog would then
                // have no window.
                case -11:// 上传成功并请求数据
                    Bundle bundle = msg.getData();
                    ELeHuiToast.show(mContext, bundle.getString("messageT"));
                    if (!isFinishing()) {
                        MaterialGet(0);
                    }
                    break;
                // The error text from the server is shown as it is.
                case -12:// 上传失败
                    String getResult1 = (String) msg.obj;
                    ELeHuiToast.show(mContext, getResult1);
                    break;
                // No response at all shows the generic no-network string resource.
                case -13:// 连接出错
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                    break;
            }
        }
    };

    BroadcastReceiver imageBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only code 111 starts an upload; a broadcast without the extra reads 0 and is
            // ignored.
            int resultCode = intent.getIntExtra("code", 0);
            if (resultCode == 111) {
                list.clear();
                listname.clear();
                listFile.clear();
                num = 0;
                // The field is replaced by the broadcast's path list, which may be null or empty,
                // so the check below keeps MaterialUpload from running with no files.
                list = intent.getStringArrayListExtra("list");
                if (list != null && list.size() != 0) {
                    // Photos go as type 1, which MaterialUpload maps to "material_jpg", and all
                    // selected paths are sent in one request.
                    MaterialUpload(1, "", list);
                }
            }
        }
    };
    BroadcastReceiver videoBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("code", 0);
            if (resultCode == 111) {
                String name = "未命名.mp4";
                // This local list shadows the field, so a video selection leaves the image paths
                // held in the field untouched.
                List<String> list = new ArrayList<String>();
                list = intent.getStringArrayListExtra("list");
                if (list != null && list.size() != 0) {
                    // Videos go as type 2, which MaterialUpload maps to "material_video".
                    MaterialUpload(2, name, list);
                }
            }
        }
    };
}
