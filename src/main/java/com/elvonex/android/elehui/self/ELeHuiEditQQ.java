/*
 * Lets the user change their QQ number on the shared edit-name layout. The text field starts with
 * the number from the passed-in user record. "Done" sends the login's person id, session id and
 * the URL-encoded number to the personal-info update path on a background thread. The upload
 * callback posts to a main-thread Handler, which closes the screen.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.UploadImage;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ELeHuiEditQQ extends ELeHuiBaseActivity implements View.OnClickListener {
    private Context mContext;
    private RelativeLayout titleBg;// 设置头部的背景
    private TextView text_title;
    private ELeHuiEditText personName;
    private Button button_backward;// 返回按钮
    private Button button_forward;// 向前按钮
    private ELeHuiUserBean userBean;
    /**
     * Built with the activity on the main thread; any message, whatever its response, finishes the
     * screen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_edit_name);
        mContext = this;

        // initData must run first, because initView reads userBean to pre-fill the field.
        initData();
        initView();
        setSkin();
    }

    /**
     * The intent must carry the user record under "userBean". Without it, initView fails on getQq.
     */
    private void initData() {
        userBean = (ELeHuiUserBean) getIntent().getSerializableExtra("userBean");
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        personName = (ELeHuiEditText) findViewById(R.id.personName);
        text_title.setText("QQ");
        button_forward.setText("完成");
        // The hint shows only when the field is empty. The current number from the record is
        // placed in the field right after it.
        personName.setEditTextHint("变更QQ");
        personName.setText(userBean.getQq());
        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);

        button_forward.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * An empty field only shows a prompt. Otherwise a request is built and sent on a new thread
     * each time "Done" is tapped.
     */
    private void saveOrganization() {
        if (TextUtils.isEmpty(personName.getEditTextText())) {
            ELeHuiToast.show(this, "请输入QQ号");
        } else {
            params = new RequestParams();
            // User and session ids come from the application's login record, not from the intent's
            // userBean.
            params.put("userId", ELeHuiApplication.getApplication().getLoginBeen().getPersonId());
            params.put("sessionId", ELeHuiApplication.getApplication().getLoginBeen().getSessionId());
            String name = "";
            // The number is percent-encoded as UTF-8 before it goes into the params. If encoding
            // threw, name would stay empty and an empty qq would be sent.
            try {
                name = URLEncoder.encode(personName.getEditTextText(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            params.put("qq", name);
            upLoadImg = new UploadImage();
            // This callback may fire off the main thread, so finishing is routed through the
            // Handler.
            upLoadImg.setInternetListener(new UploadImage.InternetListener() {
                @Override
                public void onInternetListener(String response) {
                    Message msg = new Message();
                    Bundle dataM = new Bundle();
                    dataM.putString("response", response);
                    msg.setData(dataM);
                    handler.sendMessage(msg);
                }
            });
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // The worker thread reads the upLoadImg and params fields set just above. The
                    // request goes out as the string form of RequestParams, with no file.
                    upLoadImg.uploadFile("/mobile/myInfo/updatePersonalInfo", null, params.toString());
                }
            }.start();
        }
    }

    /**
     * These are shared between saveOrganization and its worker thread, and each save overwrites
     * them.
     */
    UploadImage upLoadImg;
    RequestParams params;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.button_forward:
                saveOrganization();
                break;

            case R.id.button_backward:
                finish();
                break;
        }
    }
}
