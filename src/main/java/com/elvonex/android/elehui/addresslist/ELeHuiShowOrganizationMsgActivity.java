/*
 * Shows the details of one organization fetched from the server, with an edit button that opens
 * ELeHuiOrganizationCreateActivity. onCreate reads the "organizationID" and "role" extras, binds
 * the views, then posts a request for the organization. When the response arrives, setData stores
 * the parsed bean in the model field and fills the views. Type and industry ids are turned into
 * names using lists held by ELeHuiApplication. The edit button passes whatever model holds at
 * click time, and model stays null until the first successful response.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.elvonex.android.elehui.addresslist.been.ELeHuiOrganizationMsgBean;
import com.elvonex.android.elehui.bean.login.IndustryTypeBean;
import com.elvonex.android.elehui.bean.login.OrganizationTypeBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;

public class ELeHuiShowOrganizationMsgActivity extends ELeHuiBaseActivity implements View.OnClickListener {

    /**
     * Glide request manager scoped to this activity; it is created in onCreate before the request
     * is sent, because setData needs it to load the image.
     */
    private RequestManager rm;
    private Context mContext;
    private TextView text_title;
    private Button button_backward;
    private Button button_forward;
    /**
     * Role passed in by the caller; only the exact string "2" hides the edit button, so a missing
     * (null) role still shows it.
     */
    private String role;

    private TextView organizationName;
    private TextView organizationT;
    private TextView organizationI;
    private TextView organizationA;
    private TextView organizationMsg;
    private RelativeLayout organizationType;
    private RelativeLayout organizationIndustry;
    private RelativeLayout organizationAddress;
    private ImageView organizationImg;
    private String organizationID;

    /**
     * Bean from the last successful response; handed to the edit screen under the key "orgMsg".
     */
    private ELeHuiOrganizationMsgBean model;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.elehui_show_oragnizationmsg);
        organizationID = getIntent().getStringExtra("organizationID");
        role = getIntent().getStringExtra("role");
        rm = Glide.with(mContext);
        // Views must be bound before the request is posted, because the response callback writes
        // straight into them.
        initView();
        getOrganizationMsg();
    }

    private void initView() {
        text_title = (TextView) findViewById(R.id.text_title);
        button_backward = (Button) findViewById(R.id.button_backward);
        button_forward = (Button) findViewById(R.id.button_forward);
        organizationName = (TextView) findViewById(R.id.organizationName);
        organizationMsg = (TextView) findViewById(R.id.organizationMsg);
        organizationT = (TextView) findViewById(R.id.organizationT);
        organizationI = (TextView) findViewById(R.id.organizationI);
        organizationA = (TextView) findViewById(R.id.organizationA);
        organizationType = (RelativeLayout) findViewById(R.id.organizationType);
        organizationIndustry = (RelativeLayout) findViewById(R.id.organizationIndustry);
        organizationAddress = (RelativeLayout) findViewById(R.id.organizationAddress);
        organizationImg = (ImageView) findViewById(R.id.organizationImg);

        text_title.setText("组织信息");
        button_forward.setText("编辑");
        button_backward.setVisibility(View.VISIBLE);
        // Calling equals on the literal keeps a null role from throwing; null falls to the else
        // branch.
        if ("2".equals(role)) {
            button_forward.setVisibility(View.GONE);
        } else {
            button_forward.setVisibility(View.VISIBLE);
        }

        button_backward.setOnClickListener(this);
        button_forward.setOnClickListener(this);
    }

    /**
     * Posts organizationId and handles three outcomes: a null response is shown as a network
     * toast, a successful one is parsed and displayed, and a server error shows its message.
     * Transport failures reach onFail with a text that is toasted as is.
     */
    private void getOrganizationMsg() {
        RequestParams params = new RequestParams();
        params.put("organizationId", organizationID);

        ELeHuiHttpClient
                .post("/mobile/ActivityCollection/findByIdOrganization", params, new ELeHuiHttpResponseHandler() {
                    @Override
                    public void onReceiveResult(ResponseEntity response) {
                        if (response == null) {
                            ELeHuiToast.show(mContext, "请检查网络");
                        } else if (response.isSuccess()) {
                            // This local shadows the field of the same name; setData copies it
                            // into the field.
                            ELeHuiOrganizationMsgBean model = JSON.parseObject(response.getResponseObject(),
                                    ELeHuiOrganizationMsgBean.class);
                            setData(model);
                        } else {
                            ELeHuiToast.show(mContext, response.getErrorMessage());
                        }
                    }

                    @Override
                    public void onFail(String content) {
                        ELeHuiToast.show(mContext, content);
                    }
                });
    }

    private void setData(ELeHuiOrganizationMsgBean model) {
        this.model = model;
        // Name, address and description are shown as the bean holds them.
        organizationName.setText(model.getName());

        // Looks up the type id in the application's type list and shows the matching name; if no
        // entry matches, the raw id is shown. For example, typeId "3" with an entry {id "3", name
        // "Club"} shows "Club", and an unknown "9" shows "9".
        int len = ELeHuiApplication.getApplication().getOrganizationType().size();
        String type = model.getTypeId();
        for (int i = 0; i < len; i++) {
            if (ELeHuiApplication.getApplication().getOrganizationType().get(i).getId()
                    .equals(model.getTypeId())) {
                type = ELeHuiApplication.getApplication().getOrganizationType().get(i)
                        .getName();
                break;
            }
        }
        organizationT.setText(type);

        // Same lookup for the industry id against the application's industry list, with the same
        // fallback to the raw id.
        len = ELeHuiApplication.getApplication().getIndustryType().size();
        String industry = model.getIndustryId();
        for (int i = 0; i < len; i++) {
            if (ELeHuiApplication.getApplication().getIndustryType().get(i).getId()
                    .equals(model.getIndustryId())) {
                industry = ELeHuiApplication.getApplication().getIndustryType().get(i)
                        .getName();
                break;
            }
        }
        organizationI.setText(industry);


        organizationA.setText(model.getAddress());
        organizationMsg.setText(model.getDescription());

        // Shows the placeholder drawable until the central image loads, then cross-fades to it.
        rm.load(model.getCentralGraph())
                .placeholder(R.drawable.elehui_jigouzhong)
                .crossFade()
                .into(organizationImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_backward:
                finish();
                break;
            case R.id.button_forward:
                // Opens the edit screen with the current model serialized into the extras; the
                // model is null if no response has arrived yet.
                Intent intent = new Intent(mContext, ELeHuiOrganizationCreateActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orgMsg", model);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
