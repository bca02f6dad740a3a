/*
 * Creates, edits or deletes a department under an organization, with the mode set by the ISUPDATE
 * extra: "0" means edit and anything else means add. When a department id is supplied, its current
 * data is fetched, parsed into model and shown through the handler. Saving posts the form to
 * saveOrUpdateDepartment, and in edit mode the second button deletes instead. Successful network
 * callbacks report to handler by a message code, and the handler dismisses the progress dialog and
 * then fills, clears or closes the screen. The department type list held by the application object
 * translates between the type names shown and the type ids sent.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiEditText;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.view.ScheduleSelWindow;

public class ELeHuiAddChildOrganizationActivity extends ELeHuiBaseActivity
		implements View.OnClickListener {

	private ImageView ivback;
	private TextView title_Name;
	private TextView ettype;
	private ELeHuiEditText etdepict, etname;
	private TextView tvsave;

	private ScheduleSelWindow menuWindow;
	private RelativeLayout title;
	private RelativeLayout rl;
	private Context mContext;
	private Button savenext;
	private String parentid, orgid, department;

	// 是否修改，0修改，否则添加
	private String isupdate;
	private ELeHuiDepartmentModel model;

	/**
	 * Every message first dismisses the progress dialog. The codes are 0 to fill the form from
	 * model, 1 to close, 2 to clear for another entry, and 3 to close while returning the
	 * department id.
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
				// Maps model's type id back to its display name; if no type matches the field is
				// left empty, and if several match the last one wins.
				String styp = "";
				for (int i = 0; i < ELeHuiApplication.getApplication()
						.getDepartmentType().size(); i++) {
					if (ELeHuiApplication.getApplication().getDepartmentType()
							.get(i).getId().equals(model.getTypeId())) {
						styp = ELeHuiApplication.getApplication()
								.getDepartmentType().get(i).getName();
					}
				}
				ettype.setText(styp);
				etname.setText(model.getName());
				etdepict.setText(model.getDescription());
				int a = getResources().getColor(R.color.black);
				ettype.setTextColor(a);
				break;
			case 1:
				finish();
				break;
			case 2:
				// Resets the form after a successful save-and-continue; the type text returns to
				// "部门", so the next save resolves an id only if a type with that name exists in
				// the list.
				etname.setText("");
				etdepict.setText("");
				ettype.setText("部门");
				break;
			case 3:
				Intent intent = new Intent();
				// The caller learns which department was deleted through the DEPARTMENT id it
				// originally passed in.
				intent.putExtra("department", department);
				setResult(RESULT_OK, intent);
				finish();
				break;

			default:
				break;
			}

		}
	};

	// 初始化界面
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mView = View.inflate(this,
				R.layout.elehui_addchildorganization_layout, null);
		setContentView(mView);
		department = getIntent().getStringExtra("DEPARTMENT");
		orgid = getIntent().getStringExtra("ORGID");
		parentid = getIntent().getStringExtra("PARENTID");

		isupdate = getIntent().getStringExtra("ISUPDATE");
		mContext = this;
		findbyID();

		// When a department id was supplied its current values are loaded; otherwise the form
		// starts empty.
		if (!TextUtils.isEmpty(department)) {
			// 请求网络数据
			selChildOrg();
		}

		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	// 换肤
	private void changeSkin() {
		changeSkin(title, "title.png");
	}

	// 初始化各视图展示控件
	private void findbyID() {
		savenext = (Button) findViewById(R.id.savenext);
		title_Name = (TextView) findViewById(R.id.title_Name);
		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		etname = (ELeHuiEditText) findViewById(R.id.etname);
		ettype = (TextView) findViewById(R.id.ettype);
		etdepict = (ELeHuiEditText) findViewById(R.id.etdepict);
		tvsave = (TextView) findViewById(R.id.title_save);
		rl = (RelativeLayout) findViewById(R.id.main);

		ivback.setOnClickListener(this);
		tvsave.setOnClickListener(this);
		ettype.setOnClickListener(this);
		savenext.setOnClickListener(this);

		etname.setETGravity(Gravity.RIGHT);

		// 修改
		if ("0".equals(isupdate)) {
			// Edit mode turns the secondary button into a delete action; onClick checks the same
			// flag.
			title_Name.setText("编辑机构");
			savenext.setText("删除机构");
		} else {
			title_Name.setText("添加机构");
			// 添加
			savenext.setText("保存并继续添加");
		}
	}

	@Override
	public void onClick(View v) {

		// 机构类型
		String styp = "";
		// Resolves the type id from the label currently shown, on every click; a label that
		// matches no type name leaves styp empty, which addChildOrg rejects with a prompt.
		for (int i = 0; i < ELeHuiApplication.getApplication()
				.getDepartmentType().size(); i++) {
			if (ELeHuiApplication.getApplication().getDepartmentType().get(i)
					.getName().equals(ettype.getText().toString())) {
				styp = ELeHuiApplication.getApplication().getDepartmentType()
						.get(i).getId();
			}
		}
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.title_save:

			// 保存
			addChildOrg(orgid, etname.getEditTextText(), styp,
					etdepict.getEditTextText(), parentid, true);
			break;

		case R.id.ettype:
			showOrganizationPop();
			break;

		case R.id.savenext:
			// 修改 是删除机构
			if ("0".equals(isupdate)) {
				delChildOrg();
			} else {
				addChildOrg(orgid, etname.getEditTextText(), styp,
						etdepict.getEditTextText(), parentid, false);
			}
			break;
		}
	}

	// 新建或修改部门
	// isboo true 保存 false 保存成功，并继续添加
	private void addChildOrg(String orgid, String deprname, String typeid,
			String descripte, String parentid, final boolean isboo) {
		// The name is checked before the type, so with both missing only the name prompt shows.
		if (TextUtils.isEmpty(deprname.trim())) {
			ELeHuiToast.show(mContext, "请输入机构名称");

		} else if (TextUtils.isEmpty(typeid.trim())) {
			ELeHuiToast.show(mContext, "请输入机构类型");

		} else {
			if (!progress.isShowing()) {
				progress.show();
			}
			RequestParams params = new RequestParams();
			// Missing department and parent ids are sent as empty strings rather than left out.
			params.put("departmentId",
					TextUtils.isEmpty(department) ? "" : department);
			params.put("organizationId", orgid);
			params.put("deprName", deprname);
			params.put("typeId", typeid);
			params.put("description", descripte);
			params.put("parentId", TextUtils.isEmpty(parentid) ? "" : parentid);
			ELeHuiHttpClient.post(
					"/mobile/ActivityCollection/saveOrUpdateDepartment", params,
					new ELeHuiHttpResponseHandler() {

						@Override
						public void onReceiveResult(ResponseEntity result) {
							if (result == null) {
								ELeHuiToast.show(mContext, "请检查网络");
								if (progress.isShowing()) {
									progress.dismiss();
								}
							} else if (result.isSuccess()) {
								ELeHuiToast.show(mContext, result.getMessage());
								// In edit mode a successful save always closes the screen; in add
								// mode the title save closes it (isboo true), while the button
								// below the form clears it for another entry (isboo false).
								if ("0".equals(isupdate)) {
									handler.sendEmptyMessage(1);
								} else {
									if (isboo) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								}
							} else {
								ELeHuiToast.show(mContext,
										result.getErrorMessage());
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

	}

	/**
	 * Holds type names for the picker in the same order as the application's department type list,
	 * so a picked index maps straight back to that list.
	 */
	String data[] = null;

	// 加载网络数据
	private void selChildOrg() {

		RequestParams params = new RequestParams();
		params.put("departmentId",
				TextUtils.isEmpty(department) ? "" : department);
		if (!progress.isShowing()) {
			progress.show();
		}
		ELeHuiHttpClient.post("/mobile/ActivityCollection/findDepartment",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
							if (progress.isShowing()) {
								progress.dismiss();
							}
						} else if (result.isSuccess()) {

							// The parsed model is read later by the code 0 handler branch, which
							// fills the form.
							model = JSON.parseObject(
									result.getResponseObject(),
									ELeHuiDepartmentModel.class);
							handler.sendEmptyMessage(0);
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

	// 机构类型选择
	private void showOrganizationPop() {
		data = new String[ELeHuiApplication.getApplication()
				.getDepartmentType().size()];
		for (int i = 0; i < ELeHuiApplication.getApplication()
				.getDepartmentType().size(); i++) {
			data[i] = ELeHuiApplication.getApplication().getDepartmentType()
					.get(i).getName();
		}
		// The window is built anew each time it opens and preselects whatever label is shown.
		menuWindow = new ScheduleSelWindow(this, mView);
		menuWindow.initschedule(data);
		menuWindow.initTitle("机构类型");
		menuWindow.setDefultSelect(ettype.getText().toString());
		menuWindow.showAtLocation(rl, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		menuWindow
				.setOnRightClickListener(new ScheduleSelWindow.OnRightClickListener() {

					@Override
					public void onRightClickListener(int index) {
						// Example: with two types listed, picking index 1 shows the second type's
						// name, and the next save sends that entry's id.
						ettype.setText(ELeHuiApplication.getApplication()
								.getDepartmentType().get(index).getName());
						int b = getResources().getColor(R.color.black);
						ettype.setTextColor(b);
					}
				});
	}

	// 编辑页面，删除机构
	private void delChildOrg() {
		RequestParams params = new RequestParams();
		// Unlike the save request, the department id is sent as passed, without the empty-string
		// substitute.
		params.put("departmentId", department);
		params.put("organizationId", orgid);
		if (!progress.isShowing()) {
			progress.show();
		}
		ELeHuiHttpClient.post("/mobile/ActivityCollection/deleteDepartment",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
							if (progress.isShowing()) {
								progress.dismiss();
							}
						} else if (result.isSuccess()) {
							// On success the toast text comes from the response object, not from
							// the message field used by the save request.
							ELeHuiToast.show(mContext, result.getResponseObject());
							handler.sendEmptyMessage(3);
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
}
