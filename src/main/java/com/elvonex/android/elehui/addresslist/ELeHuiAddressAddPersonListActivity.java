/*
 * Menu screen for adding members to one department. It reads the organization id, department id
 * and organization name from the launching intent and passes them to either the
 * organization-member picker or the invite-by-phone screen. The invite screen is started for a
 * result, so its "finish" reply closes this screen as well.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

/**
 * 给部门添加成员：从组织成员中选，或者邀请新成员。
 */
public class ELeHuiAddressAddPersonListActivity extends ELeHuiBaseActivity implements
		View.OnClickListener {

	private ImageView ivback;
	private TextView tv_person;
	private TextView tv_invite;
	private RelativeLayout title;
	private String orgid, departmentid, orgname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_address_addperson_layout);
		// The extras are stored as given, null included, and only passed on.
		orgid = getIntent().getStringExtra("ORGID");
		departmentid = getIntent().getStringExtra("DEPARTMENTID");
		orgname = getIntent().getStringExtra("ORGNAME");

		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_invite = (TextView) findViewById(R.id.tv_invite);
		ivback.setOnClickListener(this);
		tv_person.setOnClickListener(this);
		tv_invite.setOnClickListener(this);

		/**
		 * 修改皮肤
		 */
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			// The skin is applied only after one has been chosen; the title bar gets that skin's
			// title.png through changeSkin.
			changeSkin(title, "title.png");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_person:// 从组织成员中添加
			// The picker expects the organization id under "organizationID" and the name under
			// "TITLENAME", which are different keys from the ones this screen receives.
			Intent it = new Intent(this, ELeHuiShowOrganizationManagementInvite.class);
			it.putExtra("organizationID", orgid);
			it.putExtra("TITLENAME", orgname);
			it.putExtra("DEPARTMENTID", departmentid);
			startActivity(it);
			break;
		case R.id.tv_invite:// 邀请新成员（手机号添加到这个部门）
			Intent invite = new Intent(this, ELeHuiAddAddressListInfoActivity.class);
			invite.putExtra("ORGID", orgid);
			invite.putExtra("FLAG", "0");
			invite.putExtra("DEPARTMENTID", departmentid);
			// Request code 1 is the one onActivityResult checks. Any other code, a cancel, or a
			// missing or different "result" leaves this screen open.
			startActivityForResult(invite, 1);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 邀请页点了“完成”就一起回到部门
		if (requestCode == 1 && resultCode == RESULT_OK && data != null
				&& "finish".equals(data.getStringExtra("result"))) {
			finish();
		}
	}
}
