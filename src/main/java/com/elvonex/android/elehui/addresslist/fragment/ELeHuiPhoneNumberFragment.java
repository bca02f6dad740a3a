/*
 * Invites one person to an organization by phone number and name. It reads the organization,
 * department and "ISDIS" flag from its arguments. Once the number field holds exactly 11
 * characters it looks up the person for that number, fills in the name and locks the field when
 * the returned state is "1". Save and save-next both validate the input and post it to the phone
 * invite endpoint; only save finishes the activity after success. When ISDIS is true, a choose
 * icon opens the address selector and registers an application-wide listener that writes the
 * picked name and number back into the fields.
 */
package com.elvonex.android.elehui.addresslist.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.ELeHuiSelAddressActivity;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;

/**
 * 手机号邀请Fragment
 */

public class ELeHuiPhoneNumberFragment extends ELeHuiBaseFragment implements View.OnClickListener {

    private ELeHuiEditText et_number;   //电话
    private ELeHuiEditText et_name;     //姓名
    private Button bt_save;
    private Button bt_savenext;
    /**
     * Organization from "ORGID", sent with the invite and passed on to the address selector.
     */
    private String orgid;
    /**
     * Department from "DEPARTMENTID", sent as departmentId with each invite.
     */
    private String departmentid;
    private ImageView ivchoose;
    /**
     * From "ISDIS"; true makes the contact-choose icon visible.
     */
    private boolean isdis;
    /**
     * Person returned by the last successful phone-number lookup.
     */
    private ELeHuiPersonModel pv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.elehui_address_info_phonenumber_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        orgid = bundle.getString("ORGID");
        isdis = bundle.getBoolean("ISDIS");
        departmentid = bundle.getString("DEPARTMENTID");
        FindById(view);
    }

    private void FindById(View view) {
        et_number = (ELeHuiEditText) view.findViewById(R.id.et_number);
        et_name = (ELeHuiEditText) view.findViewById(R.id.et_name);
        bt_save = (Button) view.findViewById(R.id.save);
        bt_savenext = (Button) view.findViewById(R.id.savenext);
        ivchoose = (ImageView) view.findViewById(R.id.iv_choose);
        // The icon is only ever switched to visible here; when isdis is false it keeps the
        // layout's own visibility.
        if (isdis) {
            ivchoose.setVisibility(View.VISIBLE);
        }

        ivchoose.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        bt_savenext.setOnClickListener(this);

        et_number.setOnTextChangedListener(new ELeHuiEditText.OnTextChangedListener() {
            @Override
            public void onTextChanged() {

            }

            @Override
            public void beforeTextChanged() {

            }

            @Override
            public void afterTextChanged() {
                // Only an exact length of 11 triggers a lookup. Any other length clears the name
                // and re-enables it, so deleting one digit from a looked-up number drops the
                // filled-in name.
                if (et_number.getEditTextText().length() == 11) {
                    getphonenumpersoninfo(et_number.getEditTextText());
                } else {
                    et_name.setText("");
                    et_name.setETEnable(true);
                }
            }

            @Override
            public void onTextChanged(String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.savenext:
                invitePerson(false);
                break;
            case R.id.save:
                invitePerson(true);
                break;
            case R.id.iv_choose:
                Intent it = new Intent(getActivity(), ELeHuiSelAddressActivity.class);
                it.putExtra("ORGID", orgid);
                startActivity(it);

                // Registered right after starting the selector activity; the callback fills both
                // fields with the chosen contact.
                ELeHuiApplication.getApplication().setPersonInfoListener(new ELeHuiApplication.getPersonInfoListener() {
                    @Override
                    public void getValueListener(String name, String number) {
                        et_name.setText(name);
                        et_number.setText(number);
                    }
                });
                break;

        }


    }

    /**
     * 邀请个人信息
     */
    private void invitePerson(final boolean isfinish) {
        // Checks run in order: empty number, empty name, then numeric and mobile-format checks.
        // The first failure shows its own toast and nothing is sent.
        String ePhoneNumber = et_number.getEditTextText();
        String eName = et_name.getEditTextText();
        if (TextUtils.isEmpty(ePhoneNumber)) {
            ELeHuiToast.show(getActivity(), "请输入手机号");
        } else if (TextUtils.isEmpty(eName)) {
            ELeHuiToast.show(getActivity(), "请输入姓名");
        } else if (ELeHuiDisplayUtil.isNumeric1(ePhoneNumber) && ELeHuiDisplayUtil.isMobileNO(ePhoneNumber)) {
            RequestParams params = new RequestParams();
            params.put("phoneNumber", ePhoneNumber);
            params.put("name", eName);
            params.put("organizationId", orgid);
            params.put("departmentId", departmentid);

            ELeHuiHttpClient.post("/mobile/invite/phoneInvite", params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int stat, String json) {

                    // A null parse result gives no feedback; a successful one shows the server
                    // message and clears both fields.
                    LoginBeen session = JSON.parseObject(json, LoginBeen.class);
                    if (session != null) {
                        if (session.isSuccess()) {
                            ELeHuiToast.show(getActivity(), session.getMessage());
                            et_number.setText("");
                            et_name.setText("");
                            // Save passes true and leaves the screen; save-next passes false so
                            // another person can be entered.
                            if (isfinish) {
                                getActivity().finish();
                            }
                        } else {
                            ELeHuiToast.show(getActivity(), session.getErrorMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String txt) {
                    ELeHuiToast.show(getActivity(), txt);
                }
            });

        } else {
            ELeHuiToast.show(getActivity(), "手机号码输入有误");
        }
    }

    /**
     * 根据手机号获取相关人员信息
     */
    private void getphonenumpersoninfo(String phonenumber) {
        RequestParams params = new RequestParams();
        // Called from afterTextChanged with the 11-character number.
        params.put("phoneNum", phonenumber);

        ELeHuiHttpClient.post("/mobile/contacts/getPhoneNumPersonInfo", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                // A null result is reported as a network problem.
                if (result == null) {
                    ELeHuiToast.show(getActivity(), "请检查网络");
                } else if (result.isSuccess()) {
                    // responseObject is parsed as an ELeHuiPersonModel and its name copied into
                    // the name field.
                    pv = JSON.parseObject(result.getResponseObject(), ELeHuiPersonModel.class);
                    et_name.setText(pv.getName());
                    // The constant goes first, so a null state re-enables the field rather than
                    // throwing; only "1" locks the name.
                    if ("1".equals(pv.getState())) {
                        et_name.setETEnable(false);
                    } else {
                        et_name.setETEnable(true);
                    }

                } else {
                    ELeHuiToast.show(getActivity(), result.getErrorMessage());
                }
            }

            @Override
            public void onFail(String reason) {
                ELeHuiToast.show(getActivity(), reason);
            }
        });
    }
}
