/*
 * Shows the service agreement text. onCreate binds the views, applies the title skin, then
 * requests findService without a session. The reply either toasts a no-network message, toasts the
 * server's error, or joins each returned AboutInfoBean's name and message into one block for
 * protocolText. The back button only finishes the activity.
 */
package com.elvonex.android.elehui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.self.bean.AboutInfoBean;
import com.elvonex.android.elehui.skin.util.SkinUtil;

import java.util.List;

/**
 * 产品服务协议：注册页点击“阅读协议”进入，协议内容从服务器获取。
 */
public class ELeHuiUseProtocol extends ELeHuiBaseActivity implements View.OnClickListener {
	private RelativeLayout titleBg;
	private TextView text_title;
	private Button button_backward;
	private TextView protocolText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_useprotocol);
		// Must run before setSkin and findService, because both use views that it looks up:
		// titleBg and protocolText.
		initView();
		setSkin();
		findService();
	}

	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
	}

	private void initView() {
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);
		protocolText = (TextView) findViewById(R.id.protocolText);
		text_title.setText("服务协议");
		button_backward.setVisibility(View.VISIBLE);
		button_backward.setOnClickListener(this);
	}

	private void findService() {
		RequestParams params = new RequestParams();
		// 注册时还未登录，post()在没有登录信息时不会发出请求，所以用postNoSession
		ELeHuiHttpClient.postNoSession(ELeHuiConstant.findService, params, new ELeHuiHttpResponseHandler() {
			@Override
			public void onReceiveResult(ResponseEntity result) {
				// A null result is treated as having no network.
				if (result == null) {
					ELeHuiToast.show(mContext, getResources().getString(R.string.internet_nonet));
				} else if (result.isSuccess()) {
					// responseObject must be a JSON array; the TypeReference keeps the
					// List<AboutInfoBean> element type for fastjson.
					List<AboutInfoBean> list = JSON.parseObject(result.getResponseObject(),
							new TypeReference<List<AboutInfoBean>>() {
							});
					StringBuilder text = new StringBuilder();
					// A null list leaves the text empty.
					if (list != null) {
						for (AboutInfoBean bean : list) {
							// A blank line goes before every entry except the first, so two
							// entries give name1, msg1, a blank line, then name2 and msg2.
							if (text.length() > 0) {
								text.append("\n\n");
							}
							// A null name or message is appended as the text null by
							// StringBuilder.
							text.append(bean.getName()).append("\n").append(bean.getMessage());
						}
					}
					protocolText.setText(text.toString());
				} else {
					// A server-side failure shows errorMessage, not message.
					ELeHuiToast.show(mContext, result.getErrorMessage());
				}
			}

			@Override
			public void onFail(String reason) {
				// A transport failure shows the given reason as it is.
				ELeHuiToast.show(mContext, reason);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view registered with this listener.
		switch (v.getId()) {
		case R.id.button_backward:
			finish();
			break;
		}
	}
}
