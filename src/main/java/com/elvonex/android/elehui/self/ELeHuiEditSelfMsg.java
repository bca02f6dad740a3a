/*
 * Shows and edits the signed-in user's profile, starting from an ELeHuiUserBean passed in the
 * launch intent and redrawn by setData whenever a new bean arrives. Each profile row opens a
 * separate editor activity with the bean, and onRestart re-fetches the profile from the server so
 * the screen reflects what was changed. The avatar row slides up a bottom sheet. Choosing gallery
 * or camera starts an external activity once the slide-out ends, and the result is cropped into
 * imageUri. The cropped bitmap is then written to a session-named PNG, uploaded, and the response
 * updates the global login bean before redrawing. The fields userBean, imageUri,
 * IMAGE_FILE_LOCATION and isGoning are shared across these callbacks.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaImageActivity;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.GoToSDCard;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiImageUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;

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
 * The activity is its own click listener for every row and button, so onClick dispatches on view
 * id.
 */
public class ELeHuiEditSelfMsg extends ELeHuiBaseActivity implements OnClickListener {
    private Button exitOrganization, button_backward, cancelBtn, invitationMore;
    private TextView personName, personSex, personPost, personAddress, personQQ, personPhone, personWatch, personHeardTv, text_title;
    private RequestManager rm;
    private ELeHuiUserBean userBean;
    private ImageView personHeard;
    private RelativeLayout personImgRel, personNameRl, personSexRl, personPostRl, personAddressRl, personQQRl, bottomLayout, personPhoneRl, personWatchRl, titleBg;
    private View viewTr;
    private Context mContext;
    /**
     * Guard against double taps on the bottom-sheet buttons; it is set before an exit animation
     * starts and cleared 100 ms after the overlay fade ends.
     */
    private boolean isGoning = false;
    private int crop = 120;

