/*
 * Screen for adding people to an organization, identified by the ORGID extra. It shows the
 * pending, unreviewed members and offers three add routes (phone number, code, address book). Each
 * route opens ELeHuiAddAddressListInfoActivity with a FLAG extra. getPersonMsg() posts
 * SEARCHUNCHECKPEOPLE, and its callback parses the reply into listmodel and signals the handler.
 * The handler closes the shared progress dialog and, on message 0, rebuilds the list with
 * generated avatars. Rows can be deleted through the adapter's ok-callback, or removed after the
 * examine screen returns a result for request code 1.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.adapter.ELeHuiAddAddressListViewAdapter;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;

import java.util.List;

public class ELeHuiAddAddressListActivity extends ELeHuiBaseActivity implements
		View.OnClickListener {

	private ImageView ivback;
	private ListView listview;
	private List<ELeHuiAgendaUserInfoBean> list;
	private List<ELeHuiPersonModel> listmodel;
	private String orgid;
	private Context mContext;
	private ELeHuiAddAddressListViewAdapter adapter;
	private RelativeLayout address;
	private RelativeLayout phonenumber;
	private RelativeLayout code;
	private RelativeLayout person;
	private RelativeLayout title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_add_address_layout);
		mContext = this;
		// This organization id is posted as organizationId on every request here and forwarded to
		// both child screens.
		orgid = getIntent().getStringExtra("ORGID");

		findbyID();
		getPersonMsg();

		/**
		 * 修改皮肤
		 */
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			// The reskin runs only when a skin path has been chosen; otherwise the layout's
			// default title background stays.
			changeSkin();
		}
	}

	/**
	 * 修改皮肤。
	 */
	private void changeSkin() {
		// Only the title bar is reskinned, using the skin's title.png through the two-argument
		// changeSkin that this class inherits.
		changeSkin(title, "title.png");
	}

	/**
	 * 获取控件
	 */
	private void findbyID() {
		title = (RelativeLayout) findViewById(R.id.add_title);
		listview = (ListView) findViewById(R.id.listview);
		code = (RelativeLayout) findViewById(R.id.code);
		phonenumber = (RelativeLayout) findViewById(R.id.phonenumber);
		address = (RelativeLayout) findViewById(R.id.address);
		ivback = (ImageView) findViewById(R.id.iv_back);
		person = (RelativeLayout) findViewById(R.id.person);
		// Only these four views get the click listener; the person header is display-only.
		phonenumber.setOnClickListener(this);
		code.setOnClickListener(this);
		ivback.setOnClickListener(this);
		address.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The Intent is built before the switch so every add route shares the ORGID extra; the
		// back branch simply leaves it unused.
		Intent it = new Intent(this, ELeHuiAddAddressListInfoActivity.class);
		it.putExtra("ORGID", orgid);
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.phonenumber:
			// FLAG tells the info screen which row was tapped: "0" is phone, "1" is code, "2" is
			// address. Only the phone route also sends ISDIS=false.
			it.putExtra("FLAG", "0");
			it.putExtra("ISDIS", false);
			startActivity(it);
			break;
		case R.id.code:
			it.putExtra("FLAG", "1");
			startActivity(it);
			break;
		case R.id.address:
			it.putExtra("FLAG", "2");
			startActivity(it);
			break;

		}

	}
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			// The dialog is dismissed for every message. Codes 999 (error or empty reply) and 1
			// (delete succeeded) do nothing else; only code 0 rebuilds the list.
			if (progress.isShowing()) {
				progress.dismiss();
			}
			switch (msg.what) {
			case 0:
				setDateInit();

				break;
			}

		}

	};

	private void setDateInit() {
		// Avatars are generated only for entries without a photo. For a name like "王小明" the head
		// text is the last two characters, "小明". A one-character name uses that character. The
		// colour comes from the pinyin of that text plus a space, converted to a number.
		for (int i = 0; i < listmodel.size(); i++) {
			ELeHuiPersonModel user = listmodel.get(i);
			String photo = user.getPhoto();
			if (TextUtils.isEmpty(photo)) {
				String s = "";
				String name = user.getName();
				if (name.length() > 1) {
					s = name.substring(name.length() - 2, name.length());
				} else {
					s = name.substring(0, 1);
				}
				user.setHeadName(s);
				int value = ELeHuiUniCodeChange.AscllValue(ELeHuiUniCodeChange
						.getPingYin(s + " "));
				user.setHeadColor(ELeHuiUniCodeChange.getColorValue(mContext,
						value));
			}
		}
		// Both the header and the list are hidden when the server returns an empty array, so no
		// empty frame shows.
		if (listmodel.size() > 0) {
			person.setVisibility(View.VISIBLE);
			listview.setVisibility(View.VISIBLE);
		}else{
			person.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
		}
		// A new adapter is created on every load, so the ok-listener below is attached again each
		// time.
		adapter = new ELeHuiAddAddressListViewAdapter(mContext,
				listmodel);
		listview.setAdapter(adapter);
		adapter.setOnokLinistener(new ELeHuiAddAddressListViewAdapter.OnokLinistener() {

			@Override
			public void onOklinstener(int position) {
				// The delete request is sent, then the row is removed locally before any reply
				// arrives. If the delete fails, the handlers in getPersonMsg(String) reload the
				// whole list from the server, which restores the row.
				getPersonMsg(listmodel.get(position).getUserId());
				listmodel.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent it = new Intent(mContext,
						ELeHuiPersonInviteExamineActivity.class);
				it.putExtra("userId", listmodel.get(arg2).getUserId());
				it.putExtra("organizationID", orgid);
				it.putExtra("NICKNAME", listmodel.get(arg2).getName());
				it.putExtra("PHONENUMBER", listmodel.get(arg2).getCellphone());
				it.putExtra("HEADIMAGE", listmodel.get(arg2).getPhoto());
				it.putExtra("HEADNAME", listmodel.get(arg2).getHeadName());
				it.putExtra("HEADCOLOR", listmodel.get(arg2).getHeadColor());
				// Request code 1 is the only code onActivityResult handles.
				startActivityForResult(it, 1);
			}
		});
	}

	/**
	 * 获取待审核人员列表
	 */
	private void getPersonMsg() {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("organizationId", orgid);
		ELeHuiHttpClient.post(ELeHuiConstant.SEARCHUNCHECKPEOPLE, params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
							handler.sendEmptyMessage(999);
							return;
						}
						if (result.isSuccess()) {// 请求成功

							// An empty body leaves listmodel as it was and only closes the dialog,
							// so the rows on screen are not refreshed.
							if (TextUtils.isEmpty(result.getResponseObject())) {
								handler.sendEmptyMessage(999);
							} else {
								// A TypeReference keeps the generic element type, so fastjson
								// builds ELeHuiPersonModel objects rather than plain maps.
								listmodel = JSON.parseObject(
										result.getResponseObject(),
										new TypeReference<List<ELeHuiPersonModel>>() {
										});
								handler.sendEmptyMessage(0);

							}
						} else {// 失败
							ELeHuiToast.show(mContext, result.getErrorMessage());
							handler.sendEmptyMessage(999);
						}

					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
						handler.sendEmptyMessage(999);
					}
				});

	}

	/**
	 * 重新设置listview的高度
	 */
	public void fixListViewHeight(ListView listView) {

		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null)

		{

			return;

		}

		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++)

		{
			// 计算所有子项的高度总和

			View listViewItem = listAdapter.getView(i, null, listView);

			// Measuring with (0, 0) passes an UNSPECIFIED spec, so each row reports its natural
			// height.
			listViewItem.measure(0, 0);

			totalHeight += listViewItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// The height is only the sum of the row heights; nothing else is added. For example, three
		// rows of 120px give 360px.
		params.height = totalHeight;

		listView.setLayoutParams(params);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// The examine screen returns the handled person's phone number. Only the first
				// entry with a matching cellphone is removed.
				String result = data.getExtras().getString("result");
				for (int i = 0; i < listmodel.size(); i++) {
					if (listmodel.get(i).getCellphone().equals(result)) {
						listmodel.remove(i);
						break;
					}
				}
				adapter.notifyDataSetChanged();
			}
			break;

		}
	}

	/**
	 * 删除成员
	 */
	private void getPersonMsg(String userid) {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("organizationId", orgid);
		params.put("userId", userid);
		// flag "1" is sent with organizationId and userId.
		params.put("flag", "1");
		ELeHuiHttpClient.post(ELeHuiConstant.DELETEORGANIZATIONPERSONALINFO,
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
							// On any failure the full list is fetched again, which restores the
							// row that was removed optimistically. The dialog is still showing, so
							// that fetch reuses it.
							getPersonMsg();
							return;
						}
						if (result.isSuccess()) {// 请求成功
							// Message 1 only closes the dialog, because the row was already
							// removed locally.
							handler.sendEmptyMessage(1);
							ELeHuiToast.show(mContext, result.getMessage());

						} else {// 失败
							ELeHuiToast.show(mContext, result.getErrorMessage());
							// Same recovery as a missing response: reload the list so the row
							// comes back.
							getPersonMsg();
						}

					}

					@Override
					public void onFail(String reason) {

						ELeHuiToast.show(mContext, reason);
						// A transport failure also reloads the list to restore the removed row.
						getPersonMsg();
					}
				});
	}
}
