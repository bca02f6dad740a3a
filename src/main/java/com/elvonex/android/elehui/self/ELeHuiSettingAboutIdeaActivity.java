/*
 * Collects a feedback message, a contact number and an email address, lets the user pick one of
 * three feedback categories, and posts them to the server. onCreate binds the views and registers
 * the activity as the single click listener. onClick then does one of three things: it validates
 * the form and calls feedback, it switches the category through changeIdeaImg, or it finishes the
 * activity. The chosen category lives in typeIdea, which changeIdeaImg writes and the submit
 * branch reads. After a successful post the handler resets the form, category included, by
 * replaying a click on the first option.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ELeHuiSettingAboutIdeaActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private Button button_backward, button_forward;
    private ELeHuiEditText etphone, etemail;
    private EditText feed_back_Msg;
    private TextView text_title;
    private LinearLayout iv_idea, iv_error, iv_other;

    private RelativeLayout titleBg;
    private ImageView idea_img1, idea_img2, idea_img3;
    /**
     * Category value sent as the type parameter. It starts as "opinion" so that it agrees with
     * option 1 before any option is clicked, and changeIdeaImg keeps it in step with the checked
     * image.
     */
    private String typeIdea = "opinion";
    private Context mContext;

    /**
     * Android calls this after onCreate and on every return to the screen. It points the shared
     * static SkinUtil fields at this activity and reloads the path saved under "lehuiSkin", so a
     * skin chosen on another screen shows up here. mContext is already set, because onCreate runs
     * first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SkinUtil.context = this;
        SkinUtil.packageName = getPackageName();
        SkinUtil.choosedSkinPath = Common.get(mContext, "lehuiSkin");
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_setting_about_idea);
        mContext = this;
        initView();
        initOnClick();
        // Applies whatever path SkinUtil still holds from an earlier screen, so the skin may be
        // applied again when onResume runs.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);
        text_title.setText("意见反馈");
        button_forward.setText("提交");

        feed_back_Msg = (EditText) findViewById(R.id.feed_back_Msg);
        etphone = (ELeHuiEditText) findViewById(R.id.etphone);
        etemail = (ELeHuiEditText) findViewById(R.id.etemail);

        etemail.setMaxNum(50);

        iv_idea = (LinearLayout) findViewById(R.id.iv_idea);
        iv_error = (LinearLayout) findViewById(R.id.iv_error);
        iv_other = (LinearLayout) findViewById(R.id.iv_other);
        idea_img1 = (ImageView) findViewById(R.id.idea_img1);
        idea_img2 = (ImageView) findViewById(R.id.idea_img2);
        idea_img3 = (ImageView) findViewById(R.id.idea_img3);
    }

    private void initOnClick() {
        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        iv_idea.setOnClickListener(this);
        iv_error.setOnClickListener(this);
        iv_other.setOnClickListener(this);
    }

    /**
     * Sends all four values as form parameters to the feedback endpoint. The result arrives later
     * through the handler, which only shows toasts and, on success, clears the form. Callers are
     * expected to validate the feedback and email first, as onClick does.
     */
    private void feedback(String feedback, String contactNumber, String type, String email) {
        RequestParams params = new RequestParams();
        params.put("feedback", feedback);
        params.put("contactNumber", contactNumber);
        params.put("type", type);
        params.put("email", email);

        ELeHuiHttpClient.post("/mobile/myInfo/feedback", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as no network, and the app's no-network string is
                // shown.
                if (result == null) {
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                } else {
                    System.err.println("================================== 接口:=====" + result.toString());
                    if (result.isSuccess()) {
                        ELeHuiToast.show(mContext, result.getMessage());
                        if (result.isSuccess()) {
                            // This goes through onClick to changeIdeaImg(1), so the first option
                            // is checked again and typeIdea returns to "opinion" before the text
                            // fields are emptied.
                            iv_idea.performClick();
                            feed_back_Msg.setText("");
                            etemail.setText("");
                            etphone.setText("");
                        }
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

    public boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the back button, the submit button and the three category rows by id.
        switch (v.getId()) {
            case R.id.button_forward:
                String feedback = feed_back_Msg.getText().toString();
                String contactNumber = etphone.getEditTextText().toString();
                String email = etemail.getEditTextText().toString();

                System.err.println("===================" + feedback);
                System.err.println("===================" + contactNumber);
                System.err.println("===================" + contactNumber);

                // The checks run in order and stop at the first problem, each with its own toast:
                // empty feedback, then empty email, then an email that isEmail rejects. The
                // contact number is never checked and may be sent empty.
                if (feedback.equals("")) {
                    ELeHuiToast.show(mContext, "请填写反馈内容");
                } else if (email.equals("")) {
                    ELeHuiToast.show(mContext, "请填写邮箱");
                } else if (!isEmail(email)) {
                    ELeHuiToast.show(mContext, "请填写正确的邮箱地址");
                } else {
                    feedback(feedback, contactNumber, typeIdea, email);
                }
                break;
            case R.id.iv_idea:
                changeIdeaImg(1);
                break;
            case R.id.iv_error:
                changeIdeaImg(2);
                break;
            case R.id.iv_other:

                changeIdeaImg(3);
                break;
            case R.id.button_backward:
                finish();
                break;
        }
    }

    /**
     * Marks option num as checked, resets the other two images and stores the matching type: 1
     * gives "opinion", 2 gives "error" and 3 gives "other". Any other value changes nothing.
     */
    private void changeIdeaImg(int num) {
        switch (num) {
            case 1:
                idea_img1.setImageResource(R.drawable.cm_ic_save_info_checked);
                idea_img2.setImageResource(R.drawable.cm_ic_save_info_nomal);
                idea_img3.setImageResource(R.drawable.cm_ic_save_info_nomal);
                typeIdea = "opinion";
                break;
            case 2:
                idea_img2.setImageResource(R.drawable.cm_ic_save_info_checked);
                idea_img1.setImageResource(R.drawable.cm_ic_save_info_nomal);
                idea_img3.setImageResource(R.drawable.cm_ic_save_info_nomal);
                typeIdea = "error";
                break;
            case 3:
                idea_img3.setImageResource(R.drawable.cm_ic_save_info_checked);
                idea_img2.setImageResource(R.drawable.cm_ic_save_info_nomal);
                idea_img1.setImageResource(R.drawable.cm_ic_save_info_nomal);
                typeIdea = "other";
                break;
        }
    }

    /**
     * Reskins only titleBg, passing the image name title.png to the inherited two-argument
     * changeSkin.
     */
    private void changeSkin() {
        changeSkin(titleBg, "title.png");
    }
}
