/*
 * Shows a pending member's nickname, phone and avatar, and posts a decision about that member to
 * the server. onCreate reads the organization, user and display values from the Intent and binds
 * the views. The avatar is either a remote image or a colored circle with text taken from the
 * nickname. Each decision button posts the same request with flag "1" or "0". Every response
 * outcome posts a handler message that clears the progress dialog; only message 1, sent on
 * success, returns the phone number to the caller and closes the screen.
 */
package com.elvonex.android.elehui.addresslist;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUniCodeChange;
import com.elvonex.android.elehui.view.ViewShape;

public class ELeHuiPersonInviteExamineActivity extends ELeHuiBaseActivity
		implements View.OnClickListener {

	private RelativeLayout title;
	private ImageView ivback;
	private ImageView ivhead;
	private TextView tvnickname;
	private TextView tvphonenumber;
	private TextView tvhead;
	/**
	 * Relative image path; when it is empty, a text avatar is drawn instead of loading an image.
	 */
	private String headimage;
	private String headcolor;
	private String headname;
	private String nickname;
	private String phonenumber;
	private String organizationID;
	private String userId;
	private Button off;
	private TextView other;
	private Button on;
	private Context mContext;
	/**
	 * Glide request manager bound to this Activity; it is created in onCreate before findbyID uses
	 * it to load the avatar.
	 */
	private RequestManager rm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_person_invite_layout);
		organizationID = getIntent().getStringExtra("organizationID");
		userId = getIntent().getStringExtra("userId");
		// Must be non-empty when there is no head image, because findbyID takes a substring of it
		// and an empty or missing nickname would throw.
		nickname = getIntent().getStringExtra("NICKNAME");
		phonenumber = getIntent().getStringExtra("PHONENUMBER");
		headimage = getIntent().getStringExtra("HEADIMAGE");
		headcolor = getIntent().getStringExtra("HEADCOLOR");
		headname = getIntent().getStringExtra("HEADNAME");
		mContext = this;
		rm = Glide.with(mContext);
		findbyID();
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	private void changeSkin() {
		changeSkin(this.title, "title.png");
	}

	private void findbyID() {
		title = (RelativeLayout) findViewById(R.id.add_title);
		ivback = (ImageView) findViewById(R.id.iv_back);
		ivhead = (ImageView) findViewById(R.id.iv_head);
		tvhead = (TextView) findViewById(R.id.tv_head);
		tvnickname = (TextView) findViewById(R.id.tv_nickname);
		tvphonenumber = (TextView) findViewById(R.id.tv_phonenumber);
		off = (Button) findViewById(R.id.off);
		on = (Button) findViewById(R.id.on);
		other = (TextView) findViewById(R.id.other);
		this.off.setOnClickListener(this);
		this.on.setOnClickListener(this);
		this.other.setOnClickListener(this);
		ivback.setOnClickListener(this);
		tvnickname.setText(nickname);
		tvphonenumber.setText(phonenumber);
		if (TextUtils.isEmpty(headimage)) {
			String name;
			tvhead.setVisibility(View.VISIBLE);
			// Avatar text: last two characters of the nickname, or the only one
			if (nickname.length() > 1) {
				// e.g. the nickname "abcd" gives "cd", and "a" gives "a".
				name = nickname.substring(nickname.length() - 2,
						nickname.length());
			} else {
				name = nickname.substring(0, 1);
			}
			// The avatar text plus a trailing space goes through getPingYin, AscllValue turns the
			// result into an int, and getColorValue maps that int to the circle color, so the
			// color is derived from the avatar text.
			int Ascll = ELeHuiUniCodeChange
					.AscllValue(ELeHuiUniCodeChange.getPingYin(name + " "));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvhead
					.getLayoutParams();
			ShapeDrawable mShapeDrawable = new ShapeDrawable();
			// The circle is sized from the text view's layout width, so it follows the size set in
			// the layout.
			ViewShape vs = new ViewShape(
					ELeHuiUniCodeChange.getColorValue(mContext, Ascll),
					params.width);
			mShapeDrawable.setShape(vs);
			tvhead.setBackgroundDrawable(mShapeDrawable);
			tvhead.setText(name);
		} else {
			ivhead.setVisibility(View.VISIBLE);
			// The stored path is appended to HOST_URL after a slash; the placeholder shows until
			// the load completes, and the image is cropped to a circle.
			rm.load(ELeHuiConstant.HOST_URL + "/" + headimage)
					.transform(new ELeHuiGlideCircleTransform(mContext))
					.placeholder(R.drawable.elehui_new_person).into(ivhead);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// off and other both send flag "0" and make the same server call; only on sends "1".
		case R.id.off:
			getPersonMsg("0");
			break;
		case R.id.other:
			getPersonMsg("0");
			break;
		case R.id.on:
			getPersonMsg("1");
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// All messages clear the progress dialog; message 0, posted on every failure path,
			// does nothing else, so the screen stays open for another try.
			super.dispatchMessage(msg);
			if (progress.isShowing())
				progress.dismiss();
			switch (msg.what) {
			case 1:
				Intent intent = new Intent();
				// The caller receives the member's phone number under "result" with RESULT_OK.
				intent.putExtra("result", phonenumber);
				setResult(RESULT_OK, intent);
				finish();
				finish();
				break;
			default:
				break;
			}
		}

	};

	private void getPersonMsg(final String flag) {
		if (!progress.isShowing())
			progress.show();
		RequestParams params = new RequestParams();
		params.put("organizationId", organizationID);
		params.put("userId", userId);
		params.put("flag", flag);
		// Every button uses this endpoint; only flag differs between them.
		ELeHuiHttpClient.post("/mobile/myInfo/deleteOrganizationPersonaInfo",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						// This handler does not dismiss progress itself, so each branch posts a
						// message: 0 on failure and 1 on success.
						if (result == null) {
							handler.sendEmptyMessage(0);
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							handler.sendEmptyMessage(1);
							ELeHuiToast.show(mContext, result.getMessage());
						} else {
							handler.sendEmptyMessage(0);
							ELeHuiToast.show(mContext, result.getErrorMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						// A transport failure also posts 0, so the progress dialog does not stay
						// on screen.
						handler.sendEmptyMessage(0);
						ELeHuiToast.show(mContext, reason);
					}
				});
	}

}
