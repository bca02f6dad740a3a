/*
 * Lets the user create an organization or, when a bean arrives in the "orgMsg" intent extra, edit
 * that one, then posts the form to the saveOrUpdateOrganization endpoint. onCreate fixes two
 * shared paths, a per-session PNG and a temp.png image URI, before initView fills the form. Type
 * and industry are chosen from pop-up lists built from the application's cached lists. The logo
 * row slides up a bottom sheet that leads to the gallery or the camera, then to a square crop, and
 * the cropped bitmap is saved to the session PNG. Saving checks the form, picks the upload with or
 * without that file, and a Handler reads the server reply and closes the screen on success.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;
import com.elvonex.android.elehui.addresslist.been.ELeHuiOrganizationMsgBean;
import com.elvonex.android.elehui.bean.login.IndustryTypeBean;
import com.elvonex.android.elehui.bean.login.OrganizationTypeBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.GoToSDCard;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.internet.util.UploadImage;
import com.elvonex.android.elehui.login.SplashActivity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;
import com.elvonex.android.elehui.util.ELeHuiImageUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements OnClickListener itself, so one switch on view id in onClick handles every button and
 * row registered in initView.
 */
public class ELeHuiOrganizationCreateActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    /**
     * Set true when a hide animation starts and cleared 100 ms after the backdrop fade ends, so
     * repeated taps on the sheet's buttons or backdrop during the 250 ms slide-out are ignored.
     */
    private boolean isGoning = false;
    private TextView text_title;
    private View mView;
    private Context mContext;
    private Button button_backward;
    private Button button_forward;
    private RelativeLayout organizationAddress;
    private EditText organizationA;
    private RelativeLayout organizationIndustry;
    private TextView organizationI;
    private RelativeLayout organizationType;
    private TextView organizationT;
    private EditText organizationMsg;
    private ELeHuiEditText organizationName;
    private Button exitOrganization;
    private Button invitationMore;
    private RelativeLayout bottomLayout;
    private Button cancelBtn;
    private View viewTr;
    /**
     * Organization being edited, read from the "orgMsg" extra; non-null switches to edit mode:
     * edit title, disabled name field, prefilled fields, and uploads send organizationId instead
     * of name.
     */
    private ELeHuiOrganizationMsgBean model;
    private List<ELeHuiAddressListDepartMentBeen> listBeen;
    private ScheduleSelWindow menuWindow;
    private RelativeLayout organizationLogo;
    private ImageView addImg;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; both a
     * gallery pick and a camera capture lead on to a CUT_PICTURE crop.
     */
    private final int CHOOSE_PICTURE = 1;                   //选择照片
    private final int CUT_PICTURE = 2;                      //裁剪
    private final int CAMERA_PICTURE = 3;                   //拍摄
    /**
     * Cropped logo; stays null until a CUT_PICTURE result arrives, and saveOrganization uses that
     * null check to choose between the two upload methods.
     */
    private Bitmap bitmap;
    /**
     * Per-session PNG path built in onCreate; saveBitmap writes the cropped logo here and
     * hasImgUpLoade attaches this file as the photo part.
     */
    private String IMAGE_FILE_LOCATION = "";
    private File tempFile;
    /**
     * Shared temp.png URI used as the camera's output and as the crop's output, so each step of
     * the logo flow reads and overwrites the same file.
     */
    private Uri imageUri;
    RequestParams params;
    /**
     * Snapshot of the form values taken by saveOrganization and read by both upload methods.
     */
    private String organizationNameE, organizationST, organizationSS, organizationSA, organizationEM;
    UploadImage upLoadImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mView = View.inflate(mContext, R.layout.elehui_oragnization_create, null);
        setContentView(mView);

        // The session id is trimmed, so for example an id of " ab12 " gives a path ending in
        // DBFILEFILEURL + "/ab12.png"; each login session gets its own logo file.
        IMAGE_FILE_LOCATION = GoToSDCard.getsdCURL()
                + Config.DBFILEFILEURL + "/" + ELeHuiApplication.getApplication().getLoginBeen().getSessionId().trim() + ".png";
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
        // When external storage is not mounted, the siblings of the external storage directory are
        // scanned and the last one that is both readable and writable wins; if none qualifies,
        // imageUri stays null.
        if (!sdCardExist) {
            File filelist = Environment.getExternalStorageDirectory().getParentFile();
            File[] filearr = filelist.listFiles();
            File file = null;
            for (int i = 0; filearr != null && i < filearr.length; i++) {
                if (filearr[i].canRead() && filearr[i].canWrite()) {
                    file = filearr[i];
                }
            }
            if (file != null) {
                String str = "file://" + file.toString() + "/temp.png";
                imageUri = Uri.parse(str);
                //系统路径
            }
        } else {
            String str = "file://" + Environment.getExternalStorageDirectory() + "/temp.png";
            imageUri = Uri.parse(str);
            //SD卡路径
        }
        // initData must run before initView, since initView branches on model to choose create or
        // edit mode.
        initData();
        initView();
    }

    private void initData() {
        // An absent extra gives null here, which puts the screen in create mode.
        model = (ELeHuiOrganizationMsgBean) this.getIntent().getSerializableExtra("orgMsg");
    }

    private void initView() {

        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);

        organizationName = (ELeHuiEditText) findViewById(R.id.organizationName);
        organizationMsg = (EditText) findViewById(R.id.organizationMsg);
        organizationT = (TextView) findViewById(R.id.organizationT);
        organizationI = (TextView) findViewById(R.id.organizationI);
        organizationA = (EditText) findViewById(R.id.organizationA);
        organizationLogo = (RelativeLayout) findViewById(R.id.organizationLogo);
        organizationType = (RelativeLayout) findViewById(R.id.organizationType);
        organizationIndustry = (RelativeLayout) findViewById(R.id.organizationIndustry);
        organizationAddress = (RelativeLayout) findViewById(R.id.organizationAddress);
        addImg = (ImageView) findViewById(R.id.addImg);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        invitationMore = (Button) findViewById(R.id.invitationMore);
        exitOrganization = (Button) findViewById(R.id.exitOrganization);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        viewTr = findViewById(R.id.viewTr);

        text_title.setText("创建组织");

        // Edit mode: fields are filled from model and the name field is disabled, so the name
        // can't be changed here.
        if (model != null) {
            organizationName.setETEnable(false);
            text_title.setText("编辑组织");
            organizationName.setText(model.getName());
            organizationName.setETEnable(false);
            // The logo is loaded only when the bean has a URL; otherwise the layout's default
            // image stays.
            if (!TextUtils.isEmpty(model.getCentralGraph())) {
                Glide.with(mContext)
                        .load(model.getCentralGraph())
                        .placeholder(R.drawable.elehui_jigou)
                        .crossFade()
                        .into(addImg);
            }
            // Turns the stored type id into its display name by a linear search of the
            // application's cached type list; if no id matches, the raw id is shown, and this text
            // is what is later sent as type.
            int len = ELeHuiApplication.getApplication().getOrganizationType().size();
            String str = model.getTypeId();
            for (int i = 0; i < len; i++) {
                if (ELeHuiApplication.getApplication().getOrganizationType().get(i).getId().equals(model.getTypeId())) {
                    str = ELeHuiApplication.getApplication().getOrganizationType().get(i).getName();
                    break;
                }
            }
            organizationT.setText(str);

            // Same id-to-name lookup for industry, with the raw id as the fallback.
            len = ELeHuiApplication.getApplication().getIndustryType().size();
            str = model.getIndustryId();
            for (int i = 0; i < len; i++) {
                if (ELeHuiApplication.getApplication().getIndustryType().get(i).getId().equals(model.getIndustryId())) {
                    str = ELeHuiApplication.getApplication().getIndustryType().get(i).getName();
                    break;
                }
            }
            organizationI.setText(str);
            organizationA.setText(model.getAddress());
            organizationMsg.setText(model.getDescription());
        }

        button_forward.setText("保存");

        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);
        // Every clickable view goes to onClick; in the sheet, invitationMore opens the gallery and
        // exitOrganization opens the camera (see setGoneAnimation).
        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        organizationType.setOnClickListener(this);
        organizationIndustry.setOnClickListener(this);
        invitationMore.setOnClickListener(this);
        exitOrganization.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        viewTr.setOnClickListener(this);
        organizationLogo.setOnClickListener(this);
    }

    /**
     * Reads all five fields, then checks in order name, type and industry, showing a toast for the
     * first empty one (whitespace-only counts as empty); address and description are optional.
     * Only when all three pass does it send, attaching the logo file if a crop has produced a
     * bitmap.
     */
    private void saveOrganization() {
        organizationNameE = organizationName.getEditTextText();
        organizationST = organizationT.getText().toString();
        organizationSS = organizationI.getText().toString();
        organizationSA = organizationA.getText().toString();
        organizationEM = organizationMsg.getText().toString();
        if (TextUtils.isEmpty(organizationNameE.trim())) {
            ELeHuiToast.show(mContext, "请输入组织名称");
        } else if (TextUtils.isEmpty(organizationST.trim())) {
            ELeHuiToast.show(mContext, "请选择组织类型");
        } else if (TextUtils.isEmpty(organizationSS.trim())) {
            ELeHuiToast.show(mContext, "请选择所属行业");
        } else if (bitmap == null) {
            noImgUpLoade();
        } else {
            hasImgUpLoade();
        }
    }

    /**
     * Posts the form as multipart with the session PNG as photo. In edit mode organizationId
     * identifies the record and name is not sent; in create mode name is sent instead. type and
     * industry carry the display names shown on screen, not ids.
     */
    private void hasImgUpLoade() {
        AjaxParams params = new AjaxParams();
        params.put("sessionId", mApplication.getSessionID());
        if (model != null) {
            params.put("organizationId", model.getId());
        } else {
            params.put("name", organizationNameE);
        }
        params.put("type", organizationST);
        params.put("industry", organizationSS);
        params.put("place", organizationSA);
        params.put("logo", "");
        params.put("describe", organizationEM);
        try {
            params.put("photo", new File(IMAGE_FILE_LOCATION));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(ELeHuiConstant.HOST_URL + "/mobile/Organization/saveOrUpdateOrganization", params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                // The raw response is wrapped in a Bundle under "response" and sent to handler,
                // which does the parsing and decides whether to close the screen.
                Message msg = new Message();
                Bundle dataM = new Bundle();
                dataM.putString("response", t.toString());
                msg.setData(dataM);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure only the library's message is toasted; the screen stays open and the
                // form keeps its values.
                ELeHuiToast.show(mContext, strMsg);
            }
        });

    }

    /**
     * Same request as hasImgUpLoade except photo is an empty string; used when no logo was cropped
     * while this screen was open.
     */
    private void noImgUpLoade() {
        AjaxParams params = new AjaxParams();
        params.put("sessionId", mApplication.getSessionID());
        if (model != null) {
            params.put("organizationId", model.getId());
        } else {
            params.put("name", organizationNameE);
        }
        params.put("type", organizationST);
        params.put("industry", organizationSS);
        params.put("place", organizationSA);
        params.put("logo", "");
        params.put("describe", organizationEM);
        params.put("photo", "");

        FinalHttp finalHttp = new FinalHttp();
        finalHttp.post(ELeHuiConstant.HOST_URL + "/mobile/Organization/saveOrUpdateOrganization", params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onSuccess(Object t) {
                Message msg = new Message();
                Bundle dataM = new Bundle();
                dataM.putString("response", t.toString());
                msg.setData(dataM);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                ELeHuiToast.show(mContext, strMsg);
            }
        });
    }


    /**
     * Built on the activity's thread, so handleMessage runs there and may toast and finish. It
     * parses the reply into ResponseEntity; on success it shows the server message, calls
     * SplashActivity.login when ELeHuiAddressListFragment1.mContext is null, and finishes;
     * otherwise it shows the error message and leaves the form open for another try.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ResponseEntity result = JSON.parseObject(msg.getData().getString("response"), ResponseEntity.class);
            System.err.println("==========================" + result.toString());
            if (result.isSuccess()) {
                ELeHuiToast.show(ELeHuiOrganizationCreateActivity.this.mContext, result.getMessage());
                if (ELeHuiAddressListFragment1.mContext == null) {
                 SplashActivity.login(ELeHuiOrganizationCreateActivity.this.mContext);
                }
                finish();
            } else {
                ELeHuiToast.show(ELeHuiOrganizationCreateActivity.this.mContext, result.getErrorMessage());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Type and industry rows open pickers; the logo row hides the keyboard and slides the
        // sheet in. The three sheet actions share the isGoning guard and pass 1 (gallery), 2
        // (camera) or 0 (just close) to setGoneAnimation, with the backdrop viewTr acting like
        // cancel.
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.button_forward:
                saveOrganization();
                break;
            case R.id.organizationType:
                showOrganizationPop();
                break;
            case R.id.organizationIndustry:
                showOrganizationServicePop();
                break;
            case R.id.organizationLogo:
                ELeHuiUtils.hideKey(mContext, mView);
                setVisiAnimation();
                break;
            case R.id.invitationMore:
                if (!isGoning) {
                    isGoning = true;
                    setGoneAnimation(1);
                }
                break;
            case R.id.exitOrganization:
                if (!isGoning) {
                    isGoning = true;
                    setGoneAnimation(2);
                }
                break;
            case R.id.cancelBtn:
                if (!isGoning) {
                    isGoning = true;
                    setGoneAnimation(0);
                }
                break;
            case R.id.viewTr:
                if (!isGoning) {
                    isGoning = true;
                    setGoneAnimation(0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds data from the application's organization types on every open, so the index the
     * window returns maps to the same list order; the current text preselects the matching entry.
     */
    private void showOrganizationPop() {
        menuWindow = new ScheduleSelWindow(mContext, mView);
        int len = ELeHuiApplication.getApplication().getOrganizationType().size();
        data = new String[len];
        for (int i = 0; i < len; i++) {
            data[i] = ELeHuiApplication.getApplication().getOrganizationType().get(i).getName();
        }
        menuWindow.initschedule(data);
        menuWindow.setDefultSelect(organizationT.getText().toString());
        menuWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {
            @Override
            public void onRightClickListener(int select) {
                organizationT.setText(data[select]);
            }
        });
    }

    /**
     * Starting labels only; showOrganizationPop replaces this array before it is shown.
     */
    String[] data = {"公司", "集团", "工作室", "团队", "舞房", "企业"};

    /**
     * Same picker flow as showOrganizationPop, over the application's industry list and the
     * industry text.
     */
    private void showOrganizationServicePop() {
        menuWindow = new ScheduleSelWindow(mContext, mView);
        int len = ELeHuiApplication.getApplication().getIndustryType().size();
        dataService = new String[len];
        for (int i = 0; i < len; i++) {
            dataService[i] = ELeHuiApplication.getApplication().getIndustryType().get(i).getName();
        }
        menuWindow.initschedule(dataService);
        menuWindow.setDefultSelect(organizationI.getText().toString());
        menuWindow.showAtLocation(mView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        menuWindow.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {
            @Override
            public void onRightClickListener(int select) {
                organizationI.setText(dataService[select]);
            }
        });
    }

    /**
     * Starting labels only; showOrganizationServicePop replaces this array before it is shown.
     */
    String[] dataService = {"IT服务类", "硬件提供商", "餐饮服务", "广告设计", "创意提供", "旅游服务"};


    /**
     * Fades the backdrop out and slides the sheet down over 250 ms; only when the slide ends does
     * it start the chosen activity and hide the sheet, so the sheet is off screen before another
     * activity appears.
     */
    private void setGoneAnimation(final int clickBtn) {
        setDesalinationAnimation(false);
        // The distance is the full screen height, so the sheet ends below the visible area
        // whatever its own height.
        Animation an = new TranslateAnimation(0, 0, 0, ELeHuiApplication.getApplication().getScreenHeigh());
        an.setDuration(250);
        an.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (clickBtn == 1) {
                    //从相册中选取
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(pickIntent, CHOOSE_PICTURE);
                } else if (clickBtn == 2) {
                    Intent intent = new Intent();
                    intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
                    intent.putExtra("noFaceDetection", true); // no face detection
                    intent.putExtra("return-data", false);
                    // The camera writes its full-size shot to imageUri instead of returning data,
                    // and the CAMERA_PICTURE branch then reads it from that path.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // Targets the first system camera that has a launcher entry, if any, so the
                    // capture is not routed to a chooser of third-party apps.
                    String cameraPackage = getSystemCameraPageName();
                    if (!TextUtils.isEmpty(cameraPackage)) {
                        intent.setPackage(cameraPackage);
                    }
                    startActivityForResult(intent, CAMERA_PICTURE);
                }
                // The translate doesn't keep its end position, so GONE is what keeps the sheet
                // hidden; for clickBtn 0 this and the fade are the only effects.
                bottomLayout.setVisibility(View.GONE);
            }
        });
        bottomLayout.startAnimation(an);
    }

    /**
     * Fades viewTr in or out over 250 ms and sets its visibility when the fade ends, since an
     * AlphaAnimation alone doesn't change visibility. isGoning is cleared 100 ms later, which ends
     * the tap guard after both show and hide.
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        Animation alphaAnim = null;
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        } else {
            alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        }
        alphaAnim.setDuration(250);
        viewTr.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVisi) {
                    viewTr.setVisibility(View.VISIBLE);
                } else {
                    viewTr.setVisibility(View.GONE);
                }
                Handler hl = new Handler();
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        isGoning = false;
                    }
                };
                hl.postDelayed(run, 100);
            }
        });
    }

    /**
     * Slides the sheet up from one screen height below into place and makes it visible at once so
     * the animation is drawn, while the backdrop fades in.
     */
    private void setVisiAnimation() {
        Animation anim = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        anim.setDuration(250);
        bottomLayout.startAnimation(anim);
        bottomLayout.setVisibility(View.VISIBLE);
        setDesalinationAnimation(true);
    }

    // 查询手机内所有应用，获取系统相机页面的包名
    private String getSystemCameraPageName() {
        // Returns the package of the first ACTION_IMAGE_CAPTURE resolver whose app has FLAG_SYSTEM
        // and a launcher intent; a package that can't be looked up is skipped, and an empty string
        // means none qualified.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager mPackageManager = getPackageManager();
        List<ResolveInfo> mListCam = mPackageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : mListCam) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = mPackageManager.getApplicationInfo(
                        res.activityInfo.packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (applicationInfo != null) {
                // Bitwise test of the system flag: flags with FLAG_SYSTEM set give a non-zero
                // result even when other bits are set too.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    Intent launchIntentForPackage = mPackageManager
                            .getLaunchIntentForPackage(res.activityInfo.packageName);
                    if (launchIntentForPackage != null) {
                        return res.activityInfo.packageName;
                    }
                }
            }
        }
        return "";
    }


    /**
     * Starts the crop activity on imgPath with a 1:1 box and 100 by 100 output, writing the PNG to
     * imgPathOutPut; the result comes back as CUT_PICTURE. The camera path passes the same URI for
     * both, so the crop overwrites the capture.
     */
    private void cutImage(Uri imgPath, Uri imgPathOutPut) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(imgPath, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);// 输出图片大小
        intent.putExtra("outputY", 100);

        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgPathOutPut);
        startActivityForResult(intent, CUT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result is ignored, leaving bitmap and the preview as they were.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CHOOSE_PICTURE:
                // A gallery pick returns the picked image's URI, which is cropped into imageUri,
                // so the gallery original is not the crop target.
                if (data != null) {
                    Uri uri = data.getData();
                    cutImage(uri, imageUri);
                } else {
                    ELeHuiToast.show(mContext, "选取失败，请换个姿势上传");
                }
                break;
            case CAMERA_PICTURE:
                try {
                    // Reads the capture's EXIF rotation; for example at 90 the image is decoded,
                    // rotated by 90 and saved back over the same file, so the crop sees it
                    // upright. At 0 the rewrite is skipped, and any exception still goes on to
                    // crop the unrotated file.
                    int degree = ELeHuiImageUtils.readPictureDegree(imageUri.getPath());
                    if (degree != 0) {
                        Bitmap bitmap = ELeHuiImageUtils.getimage(imageUri.getPath(), false);
                        bitmap = ELeHuiImageUtils.rotaingImageView(degree, bitmap);
                        ELeHuiImageUtils.saveImage(bitmap, imageUri.getPath(), 1);
                    }
                    cutImage(imageUri, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    cutImage(imageUri, imageUri);
                }
                break;
            case CUT_PICTURE:
                // Decodes the crop output at imageUri (null if it can't be opened or decoded) into
                // bitmap, which makes saveOrganization take the upload with a photo when non-null.
                bitmap = decodeUriAsBitmap(imageUri);
                //修改头像操作
                saveBitmap(IMAGE_FILE_LOCATION, bitmap);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the URI through the content resolver, so both file and content URIs work, decodes the
     * stream and closes it in finally; returns null when the URI can't be opened, and decodeStream
     * also gives null for data it can't decode.
     */
    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Makes sure the session directory exists, writes mBitmap as PNG to fileName, then hands
     * imageUri's string and IMAGE_FILE_LOCATION to copyFile. Any exception is only logged, and
     * finally refreshes the preview from whatever is at fileName, so a failed write shows the
     * earlier file or clears the image.
     */
    public void saveBitmap(String fileName, Bitmap mBitmap) {
        FileOutputStream outStream1 = null;
        File file = new File(fileName);
        try {
            ELeHuiFileUtils.getFileUtils().creatSDDirAbs(GoToSDCard.getsdCURL()
                    + Config.DBFILEFILEURL);
            // createNewFile leaves an existing file in place; the FileOutputStream then truncates
            // it.
            file.createNewFile();
            outStream1 = new FileOutputStream(file);
            // PNG is lossless and ignores the quality argument; 100 is passed only because
            // compress requires one.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream1);
            outStream1.flush();
            ELeHuiFileUtils.getFileUtils().copyFile(imageUri.toString(), IMAGE_FILE_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream1 != null) {
                    outStream1.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            addImg.setImageBitmap(BitmapFactory.decodeFile(fileName));
        }
    }
}
