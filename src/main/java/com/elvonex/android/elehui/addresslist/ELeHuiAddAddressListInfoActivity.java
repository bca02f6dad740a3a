/*
 * Hosts one of three member-adding screens in a single container, chosen by the FLAG extra: "0" is
 * phone number entry, "1" is QR code invite and "2" is contacts invite. The organization id,
 * department id and ISDIS flag from the launching intent go as arguments to whichever fragment is
 * built, and the title text follows the same choice. When a skin path is set, the title bar
 * background is swapped once after setup.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiBaseFragmentActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.fragment.ELeHuiAddressInviteFragment;
import com.elvonex.android.elehui.addresslist.fragment.ELeHuiErWeiCodeFragment;
import com.elvonex.android.elehui.addresslist.fragment.ELeHuiPhoneNumberFragment;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;

/**
 * 添加成员
 * 
 */
public class ELeHuiAddAddressListInfoActivity extends ELeHuiBaseFragmentActivity
		implements View.OnClickListener {
	private ImageView ivback;
	private TextView title_Name; // 标题
	private TextView tv_more;
	private Fragment mCurrentFragment;

	// flag = 0 手机号添加
	// flag = 1 二维码邀请
	// flag = 2 通讯录邀请
	private String sflag = "0";
	private RelativeLayout title;

	// 添加成员所处于的机构和部门
	private String orgid, departmentid;

	private FragmentManager mFragmentManager;
	private FragmentTransaction transaction;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_add_address_info_layout);
		orgid = getIntent().getStringExtra("ORGID");
		// Overwrites the field's "0" default with whatever value the caller sent.
		sflag = getIntent().getStringExtra("FLAG");
		boolean isdis = getIntent().getBooleanExtra("ISDIS", false);
		departmentid = getIntent().getStringExtra("DEPARTMENTID");
		// Must run after departmentid is read, because findbyID uses it to decide whether tv_more
		// is shown.
		findbyID();
		Bundle bundle = new Bundle();
		bundle.putString("ORGID", orgid);
		bundle.putString("DEPARTMENTID", departmentid);
		bundle.putBoolean("ISDIS", isdis);
		if ("0".equals(sflag)) {
			mCurrentFragment = new ELeHuiPhoneNumberFragment();
			title_Name.setText("添加成员");
		} else if ("1".equals(sflag)) {
			title_Name.setText("二维码邀请");
			mCurrentFragment = new ELeHuiErWeiCodeFragment();
		} else if ("2".equals(sflag)) {
			title_Name.setText("通讯录邀请");
			mCurrentFragment = new ELeHuiAddressInviteFragment();
		}
		mCurrentFragment.setArguments(bundle);

		mFragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds the previous fragment in
		// layout_content, so that one is kept and the newly built fragment is dropped rather than
		// stacked on top.
		Fragment restored = mFragmentManager.findFragmentById(R.id.layout_content);
		if (restored == null) {
			transaction = mFragmentManager.beginTransaction();
			transaction.add(R.id.layout_content, mCurrentFragment);
			transaction.commitAllowingStateLoss();
		} else {
			mCurrentFragment = restored;
		}
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	// 初始化各展示视图控件
	private void findbyID() {

		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		title_Name = (TextView) findViewById(R.id.title_Name);
		tv_more = (TextView) findViewById(R.id.tv_more);

		// The extra action is offered only when a department id was passed in.
		if (TextUtils.isEmpty(departmentid)) {
			tv_more.setVisibility(View.GONE);
		} else {
			tv_more.setVisibility(View.VISIBLE);
		}

		ivback.setOnClickListener(this);
		tv_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Unlike the back icon, this exit returns RESULT_OK with result=finish, so the caller can
		// tell the two exits apart.
		case R.id.tv_more:
			Intent intent = new Intent();
			intent.putExtra("result", "finish");
			this.setResult(RESULT_OK, intent);
			finish();
			break;

		}

	}

	/**
	 * Hides the current fragment instead of removing it, so its state survives; the target is
	 * added once and only shown on later switches, and passing the same instance does nothing.
	 */
	public void switchContent(Fragment from, Fragment to) {
		if (from != to) {
			transaction = mFragmentManager.beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				transaction.hide(from).add(R.id.layout_content, to); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to); // 隐藏当前的fragment，显示下一个
			}
			transaction.commitAllowingStateLoss();
		}
	}

	// 换肤
	private void changeSkin() {
		SkinUtil.setViewBackGroundRes(title, "title.png", null,null);
	}

}