    /**
     * Request codes; the camera and gallery results both feed cutImage, and only CUT_PICTURE leads
     * to an upload.
     */
    private final int CHOOSE_PICTURE = 1;
    private final int CUT_PICTURE = 2;
    private final int CAMERA_PICTURE = 3;
    private String IMAGE_FILE_LOCATION = "";// local file of the avatar to upload
    private Uri imageUri;//The Uri to store the big bitmap
    private Bitmap bitmap;
    private File tempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView = View.inflate(this, R.layout.elehui_edit_self_msg, null);
        setContentView(mView);
        mContext = this;
        initData();
        initView();
        setData();
        setSkin();
        // Needs a logged-in session, since the file name is the trimmed session id; for session "
        // abc " this gives the SD path plus Config.DBFILEFILEURL plus "/abc.png".
        IMAGE_FILE_LOCATION = GoToSDCard.getsdCURL() + Config.DBFILEFILEURL + "/" + ELeHuiApplication.getApplication().getLoginBeen().getSessionId().trim() + ".png";
        // imageUri is the shared scratch file that the camera writes to and that the crop writes
        // over, so it must be set before the sheet is used.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            File SDFile = Environment.getExternalStorageDirectory().getParentFile();
            // With external storage unmounted, the siblings of the external storage directory are
            // scanned; the loop does not break, so the last entry that is both readable and
            // writable wins, and if none qualifies imageUri stays null.
            File[] externList = SDFile.listFiles();
            File saveFile = null;
            for (int i = 0; externList != null && i < externList.length; i++) {
                if (externList[i].canRead() && externList[i].canWrite()) {
                    saveFile = externList[i];
                }
            }
            if (saveFile != null) {
                String url = "file://" + saveFile.toString() + "/temp.png";
                imageUri = Uri.parse(url);
            }
        } else {
            String url = "file://" + Environment.getExternalStorageDirectory() + "/temp.png";
            imageUri = Uri.parse(url);
        }
    }

    private void initData() {
        // setData dereferences userBean right after this, so the launching screen must supply the
        // "userBean" extra.
        userBean = (ELeHuiUserBean) getIntent().getSerializableExtra("userBean");
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);

        personName = (TextView) findViewById(R.id.personName);
        personHeard = (ImageView) findViewById(R.id.personHeard);
        personHeardTv = (TextView) findViewById(R.id.personHeardTv);
        personSex = (TextView) findViewById(R.id.personSex);
        personPost = (TextView) findViewById(R.id.personPost);
        personAddress = (TextView) findViewById(R.id.personAddress);
        personQQ = (TextView) findViewById(R.id.personQQ);
        personWatch = (TextView) findViewById(R.id.personWatch);
        personImgRel = (RelativeLayout) findViewById(R.id.personImgRel);
        personNameRl = (RelativeLayout) findViewById(R.id.personNameRl);
        personSexRl = (RelativeLayout) findViewById(R.id.personSexRl);
        personPostRl = (RelativeLayout) findViewById(R.id.personPostRl);
        personAddressRl = (RelativeLayout) findViewById(R.id.personAddressRl);
        personQQRl = (RelativeLayout) findViewById(R.id.personQQRl);
        personWatchRl = (RelativeLayout) findViewById(R.id.personWatchRl);
        personPhone = (TextView) findViewById(R.id.personPhone);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
        personPhoneRl = (RelativeLayout) findViewById(R.id.personPhoneRl);
        invitationMore = (Button) findViewById(R.id.invitationMore);
        exitOrganization = (Button) findViewById(R.id.exitOrganization);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);
        viewTr = findViewById(R.id.viewTr);

        text_title.setText("个人信息");
        button_backward.setVisibility(View.VISIBLE);
        personPhoneRl.setOnClickListener(this);
        button_backward.setOnClickListener(this);
        personImgRel.setOnClickListener(this);
        personNameRl.setOnClickListener(this);
        personSexRl.setOnClickListener(this);
        personPostRl.setOnClickListener(this);
        personAddressRl.setOnClickListener(this);
        personQQRl.setOnClickListener(this);
        personWatchRl.setOnClickListener(this);
        invitationMore.setOnClickListener(this);
        exitOrganization.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        viewTr.setOnClickListener(this);
    }

    /**
     * Reloads the profile from the server; a null result is treated as no network, and a
     * successful one replaces userBean and redraws.
     */
    private void getPersonMsg() {
       RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/myInfo/getPersonalInfo",params,new ELeHuiHttpResponseHandler() {
           
           @Override
           public void onReceiveResult(ResponseEntity result) {
               if (result == null) {
                   ELeHuiToast.show(mContext, "请检查网络");
               } else {
                   if (result.isSuccess()) {
                       userBean = JSON.parseObject(result.getResponseObject(), ELeHuiUserBean.class);
                       setData();
                   } else {
                       ELeHuiToast.show(mContext, result.getErrorMessage());
                   }
               }
               
           }

           @Override
           public void onFail(String reason) {
               ELeHuiToast.show(mContext, reason);  
           }
       });
    }

    /**
     * Called from onCreate, after the profile fetch and after an avatar upload, so it must
     * tolerate being run repeatedly on the same views.
     */
    private void setData() {
        rm = Glide.with(this);
        personName.setText(userBean.getName());
        // Only the string "0" maps to the first label; any other value, including null, shows the
        // second.
        personSex.setText("0".equals(userBean.getSex()) ? "男" : "女");
        // The post row displays the birthday field of the bean.
        personPost.setText(userBean.getBirthday());
        personAddress.setText(userBean.getAddress());
        personQQ.setText(userBean.getQq());
        personPhone.setText(userBean.getCellphone());
        personWatch.setText(userBean.getWechat());
        // With no photo URL, a text avatar built from the name replaces the image view; otherwise
        // Glide loads the URL with a circular transform and a placeholder.
        if (TextUtils.isEmpty(userBean.getPhoto())) {
            personHeardTv.setVisibility(View.VISIBLE);
            personHeard.setVisibility(View.INVISIBLE);
            ELeHuiUtils.setTextViewImg(mContext, userBean.getName(), personHeardTv);
        } else {
            personHeardTv.setVisibility(View.INVISIBLE);
            personHeard.setVisibility(View.VISIBLE);
            rm.load(userBean.getPhoto()).transform(new ELeHuiGlideCircleTransform(this)).placeholder(R.drawable.elehui_new_person).into(personHeard);
        }
        // The listener is re-created on every redraw so it reads the current photo URL; request
        // code 0 matches no case in onActivityResult, so its result is ignored.
        personHeard.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intentImg = new Intent(mContext, ELeHuiAgendaImageActivity.class);
                        intentImg.putExtra("imageurl", userBean.getPhoto());
                        intentImg.putExtra("flagnum", 2);
                        startActivityForResult(intentImg, 0);
                        overridePendingTransition(R.anim.dialog_enter_up_anim, R.anim.dialog_exit_no_anim);
                    }

                });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Runs whenever the activity comes back from being stopped, including after the editors,
        // the picker, the camera and the crop screen, so a fetch may run alongside an avatar
        // upload.
        getPersonMsg();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.invitationMore:
                // The sheet buttons and the dim overlay only act when no exit animation is already
                // running; codes 1 and 2 launch the gallery or the camera, and 0 just closes the
                // sheet.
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
            case R.id.personImgRel:
                // Opening the sheet does not set isGoning, so repeated taps restart the slide-in.
                setVisiAnimation();
                break;
            case R.id.personNameRl:
                // Each editor row passes the current bean under the same "userBean" key this
                // screen reads in initData.
                Intent intentE = new Intent(mContext, ELeHuiEditName.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("userBean", userBean);
                intentE.putExtras(bundle);
                startActivity(intentE);
                break;
            case R.id.personPhoneRl:
                // The phone number is not editable here; tapping the row only shows a hint.
                Toast.makeText(mContext, "请在帐户安全中修改手机号码", Toast.LENGTH_SHORT).show();
                break;
            case R.id.personSexRl:
                Intent intents = new Intent(mContext, ELeHuiEditSex.class);
                Bundle bundles = new Bundle();
                bundles.putSerializable("userBean", userBean);
                intents.putExtras(bundles);
                startActivity(intents);
                break;
            case R.id.personPostRl:
                Intent intentp = new Intent(mContext, ELeHuiEditPost.class);
                Bundle bundlep = new Bundle();
                bundlep.putSerializable("userBean", userBean);
                intentp.putExtras(bundlep);
                startActivity(intentp);
                break;
            case R.id.personAddressRl:
                Intent intenta = new Intent(mContext, ELeHuiEditAddress.class);
                Bundle bundlea = new Bundle();
                bundlea.putSerializable("userBean", userBean);
                intenta.putExtras(bundlea);
                startActivity(intenta);
                break;
            case R.id.personQQRl:
                Intent intentq = new Intent(mContext, ELeHuiEditQQ.class);
                Bundle bundleq = new Bundle();
                bundleq.putSerializable("userBean", userBean);
                intentq.putExtras(bundleq);
                startActivity(intentq);
                break;
            case R.id.personWatchRl:
                Intent intentw = new Intent(mContext, ELeHuiEditWatch.class);
                Bundle bundlew = new Bundle();
                bundlew.putSerializable("userBean", userBean);
                intentw.putExtras(bundlew);
                startActivity(intentw);
                break;
            case R.id.button_backward:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 此方法为头像选择底层布局消失时的动画，结束后打开相册或相机
     *
     * @param clickBtn 1 相册，2 相机，0 取消
     */
    private void setGoneAnimation(final int clickBtn) {
        // The overlay fade and the sheet slide both run for 250 ms, and the fade's end is what
        // clears isGoning.
        setDesalinationAnimation(false);
        // Slides the sheet down by the full screen height so it leaves the screen whatever its own
        // height.
        Animation an = new TranslateAnimation(0, 0, 0, ELeHuiApplication.getApplication().getScreenHeigh());
        an.setDuration(250);
        an.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (clickBtn == 1) {
                    // Gallery pick; the chosen image comes back as a content Uri in the result
                    // data.
                    Intent intent2 = new Intent(Intent.ACTION_PICK);
                    intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent2, CHOOSE_PICTURE);
                } else if (clickBtn == 2) {
                    Intent intent = new Intent();
                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra("outputFormat",
                            Bitmap.CompressFormat.PNG.toString());
                    intent.putExtra("noFaceDetection", true);
                    intent.putExtra("return-data", false);
                    // The photo is written to imageUri rather than returned as data, so the
                    // CAMERA_PICTURE handler reads it from that file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    // The capture is pinned to a preinstalled camera app. An empty name comes back
                    // when no such app is found, and the capture is then left unpinned.
                    String cameraPackage = getSystemCameraPageName();
                    if (!TextUtils.isEmpty(cameraPackage)) {
                        intent.setPackage(cameraPackage);
                    }
                    startActivityForResult(intent, CAMERA_PICTURE);
                }
                // A translate animation does not move the view's layout, so without GONE here the
                // sheet would reappear at its original position.
                bottomLayout.setVisibility(View.GONE);
            }
        });
        bottomLayout.startAnimation(an);
    }

    /**
     * 此方法为底层布局出现/消失时的渐变动画
     *
     * @param isVisi
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        // Fades the dim overlay in or out; its visibility is only changed when the fade ends.
        AlphaAnimation alphaAnim = null;
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0, 1);
        } else {
            alphaAnim = new AlphaAnimation(1, 0);
        }
        alphaAnim.setDuration(250);
        viewTr.startAnimation(alphaAnim);
        alphaAnim.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                if (isVisi) {
                    viewTr.setVisibility(View.VISIBLE);
                } else {
                    viewTr.setVisibility(View.GONE);
                }
                Handler handler = new Handler();
                Runnable run = new Runnable() {

                    @Override
                    public void run() {
                        // Posting the reset 100 ms after the fade ends keeps a second tap on the
                        // sheet buttons from starting another exit animation while one is still
                        // finishing.
                        isGoning = false;
                    }
                };
                handler.postDelayed(run, 100);
            }
        });
    }

    /**
     * 此方法为头像选择底层布局出现时的展现动画
     */
    private void setVisiAnimation() {
        // Hides the soft keyboard so it does not cover the sheet.
        ELeHuiUtils.hideKey(mContext, mView);
        // Starts one screen height below and slides to its laid-out position; the view is made
        // visible right away so the slide is drawn.
        Animation a = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        a.setDuration(250);
        bottomLayout.startAnimation(a);
        bottomLayout.setVisibility(View.VISIBLE);
        setDesalinationAnimation(true);
    }

    // Returns the package of the first launchable system camera app, or "" if none
    private String getSystemCameraPageName() {
        final Intent camerasIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = this.getPackageManager();
        // Every activity answering the capture action is checked in the order the package manager
        // returns them.
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(camerasIntent, 0);
        for(ResolveInfo res : listCam){
            ApplicationInfo ai = null;
            try {
                ai = packageManager.getApplicationInfo(res.activityInfo.packageName,0);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
            // A package is accepted only if it is flagged as a system app and also has a launch
            // intent.
            if(ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                final Intent cameraIntent = packageManager.getLaunchIntentForPackage(res.activityInfo.packageName);
                if(cameraIntent != null){
                    return res.activityInfo.packageName;
                }
            }
        }
        return "";
    }

    /**
     * Asks a crop activity for a square, 1:1, 100 by 100 PNG written to outImagePath; its result
     * comes back under CUT_PICTURE.
     */
    private void cutImage(Uri checkImagePath, Uri outImagePath) {
        Intent intent = new Intent();
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(checkImagePath, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outImagePath);//put uri of output image (here is the big bitmap uri);
        startActivityForResult(intent, CUT_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker, camera or crop returns here without changing anything.
        if (resultCode != RESULT_OK) {//RESULT_OK = -1
            return;
        }

        switch (requestCode) {
            case CHOOSE_PICTURE:
                if (data != null) {
                    // The picked image is cropped into imageUri, so the original in the gallery is
                    // left untouched.
                    cutImage(data.getData(), imageUri);
                } else {
                    ELeHuiToast.show(mContext, "选取失败，请换个姿势上传");
                }
                break;
            case CAMERA_PICTURE:
                try {
                    // Reads the orientation stored with the photo; for a non-zero value such as 90
                    // the file is decoded, rotated by that amount and saved back over the same
                    // path before cropping.
                    int degree = ELeHuiImageUtils.readPictureDegree(imageUri.getPath());
                    if (degree != 0) {
                        Bitmap bit = ELeHuiImageUtils.getimage(imageUri.getPath(), false);
                        bit = ELeHuiImageUtils.rotaingImageView(degree, bit);
                        ELeHuiImageUtils.saveImage(bit, imageUri.getPath(), 1);
                    }
                    cutImage(imageUri, imageUri);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If reading or rotating fails, the unrotated photo is still sent to crop so
                    // the user is not left without a result.
                    cutImage(imageUri, imageUri);
                }
                break;
            case CUT_PICTURE:
                // The crop result is read from imageUri, not from the intent data; with no scratch
                // Uri the result is treated as a failed pick.
                bitmap = imageUri != null ? decodeUriAsBitmap(imageUri) : null;
                if (bitmap == null) {
                    ELeHuiToast.show(mContext, "选取失败，请换个姿势上传");
                    break;
                }
                // The cropped image is written to the session-named file, and that file is what
                // gets uploaded.
                saveBitmap(IMAGE_FILE_LOCATION, bitmap);
                FinalHttp fh = new FinalHttp();
                AjaxParams params = new AjaxParams();
                params.put("userId", ELeHuiApplication.getApplication().getLoginBeen().getPersonId());
                params.put("sessionId", ELeHuiApplication.getApplication().getLoginBeen().getSessionId());
                try {
                    // If the file cannot be opened, the photo part is left out and the request is
                    // still posted with only the ids.
                    params.put("photo", new File(IMAGE_FILE_LOCATION));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                fh.post(
                        ELeHuiConstant.HOST_URL + "/mobile/myInfo/updatePersonalInfo",
                        params,
                        new AjaxCallBack<Object>() {

                            @Override
                            public void onLoading(long count, long current) {
                                super.onLoading(count, current);
                            }

                            @Override
                            public void onSuccess(Object t) {
                                // The raw response is parsed as the app's common envelope; a
                                // failure shows the server's message and leaves the screen and the
                                // login bean unchanged.
                                ResponseEntity result =
                                        JSON.parseObject(t.toString(), ResponseEntity.class);
                                if (!result.isSuccess()) {
                                    ELeHuiToast.show(mContext, result.getErrorMessage());
                                    return;
                                }
                                ELeHuiToast.show(mContext, result.getMessage());
                                userBean =
                                        JSON.parseObject(
                                                result.getResponseObject(),
                                                ELeHuiUserBean.class);
                                // The new photo, central graph and thumbnail URLs are copied into
                                // the app-wide login bean, then setData redraws the avatar from
                                // the returned bean.
                                ELeHuiApplication.getApplication().getLoginBeen()
                                        .setPhoto(userBean.getPhoto());
                                ELeHuiApplication.getApplication().getLoginBeen().setCentralGraph(userBean.getCentralGraph());
                                ELeHuiApplication.getApplication().getLoginBeen().setThumbnails(userBean.getThumbnails());
                                setData();
                            }

                        });
                break;
            default:
                break;
        }
    }

    /**
     * Opening through the content resolver handles both file and content Uris; a missing file
     * gives null, and the stream is closed in all cases.
     */
    private Bitmap decodeUriAsBitmap(Uri uri){
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // decodeStream returns null for data it cannot decode, which the CUT_PICTURE branch
            // reports as a failed pick.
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

    public void saveBitmap(String fileName, Bitmap mBitmap)  {
        System.err.println("================saveBitmap==fileName:===" + fileName);
        File f = new File(fileName);
        FileOutputStream fOut = null;
        try {
            // The target directory is created first, because createNewFile and FileOutputStream
            // fail when the parent folder is missing.
            ELeHuiFileUtils.getFileUtils().creatSDDirAbs(GoToSDCard.getsdCURL() + Config.DBFILEFILEURL);
            f.createNewFile();
            fOut = new FileOutputStream(f);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.flush();
            ELeHuiFileUtils.getFileUtils().copyFile(imageUri.toString(), IMAGE_FILE_LOCATION);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
