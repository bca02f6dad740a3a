/*
 * Shows one person's details from an organization's address list. onCreate reads ids and role
 * flags from the launching Intent, wires the views, and posts a request whose parsed result is
 * stored in model and handed to the handler, which fills in the avatar and the text fields. A
 * "more" panel slides in over a mask and offers editing, which opens the update screen and closes
 * this one, or deleting, whose success message also closes it. The progress dialog is shown before
 * each request and dismissed by the handler or by the failure paths.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.ViewShape;

public class ELeHuiPersonInfoActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private TextView tvdelete, tvcancel, titlemore, tvinfo;
    private ImageView ivhead, ivback;
    private TextView tvhead, tvnickname, tvdepartment, tvjob, tvphone;
    private ELeHuiPersonModel model;
    private RelativeLayout goneLayout;
    private RelativeLayout title;
    private Context mContext;
    private View maskView;
    private RequestManager rm;
    /**
     * All values come from Intent extras in onCreate; userid must be non-null, because findbyID
     * calls userid.equals on it.
     */
    private String department, userid, organizationName, organizationID, role, makerole, idsmore;
    /**
     * Created with no Looper argument while the activity is constructed, so it runs on that
     * thread. Every message first dismisses the progress dialog: what 0 renders model, 1 finishes
     * the activity, and any other value (999 is sent on empty or failed responses) only dismisses
     * the dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (progress.isShowing()) {
                progress.dismiss();
            }
            switch (msg.what) {
                case 0:
                    // model must already be set by the request callback before message 0 is sent;
                    // name must be non-empty for the substring calls below.
                    String name = model.getName();
                    if (TextUtils.isEmpty(model.getPhoto())) {
                        ivhead.setVisibility(View.INVISIBLE);
                        tvhead.setVisibility(View.VISIBLE);
                        String str = "";
                        // The badge shows the last two characters of the name, or the single
                        // character of a one-character name: "Alice" gives "ce", "Q" gives "Q".
                        if (name.length() > 1) {
                            str = name.substring(name.length() - 2, name.length());
                        } else {
                            str = name.substring(0, 1);
                        }
                        //改背景颜色
                        int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange.getPingYin(str + " "));
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvhead.getLayoutParams();
                        ShapeDrawable mShapeDrawable = new ShapeDrawable();
                        // The badge colour comes from ELeHuiUniCodeChange, using the number
                        // computed from the pinyin of the badge text with a space appended. The
                        // round shape is sized to the badge's layout width, so that width must be
                        // a fixed size rather than a wrap or match constant.
                        ViewShape vs = new ViewShape(ELeHuiUniCodeChange.getColorValue(mContext, value), params.width);
                        mShapeDrawable.setShape(vs);
                        tvhead.setBackgroundDrawable(mShapeDrawable);
                        tvhead.setText(str);
                    } else {
                        tvhead.setVisibility(View.INVISIBLE);
                        ivhead.setVisibility(View.VISIBLE);
                        // The photo is loaded through Glide with a circular transform, and the
                        // default person drawable is shown until it arrives.
                        rm.load(model.getPhoto()).transform(new ELeHuiGlideCircleTransform(mContext)).placeholder(R.drawable.elehui_new_person).into(ivhead);
                    }

                    tvnickname.setText(name);
                    tvdepartment.setText(model.getDepartmentName());
                    tvjob.setText(model.getPosition());
                    tvphone.setText(model.getCellphone());
                    break;
                case 1:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_person_info_layout);
        organizationID = getIntent().getStringExtra("organizationID");
        organizationName = getIntent().getStringExtra("organizationName");
        userid = getIntent().getStringExtra("PersonId");
        department = getIntent().getStringExtra("Department");
        role = getIntent().getStringExtra("ROLE");
        makerole = getIntent().getStringExtra("MAKEROLE");
        idsmore = getIntent().getStringExtra("IDSMORE");
        mContext = this;
        rm = Glide.with(mContext);
        // mView is a second inflation of the same layout that is never attached to the window; it
        // is only passed to hideKey when the panel opens.
        mView = LayoutInflater.from(mContext).inflate(R.layout.elehui_person_info_layout,null);
        // Views are bound before the request starts because the callbacks and the handler write
        // into them, and findbyID needs userid and idsmore, which are read just above.
        findbyID();
        getPersonInfoMsg();
        // The title background is reskinned only when a skin path has been chosen.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--"+ SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }
    private void changeSkin() {
        changeSkin(title, "title.png");
    }

    private void findbyID() {
        title = (RelativeLayout) findViewById(R.id.add_title);
        ivback = (ImageView) findViewById(R.id.iv_back);
        tvnickname = (TextView) findViewById(R.id.tv_nickname);
        ivhead = (ImageView) findViewById(R.id.iv_head);
        tvhead = (TextView) findViewById(R.id.tv_head);
        titlemore = (TextView) findViewById(R.id.title_more);

        tvdepartment = (TextView) findViewById(R.id.tv_departmentinfo);
        tvjob = (TextView) findViewById(R.id.tv_jobinfo);
        tvphone = (TextView) findViewById(R.id.tv_phoneinfo);

        maskView = findViewById(R.id.maskView);
        goneLayout = (RelativeLayout) findViewById(R.id.goneLayout);
        tvinfo = (TextView) findViewById(R.id.tv_info);
        tvdelete = (TextView) findViewById(R.id.tv_delete);
        tvcancel = (TextView) findViewById(R.id.tv_cancel);

        tvinfo.setOnClickListener(this);
        tvdelete.setOnClickListener(this);
        tvcancel.setOnClickListener(this);
        titlemore.setOnClickListener(this);
        maskView.setOnClickListener(this);
        ivback.setOnClickListener(this);
        // 0 隐藏更多功能 1显示更多功能
        if ("0".equals(idsmore)) {
            titlemore.setVisibility(View.GONE);
        } else {
            titlemore.setVisibility(View.VISIBLE);
        }
        // 不是自己，且不是(makerole为0或1并且role为1)时显示删除功能
        if (!userid.equals(ELeHuiApplication.getApplication().getLoginBeen().getPersonId()) && ((!"1".equals(makerole) && !"0".equals(makerole)) || !"1".equals(role))) {
            tvdelete.setVisibility(View.VISIBLE);
        } else {
            tvdelete.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Tapping the mask or cancel hides the panel at once, with no exit animation.
            case R.id.maskView:
            case R.id.tv_cancel:
                goneLayout.setVisibility(View.GONE);
                maskView.setVisibility(View.GONE);
                break;
            case R.id.tv_info:
                // Passes on the same extras except IDSMORE. The call to finish afterwards means
                // back from the update screen does not return to this screen and its now-stale
                // data.
                Intent it = new Intent(mContext, ELeHuiPersonInfoUpdateActivity.class);
                it.putExtra("organizationID", organizationID);
                it.putExtra("organizationName", organizationName);
                it.putExtra("PersonId", userid);
                it.putExtra("Department", department);
                it.putExtra("ROLE", role);
                it.putExtra("MAKEROLE", makerole);
                startActivity(it);
                finish();
                break;
            case R.id.tv_delete:
                deletePersonMsg();
                break;
            case R.id.title_more:
                goneLayout.setVisibility(View.VISIBLE);
                maskView.setVisibility(View.VISIBLE);
                //隐藏键盘
                ELeHuiUtils.hideKey(mContext,mView);
                setVisiAnimation();
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void getPersonInfoMsg() {
        // Checking isShowing keeps repeated calls from calling show again on a dialog that is
        // already up.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
        params.put("departmentId", department);
        params.put("userId", userid);
        // Outcomes: a null result dismisses the dialog and asks the user to check the network.
        // Success with an empty body, or a failed result, sends 999 so the handler dismisses the
        // dialog, then shows the server message. A non-empty body is parsed into model before
        // message 0 is posted, so the handler reads the new data.
        ELeHuiHttpClient.post("/mobile/myInfo/getDepartmentPersonaInfo", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                    ELeHuiToast.show(mContext, "请检查网络");
                    return;
                }
                if (result.isSuccess()) {
                    String responseObject = result.getResponseObject();
                    if (TextUtils.isEmpty(responseObject)) {
                        handler.sendEmptyMessage(999);
                        ELeHuiToast.show(mContext, result.getMessage());
                    } else {
                        model = JSON.parseObject(responseObject, ELeHuiPersonModel.class);
                        handler.sendEmptyMessage(0);
                    }
                } else {
                    handler.sendEmptyMessage(999);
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
     * 删除个人信息
     */
    private void deletePersonMsg() {
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);
        params.put("userId", userid);
        // This request dismisses the dialog itself before checking the result. On success, message
        // 1 closes the screen through the handler, where the dismiss call then has nothing to do.
        ELeHuiHttpClient.post("/mobile/myInfo/deleteDepartmentPersonaInfo", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    return;
                }
                if (result.isSuccess()) {
                    handler.sendEmptyMessage(1);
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
     * 控件显示动画设置
     */
    private void setVisiAnimation() {
        // The 200 ms fade is started on goneLayout first. getAnimation below then returns that
        // fade, which is combined with the slide into one set that replaces it on the view, so
        // both run together.
        setDesalinationAnimation(true);
        TranslateAnimation animation;
        //添加动画
        animation = new TranslateAnimation(0, 0, ELeHuiApplication.getApplication().getScreenHeigh(), 0);
        animation.setDuration(250);
        // Passing false lets each child keep its own interpolator and duration.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(goneLayout.getAnimation());
        set.addAnimation(animation);
        goneLayout.startAnimation(set);
        // The panel is made visible straight away so it is drawn while it slides in.
        goneLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 控件显示动画设置
     */
    private void setDesalinationAnimation(final boolean isVisi) {
        Animation alphaAnim;
        //添加动画
        if (isVisi) {
            alphaAnim = new AlphaAnimation(0f, 1f);
        } else {
            alphaAnim = new AlphaAnimation(1f, 0f);
        }
        alphaAnim.setDuration(200);
        goneLayout.startAnimation(alphaAnim);
        // The listener is attached after startAnimation; the fade only advances when the view
        // draws, so it is in place before the animation ends.
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (isVisi) {
                    goneLayout.setVisibility(View.VISIBLE);
                } else {
                    goneLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
