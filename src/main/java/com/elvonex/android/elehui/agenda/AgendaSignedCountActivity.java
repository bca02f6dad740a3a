/*
 * Shows attendance for one schedule, taken from the "scheduleId" intent extra. It posts that id to
 * the participant sign-list endpoint, splits the returned people into signed and unsigned lists,
 * then draws a ring whose progress is the unsigned share, two percentage labels, two headcounts
 * and two person grids. The two lists are shared by the network callback, setInitData and the
 * listeners that open EleHuiAgendaSignPersonActivity with one of them. The progress dialog is
 * shown before the request and dismissed on every result path.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.adapter.ELeHuiAgendaGridViewPersonAdapter;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.RoundProgressBarNumber;
import com.elvonex.android.elehui.view.TagsGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AgendaSignedCountActivity extends ELeHuiBaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private RoundProgressBarNumber rpb;
    private TextView rpb_no;
    private TextView rpb_yes;
    private TextView true_sign;
    private TextView false_sign;
    private TagsGridView true_gv;
    private TagsGridView false_gv;
    private Context mContext;
    private LinearLayout layout;
    private String scheduleId;
    /**
     * People whose sign state is anything other than "0", filled by the response callback.
     */
    private List<ELeHuiSignedBean> truemodel;
    /**
     * People whose sign state is exactly "0"; its size drives the ring's progress.
     */
    private List<ELeHuiSignedBean> falsemodel;
    private RelativeLayout title;
    private ELeHuiAgendaGridViewPersonAdapter trueadapter;
    private ELeHuiAgendaGridViewPersonAdapter falseadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_signed_list);
        // Kept so the anonymous callbacks and listeners can build toasts, adapters and intents.
        mContext = this;
        FindById();
        scheduleId = getIntent().getStringExtra("scheduleId");
        getparticipantssignlist();
        truemodel = new ArrayList<ELeHuiSignedBean>();
        falsemodel = new ArrayList<ELeHuiSignedBean>();
        // The title bar is reskinned only when a skin path has been chosen; otherwise the layout
        // keeps its own look.
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin();
        }

    }

    private void changeSkin() {
        // Swaps the title bar's background for the skin's title.png image.
        changeSkin(title, "title.png");
    }

    private void FindById() {
        layout = (LinearLayout) findViewById(R.id.layout);
        title = (RelativeLayout) findViewById(R.id.add_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rpb_no = (TextView) findViewById(R.id.rpb_no);
        rpb_yes = (TextView) findViewById(R.id.rpb_yes);
        true_sign = (TextView) findViewById(R.id.true_sign);
        false_sign = (TextView) findViewById(R.id.false_sign);
        true_gv = (TagsGridView) findViewById(R.id.true_gv);
        false_gv = (TagsGridView) findViewById(R.id.false_gv);
        iv_back.setOnClickListener(this);


        // Ring colors, width and text settings are fixed here once, before any data arrives.
        rpb = (RoundProgressBarNumber) findViewById(R.id.rpb);
        rpb.setCricleColor(Color.parseColor("#5C9ECA"));// 设置圆环的颜色
        rpb.setCricleProgressColor(Color.parseColor("#E4AF00")); // 设置圆环进度的颜色
        rpb.setRoundWidth(20); // 圆环的宽度
        rpb.setTextSize(16);
        rpb.setTextColor(Color.parseColor("#000000")); // 中间进度百分比的字符串的颜色
    }

    @Override
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.iv_back: // 返回
                finish();
                break;
        }

    }

    private void getparticipantssignlist() {
        // Checking first avoids calling show on a dialog that is already visible.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", scheduleId);
        ELeHuiHttpClient.post("/mobile/ActivityParticipants/getParticipantsSignList", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as a network problem and only clears the dialog, so the
                // lists stay empty and the views stay unfilled.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                } else if (result.isSuccess()) {
                    List<ELeHuiSignedBean> model = JSON.parseObject(result.getResponseObject(), new TypeReference<List<ELeHuiSignedBean>>() {
                    });
                    // Each entry goes to exactly one list, and a null or any other non-"0" state
                    // counts as signed. For example, states "0", "1", "2" give one unsigned person
                    // and two signed.
                    int len = model.size();
                    for (int i = 0; i < len; i++) {
                        if ("0".equals(model.get(i).getSignState())) {
                            falsemodel.add(model.get(i));
                        } else {
                            truemodel.add(model.get(i));
                        }
                    }
                    setInitData();
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    if (progress.isShowing()) {
                        progress.dismiss();
                    }
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(mContext, reason);
                if (progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    private void setInitData() {
        if (progress.isShowing()) {
            progress.dismiss();
        }

        // The ring's max is the total headcount and its progress is the unsigned count, so the
        // filled arc shows who has not signed in.
        int itrue = truemodel.size();
        int ifalse = falsemodel.size();
        rpb.setMax(itrue + ifalse);
        rpb.setProgress(ifalse);
        // The float cast avoids integer division, and the result is truncated, so 1 unsigned of 3
        // gives 33 and the signed label gets 67; the two always sum to 100. With no people, 0/0 is
        // NaN, which casts to 0, so the labels read 0% and 100%.
        int percent1 = (int) (((float) ifalse / (itrue + ifalse)) * 100);
        int percent2 = 100 - percent1;
        System.err.println("==============" + percent1 + "=========" + percent2);
        rpb_no.setText("未签到" + percent1 + "%");
        rpb_yes.setText("已签到" + percent2 + "%");
        true_sign.setText("已签到  (" + itrue + "人)");
        false_sign.setText("未签到  (" + ifalse + "人)");
        trueadapter = new ELeHuiAgendaGridViewPersonAdapter(mContext, truemodel);
        true_gv.setAdapter(trueadapter);
        // Both the adapter's "more" callback and a release on the grid open the same full list;
        // the position argument is not used.
        trueadapter.SetOnPersonMoreLinstener(new ELeHuiAgendaGridViewPersonAdapter.OnPersonMoreLinstenerInterface() {

            @Override
            public void OnPersonMoreLinstener(int position) {
                Intent it = new Intent(mContext, EleHuiAgendaSignPersonActivity.class);
                // The whole signed list is passed, not just the tapped person; the cast works
                // because the list is an ArrayList.
                it.putExtra("SIGNLIST", (Serializable) truemodel);
                startActivity(it);

            }
        });
        falseadapter = new ELeHuiAgendaGridViewPersonAdapter(mContext, falsemodel);
        false_gv.setAdapter(falseadapter);
        falseadapter.SetOnPersonMoreLinstener(new ELeHuiAgendaGridViewPersonAdapter.OnPersonMoreLinstenerInterface() {

            @Override
            public void OnPersonMoreLinstener(int position) {
                Intent it = new Intent(mContext, EleHuiAgendaSignPersonActivity.class);
                it.putExtra("SIGNLIST", (Serializable) falsemodel);
                startActivity(it);
            }
        });
        true_gv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up of a gesture opens the list, so a press and the moves that
                // follow it don't start it several times.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Intent it = new Intent(mContext, EleHuiAgendaSignPersonActivity.class);
                it.putExtra("SIGNLIST", (Serializable) truemodel);
                startActivity(it);
                // Returning false leaves the event unconsumed, so the grid still handles it as
                // usual.
                return false;
            }
        });
        // Mirrors the signed-grid listener but passes the unsigned list.
        false_gv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                Intent it = new Intent(mContext, EleHuiAgendaSignPersonActivity.class);
                it.putExtra("SIGNLIST", (Serializable) falsemodel);
                startActivity(it);
                return false;
            }
        });
    }
}
