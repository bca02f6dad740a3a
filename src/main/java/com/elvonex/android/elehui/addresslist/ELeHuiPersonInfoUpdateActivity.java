/*
 * Shows one organization member and lets the viewer change that member's department, position and
 * admin flag, or delete the member. onCreate reads the organization, person, department and role
 * values from the Intent, binds the views and requests the member's details. The async response is
 * parsed into model and posts message 0 to handler, which fills the views. Save and delete each
 * post a request, and success posts message 1, which closes the screen. department and personrole
 * are shared state: the organization dialog and the admin toggle change them, and the save request
 * sends whatever values they hold at that moment.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiCheckOrganDialog;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

public class ELeHuiPersonInfoUpdateActivity extends ELeHuiBaseActivity implements
		View.OnClickListener {

	private RelativeLayout departmentrl;
	private RelativeLayout adminrl;
	private RelativeLayout title;
	private ImageView ivback;
	private ImageView ivadmin;
	private TextView tvnickname;
	private TextView tvdepartment;
	private ELeHuiEditText etphone;
	private ELeHuiEditText etjob;
	private TextView tvphone;
	private TextView tvphonedec;
	private TextView tvsave;
	private TextView tvdelete;
	private Context mContext;
	private String organizationID;
	private String organizationName;
	private String userid;
	/**
	 * Department id of the person, sent with both the detail fetch and the save; it is replaced by
	 * the id picked in the organization dialog.
	 */
	private String department;
	/**
	 * ROLE extra from the Intent; with MAKEROLE and the logged-in person id it decides in findbyID
	 * whether the admin row and the delete button are shown.
	 */
	private String role;
	/**
	 * Admin flag sent as flag on save; it starts as the role from the fetched model, and the admin
	 * toggle then flips it between "1" and "2".
	 */
	private String personrole;
	private String makerole;
	/**
	 * Set from the detail response before message 0 is posted; the handler reads it only for that
	 * message.
	 */
	private ELeHuiPersonModel model;
	private ELeHuiCheckOrganDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_person_info_update_layout);
		organizationID = getIntent().getStringExtra("organizationID");
		organizationName = getIntent().getStringExtra("organizationName");
		// Must be present, because findbyID calls userid.equals and a missing PersonId extra would
		// throw there.
		userid = getIntent().getStringExtra("PersonId");
		department = getIntent().getStringExtra("Department");
		role = getIntent().getStringExtra("ROLE");
		makerole = getIntent().getStringExtra("MAKEROLE");
		mContext = this;
		// Views must be bound before the fetch starts, because the response path writes into them.
		findbyID();
		getPersonInfoMsg();
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	private void changeSkin() {
		changeSkin(this.title, "title.png");
	}

	private void findbyID() {
		departmentrl = (RelativeLayout) findViewById(R.id.departmentrl);
		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		tvnickname = (TextView) findViewById(R.id.title_Name);
		tvdepartment = (TextView) findViewById(R.id.tv_departmentinfo);
		etjob = (ELeHuiEditText) findViewById(R.id.etjob);
		tvphone = (TextView) findViewById(R.id.tv_phone);
		etphone = (ELeHuiEditText) findViewById(R.id.etphone);
		etphone.setETGravity(Gravity.RIGHT);
		etjob.setETGravity(Gravity.RIGHT);
		tvsave = (TextView) findViewById(R.id.title_save);
		tvdelete = (TextView) findViewById(R.id.tv_delete);
		tvphonedec = (TextView) findViewById(R.id.tv_phonedec);
		adminrl = (RelativeLayout) findViewById(R.id.adminrl);
		ivadmin = (ImageView) findViewById(R.id.iv_admin);
		// && binds tighter than ||, so the admin row stays visible only when role is "0" and the
		// person shown is not the logged-in user; e.g. role "1" hides it, and role "0" for another
		// person shows it.
		if (!"0".equals(role) || "0".equals(role) && userid.equals(ELeHuiApplication.getApplication().getLoginBeen().getPersonId()))
			adminrl.setVisibility(View.GONE);
		// Delete is hidden on the logged-in user's own record, and also when makerole is "0" or
		// "1" while role is "1"; e.g. makerole "1" and role "1" for another person hides it, while
		// makerole "2" shows it.
		if (userid.equals(ELeHuiApplication.getApplication().getLoginBeen().getPersonId()) || ("1".equals(makerole) || "0".equals(makerole)) && "1".equals(role))
			tvdelete.setVisibility(View.GONE);
		else {
			tvdelete.setVisibility(View.VISIBLE);
		}
		tvsave.setOnClickListener(this);
		tvdelete.setOnClickListener(this);
		ivback.setOnClickListener(this);
		ivadmin.setOnClickListener(this);
		departmentrl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.title_save:
			updatePersonMsg();
			break;
		case R.id.tv_delete:
			deletePersonMsg();
			break;
		case R.id.departmentrl:
			dialog = new ELeHuiCheckOrganDialog(mContext);
			// A null department is passed as an empty string, so the dialog is never given a null
			// preselected id.
			dialog.setOrganId(TextUtils.isEmpty(department) ? "" : department);
			dialog.setOrganIdF(organizationID);
			dialog.setOrganName(organizationName);
			dialog.setTitleValue("选择机构");
			dialog.setBackListener(new ELeHuiCheckOrganDialog.OnBackClickListener() {
				@Override
				public void setOnBackListener(String id, String name) {
					// Only the local id and label change here; the server gets the new department
					// when Save posts it.
					department = id;
					tvdepartment.setText(name);
					dialog.dimiss();
				}
			});
			break;
		case R.id.iv_admin:
			// Any value other than "1", including null or a model role that is neither "1" nor
			// "2", turns the switch on and sets "1".
			if ("1".equals(personrole)) {
				ivadmin.setBackgroundResource(R.drawable.elehui_off);
				personrole = "2";
			} else {
				ivadmin.setBackgroundResource(R.drawable.elehui_on);
				personrole = "1";
			}
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Every message clears the progress dialog, including 999 from an empty detail
			// response, which matches no case.
			super.dispatchMessage(msg);
			if (progress.isShowing())
				progress.dismiss();
			switch (msg.what) {
			case 0:
				personrole = model.getRole();
				tvnickname.setText(model.getName());
				tvphone.setText(model.getCellphone());
				tvdepartment.setText(model.getDepartmentName());
				etjob.setText(model.getPosition());
				// Only role "2" shows the switch off; any other role shows it on, which matches
				// the toggle rule in onClick.
				if ("2".equals(model.getRole()))
					ivadmin.setBackgroundResource(R.drawable.elehui_off);
				else
					ivadmin.setBackgroundResource(R.drawable.elehui_on);
				break;
			case 1:
				finish();
				break;

			default:
				break;
			}
		}
	};

	private void getPersonInfoMsg() {
		if (!progress.isShowing())
			progress.show();
		RequestParams params = new RequestParams();
		params.put("organizationId", organizationID);
		params.put("departmentId", department);
		params.put("userId", userid);
		ELeHuiHttpClient.post("/mobile/myInfo/getDepartmentPersonaInfo", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (progress.isShowing())
							progress.dismiss();
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							if (TextUtils.isEmpty(result.getResponseObject())) {
								// 999 has no case in the handler, so it only clears the progress
								// dialog while the toast shows the server message.
								handler.sendEmptyMessage(999);
								ELeHuiToast.show(mContext, result.getMessage());
							} else {
								// fastjson maps the response JSON onto ELeHuiPersonModel; model
								// must be assigned before message 0 is sent, because the handler
								// reads it.
								model = JSON.parseObject(
										result.getResponseObject(),
										ELeHuiPersonModel.class);
								handler.sendEmptyMessage(0);
							}
						} else {
							ELeHuiToast.show(mContext, result.getErrorMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
						progress.dismiss();
					}
				});
	}

	private void deletePersonMsg() {
		if (!progress.isShowing())
			progress.show();
		RequestParams params = new RequestParams();
		params.put("organizationId", organizationID);
		params.put("userId", userid);
		ELeHuiHttpClient.post("/mobile/myInfo/deleteDepartmentPersonaInfo",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (progress.isShowing())
							progress.dismiss();
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							handler.sendEmptyMessage(1);
						} else {
							ELeHuiToast.show(mContext, result.getErrorMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						if (progress.isShowing())
							progress.dismiss();
						ELeHuiToast.show(mContext, reason);
					}
				});
	}

	private void updatePersonMsg() {
		if (!progress.isShowing())
			progress.show();
		RequestParams params = new RequestParams();
		params.put("organizationId", organizationID);
		params.put("userId", userid);
		params.put("departmentId", department);
		// The phone comes from the read-only label filled from the fetched cellphone, so the value
		// sent back is the one the server returned.
		params.put("callphone", tvphone.getText().toString());
		params.put("position", etjob.getEditTextText());
		// personrole is still null if Save is tapped before the detail response arrives and before
		// any toggle.
		params.put("flag", personrole);
		ELeHuiHttpClient.post("/mobile/myInfo/upOrganizationPersonaInfo",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (progress.isShowing())
							progress.dismiss();
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							// Message 1 makes the handler finish the screen, the same ending as a
							// successful delete.
							handler.sendEmptyMessage(1);
							ELeHuiToast.show(mContext, result.getMessage());
						} else {
							ELeHuiToast.show(mContext, result.getErrorMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						if (progress.isShowing())
							progress.dismiss();
						ELeHuiToast.show(mContext, reason);
					}
				});
	}
}
