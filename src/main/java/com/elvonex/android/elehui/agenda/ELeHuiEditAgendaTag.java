/*
 * Shows an agenda's description, lets the user edit it and saves it to the server. The agenda bean
 * arrives in the "agendaDetails" extra and must be present, because initData reads its description
 * before initView fills the editor. When "NoSelf" is true the screen turns read-only: the editor
 * and the save button are hidden and the text is shown in a plain TextView. A successful save
 * hands the new text back to the caller with result code 1 and closes the screen.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiEditAgendaTag extends ELeHuiBaseActivity implements View.OnClickListener {

    private RelativeLayout titleBg;
    private EditText editAgendaTag;
    private TextView editAgendaTagtextview;
    private TextView text_title;
    private Button button_forward, button_backward;
    private ELeHuiAgendaBean agendaDetails;
    private String agendaTag;
    private Context mContext;
    /**
     * Becomes false whenever the editor text changes and true only after the server accepts a
     * save.
     */
    private boolean isSave = false;
    /**
     * When true the screen is read-only; it stays false if the caller sends no "NoSelf" extra.
     */
    private boolean NoSelf = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.elehui_editagenda_tag);
        initData();
        initView();
        setSkin();
    }

    private void initData() {
        // The caller must supply this extra, since its describe value seeds the editor and its
        // scheduleId is needed for the save request.
        agendaDetails = (ELeHuiAgendaBean) getIntent().getSerializableExtra("agendaDetails");
        NoSelf = getIntent().getBooleanExtra("NoSelf", NoSelf);
        agendaTag = agendaDetails.getDescribe();
    }

    private void setSkin() {
        SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
    }

    private void initView() {
        titleBg = (RelativeLayout) findViewById(R.id.titleBg);
        editAgendaTag = (EditText) findViewById(R.id.editAgendaTag);
        editAgendaTagtextview = (TextView) findViewById(R.id.editAgendaTagtextview);
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        editAgendaTag.setText(agendaTag);
        text_title.setText("活动简介");
        button_forward.setText("保存");

        button_backward.setVisibility(View.VISIBLE);
        button_forward.setVisibility(View.VISIBLE);
        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
        // In read-only mode the save listener is removed as well as the button being hidden, so
        // there is no path to saveAgendaTag.
        if(NoSelf){
            button_forward.setVisibility(View.GONE);
            button_forward.setOnClickListener(null);
            editAgendaTag.setFocusable(false);
            editAgendaTag.setEnabled(false);
            editAgendaTag.setVisibility(View.GONE);
            editAgendaTagtextview.setVisibility(View.VISIBLE);
            editAgendaTagtextview.setText(agendaTag);
        }
        // TextUtils.isEmpty is true for both null and "", so length() is only called on real text,
        // and the cursor starts at the end of it.
        if (!TextUtils.isEmpty(agendaTag))
            editAgendaTag.setSelection(agendaTag.length());
        // Any edit, including typing after a failed save, marks the text as unsaved again.
        editAgendaTag.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                isSave = false;
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                isSave = false;
            }
        });

    }

    /**
     * Sends the schedule id and the current editor text, not the text the screen opened with, so
     * whatever the user typed is what gets stored.
     */
    private void saveAgendaTag() {

        RequestParams params = new RequestParams();
        params.put("scheduleId", agendaDetails.getScheduleId());
        params.put("describe", editAgendaTag.getText().toString());
        ELeHuiHttpClient.post("/mobile/Schedule/saveOrUpdateScheduleDes", params, new ELeHuiHttpResponseHandler() {

            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is treated as a network problem and the screen stays open so the
                // user can retry.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                } else {
                    // On success the returned text is read from the editor again, so the caller
                    // gets exactly what was posted.
                    if (result.isSuccess()) {
                        isSave = true;
                        ELeHuiToast.show(mContext, result.getMessage());
                        Intent intent = new Intent();
                        intent.putExtra("editAgendaTag", editAgendaTag.getText().toString());
                        // Result code 1 with the "editAgendaTag" extra is what the caller
                        // receives; pressing back finishes without setting this result.
                        setResult(1, intent);
                        finish();
                    } else {
                        // A rejected save shows the server's error and leaves the screen open with
                        // the edits intact.
                        ELeHuiToast.show(mContext, result.getErrorMessage());
                    }

                }
            }

            @Override
            public void onFail(String reason) {
                // The failure reason from the HTTP layer is shown as it is, and the screen stays
                // open.
                ELeHuiToast.show(mContext, reason);
            }
        });

    }


    @Override
    public void onClick(View arg0) {
        // Only the save and back buttons are wired to this listener; in read-only mode only back
        // is left.
        switch (arg0.getId()) {
            case R.id.button_forward:
                saveAgendaTag();
                break;
            case R.id.button_backward:
                finish();
                break;
            default:
                break;
        }

    }


}
