/*
 * Shows the user's name and avatar on the profile tab and opens the profile-related screens. The
 * profile is fetched from "/mobile/myInfo/getPersonalInfo" in onViewCreated and again in every
 * onResume, so returning from an edit screen shows new values; on first display both run and two
 * requests go out. Each successful reply replaces userBean, saves the cellphone under "myself_tel"
 * through saveShare, and redraws through setData. onClick passes the bean or its photo URL to the
 * edit and image screens and opens the collection, recycle-bin and settings screens.
 */
package com.elvonex.android.elehui.self;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.ELeHuiAgendaImageActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.ELeHuiUserBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

public class ELeHuiSelfFragment extends ELeHuiBaseFragment implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout personMsgRl, keepRl, agendaRl, deleteRl, settingRl;

	private TextView hearname, heartv;

	private RequestManager rm;

	private ImageView heardImg;

	private ELeHuiUserBean userBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// View.inflate with a null root returns a view with no parent layout params; the container
		// argument is not used.
		mContext = getActivity();
		return View.inflate(mContext, R.layout.self, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The Glide request manager must exist before setData loads a photo, so it is created
		// ahead of the first getPersonMsg call.
		rm = Glide.with(mContext);
		initView(view);
		getPersonMsg();
	}

	private void initView(View view) {
		hearname = (TextView) view.findViewById(R.id.hearname);
		heartv = (TextView) view.findViewById(R.id.heartv);
		heardImg = (ImageView) view.findViewById(R.id.heardImg);

		personMsgRl = (RelativeLayout) view.findViewById(R.id.personMsgRl);
		keepRl = (RelativeLayout) view.findViewById(R.id.keepRl);
		agendaRl = (RelativeLayout) view.findViewById(R.id.agendaRl);
		deleteRl = (RelativeLayout) view.findViewById(R.id.deleteRl);
		settingRl = (RelativeLayout) view.findViewById(R.id.settingRl);

		heartv.setOnClickListener(this);
		personMsgRl.setOnClickListener(this);
		keepRl.setOnClickListener(this);
		agendaRl.setOnClickListener(this);
		deleteRl.setOnClickListener(this);
		settingRl.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPersonMsg();
	}

	private void getPersonMsg() {
		RequestParams params = new RequestParams();
		ELeHuiHttpClient.post("/mobile/myInfo/getPersonalInfo", params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				// A null result is reported as a network problem, a non-success result shows the
				// server's error message, and onFail shows the failure reason. In all three cases
				// userBean keeps its previous value.
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
				}
				else {
					if (result.isSuccess()) {
						userBean = JSON.parseObject(result.getResponseObject(), ELeHuiUserBean.class);
						// A reply that parses to null leaves the old bean and the current display
						// unchanged.
						if (userBean != null) {
							ELeHuiApplication.getInstance().saveShare("myself_tel",userBean.getCellphone());
							setData();
						}
					}
					else {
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

	private void setData() {
		hearname.setText(userBean.getName());
		// With a null or empty photo URL, the text view is shown and filled from the name by
		// ELeHuiUtils.setTextViewImg. Otherwise Glide loads the URL through the circle transform
		// and shows the placeholder drawable until the image arrives.
		if (TextUtils.isEmpty(userBean.getPhoto())) {
			heartv.setVisibility(View.VISIBLE);
			heardImg.setVisibility(View.INVISIBLE);
			ELeHuiUtils.setTextViewImg(mContext, userBean.getName(), heartv);
		}
		else {
			heartv.setVisibility(View.INVISIBLE);
			heardImg.setVisibility(View.VISIBLE);
			rm.load(userBean.getPhoto()).transform(new ELeHuiGlideCircleTransform(mContext))
					.placeholder(R.drawable.elehui_new_person).into(heardImg);
		}
		// The avatar listener is attached only here, so the avatar ignores taps until a profile
		// has loaded. userBean is replaced only by non-null values, which keeps it non-null in the
		// heardImg case.
		heardImg.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.personMsgRl: {
				Intent intentE = new Intent(getActivity(), ELeHuiEditSelfMsg.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("userBean", userBean);
				intentE.putExtras(bundle);
				startActivity(intentE);
				break;
			}

			case R.id.heardImg: {
				Intent intentImg = new Intent(mContext, ELeHuiAgendaImageActivity.class);
				intentImg.putExtra("imageurl", userBean.getPhoto());
				intentImg.putExtra("flagnum", 2);
				// The transition call comes right after startActivityForResult, so it animates
				// this opening of the image screen. The screen is opened with request code 0 and a
				// flagnum extra of 2.
				startActivityForResult(intentImg, 0);
				getActivity().overridePendingTransition(R.anim.dialog_enter_up_anim, R.anim.dialog_exit_no_anim);
				break;
			}
			//		日程收藏
			case R.id.keepRl:
				Intent keepRl = new Intent(getActivity(), SettingCollectActivity.class);
				startActivity(keepRl);
				break;
			//		回收站
			case R.id.deleteRl:
				Intent deleteRl = new Intent(getActivity(), SettingRecycleActivity.class);
				startActivity(deleteRl);

				break;
			//		设置	
			case R.id.settingRl:
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);

				break;
			default:
				break;
		}

	}

}
