/*
 * Shows a list of customer service entries fetched from the server. onCreate binds the title and
 * the list, registers the back button and calls findService once. The response handler parses the
 * payload into AboutInfoBean objects and hands them to a new AboutAdapter on the list. Skin
 * handling in onCreate and onResume affects only the title bar.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.adapter.AboutAdapter;
import com.elvonex.android.elehui.self.bean.AboutInfoBean;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class ELeHuiSettingAboutLineActivity extends ELeHuiBaseActivity implements View.OnClickListener {

    private Button button_backward;
    private TextView text_title;
    private ListView about_list;
    private RelativeLayout titleBg;
    /**
     * Starts as an empty list, so it is never null before the response arrives. A successful
     * response replaces it with the parsed list.
     */
    private List<AboutInfoBean> listdata = new ArrayList<>();


    private Context mContext;

    /**
     * Runs after onCreate. It points the static SkinUtil context and package name at this
     * activity, then reloads the skin path saved under "lehuiSkin" before reskinning.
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
        setContentView(R.layout.elehui_setting_about_line);
        mContext = this;
        initView();
        initOnClick();
        // The request starts before the skin check, and its result arrives later through the
        // handler, so the list stays empty until then.
        findService();
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_backward.setVisibility(View.VISIBLE);
        text_title.setText("客服热线");
        about_list = (ListView) findViewById(R.id.about_list);
    }

    private void initOnClick() {
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
        }
    }

    private void changeSkin() {
        changeSkin(titleBg, "title.png");
    }

    /**
     * Posts with no parameters. A null result shows the no-network string, a failed result shows
     * the server's error message, and a transport failure shows the given reason.
     */
    private void findService() {
        RequestParams params = new RequestParams();
        ELeHuiHttpClient.post("/mobile/myInfo/findService", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (result == null) {
                    ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
                } else {
                    System.err.println("==================================客服热线 接口:=====" + result.toString());
                    if (result.isSuccess()) {
                        // The anonymous TypeReference subclass keeps the generic
                        // List<AboutInfoBean> type, so fastjson builds each element as an
                        // AboutInfoBean. Each successful response gets a new adapter.
                        listdata = JSON.parseObject(result.getResponseObject(), new TypeReference<List<AboutInfoBean>>() {
                        });
                        AboutAdapter adapter = new AboutAdapter(mContext, listdata);
                        about_list.setAdapter(adapter);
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
}
