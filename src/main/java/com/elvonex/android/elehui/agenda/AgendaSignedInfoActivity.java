/*
 * Shows one participant's sign-in result for a schedule and, for the organizer view, that
 * schedule's QR invitation code with share and export actions. onCreate reads the schedule id and
 * role from the intent, binds the views, then requests the sign-in record. Its callback fills the
 * views and, when the role is not "0" and no QR URL is known yet, requests the QR code, which is
 * shown in place and downloaded on a worker thread. The progress dialog is shown before requests
 * and hidden by the view-filling method, the export callback or any handler message. path is the
 * state shared by the QR fetch, the image view and the export request.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.QRCode.CaptureActivity;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.DownLoadFile;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.share.ELeHuiShareModel;
import com.elvonex.android.elehui.share.ELeHuiSharePopupWindow;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: FindById registers it on the back, share, statistics, team
 * sign-in, scan and export views, and onClick dispatches on the view id.
 */
public class AgendaSignedInfoActivity extends ELeHuiBaseActivity implements
		View.OnClickListener {

	private Context mContext;
	/**
	 * Opened in onCreate under the private "ELeHui" preferences name.
	 */
	SharedPreferences sp;

	/**
	 * Taken from the "scheduleId" intent extra and sent with every request and with each activity
	 * this screen starts.
	 */
	private String scheduleId;
	private TextView teamsigned, tv_signed, title_statistics,mapname;
	private Button btimport,btshare;
	private ImageView iv_back, iv_head, iv_erweicode;
	private TextView name, time, signed,mapinfo,tv_head,tv_content;
	private ImageView ivmap;
	private LinearLayout savell;
	private RelativeLayout addressrl,tvsignedrl;
	private RelativeLayout layout, title;
	private View saveline;
	/**
	 * Glide manager for this activity, used for the avatar; the QR image goes through a separate
	 * Glide.with call instead.
	 */
	private RequestManager rm;
	/**
	 * Rebuilt on each share click, so every click gets a new popup with a new listener.
	 */
	private ELeHuiSharePopupWindow share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_signed);
		// 将context 赋值给mContext变量
		mContext = this;
		sp = getSharedPreferences("ELeHui", Context.MODE_PRIVATE);
		// Must be set before any request, because the download thread started in qrcodeinvitesign
		// uses it as the target directory.
		pathFile = Environment.getExternalStorageDirectory().getPath()
				+ "/DCIM/Camera";
		rm = Glide.with(mContext);
		// Views are bound before the request is sent so its callbacks find every field set.
		FindById();
		scheduleId = getIntent().getStringExtra("scheduleId");
		success = getIntent().getStringExtra("SUCCESS");
		// getStringExtra yields null for a missing extra; a null isOrg then fails the "0" test in
		// setInItView and takes the organizer branch.
		isOrg = getIntent().getStringExtra("isOrg");
		String isList = "1";
		// The "1" flag asks for a single record, parsed as one ELeHuiSignedBean instead of a list.
		participantssignlist(isList);

		// Only the title bar is repainted, and only when a skin path has been chosen.
		if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
			Common.debugE("路径--" + SkinUtil.choosedSkinPath);
			changeSkin();
		}
	}

	private void changeSkin() {
		changeSkin(title, "title.png");
	}

	private void FindById() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		title = (RelativeLayout) findViewById(R.id.add_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_head = (TextView) findViewById(R.id.tv_head);
		title_statistics = (TextView) findViewById(R.id.title_statistics);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);
		signed = (TextView) findViewById(R.id.signed);
		tvsignedrl = (RelativeLayout) findViewById(R.id.tvsignedrl);
		addressrl = (RelativeLayout) findViewById(R.id.addressrl);
		tv_signed = (TextView) findViewById(R.id.tv_signed);
		tv_content=(TextView) findViewById(R.id.tv_content);
		// 签到成功的地图
		mapname=(TextView) findViewById(R.id.mapname);
		mapinfo = (TextView) findViewById(R.id.mapinfo);
		ivmap = (ImageView) findViewById(R.id.ivmap);

		teamsigned = (TextView) findViewById(R.id.teamsigned);
		// 二维码
		btimport = (Button) findViewById(R.id.btimport);
		btshare=(Button) findViewById(R.id.share);
		savell = (LinearLayout) findViewById(R.id.savell);
		saveline = findViewById(R.id.saveline);
		iv_erweicode = (ImageView) findViewById(R.id.iv_erweicode);

		title_statistics.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		tv_signed.setOnClickListener(this);
		teamsigned.setOnClickListener(this);
		btimport.setOnClickListener(this);
		btshare.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.share:
			// The handler goes to the popup; the listener below reports through it with arg1 set
			// to 1 for complete, 2 for error and 3 for cancel, and arg2 holding the platform
			// action.
			share = new ELeHuiSharePopupWindow(mContext, handler);
			share.setPlatformActionListener(new PlatformActionListener() {
				
				@Override
				public void onError(Platform plat, int action, Throwable t) {
					//操作失败的时候调用
					Log.i("inforMation", "onError:  出错");
					Message msg = new Message();
					msg.arg1 = 2;
					msg.arg2 = action;
					msg.obj = t;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
					//分享成功的时候调用
					Log.i("inforMation", "onComplete:  成功");
					Message msg = new Message();
					msg.arg1 = 1;
					msg.arg2 = action;
					msg.obj = plat;
					handler.sendMessage(msg);
				}
				
				@Override
				public void onCancel(Platform plat, int action) {
					//操作取消的时候调用
					Log.i("inforMation", "onCancel:  取消");
					Message msg = new Message();
					msg.arg1 = 3;
					msg.arg2 = action;
					msg.obj = plat;
					handler.sendMessage(msg);
				}
			});
			ELeHuiShareModel model = new ELeHuiShareModel();
			share.initShareParams(model, "");
			share.showShareWindow();
			// 显示窗口
			share.showAtLocation(layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		// The statistics title and the team sign-in view both open the same count screen with the
		// same schedule id.
		case R.id.title_statistics:
			Intent it = new Intent();
			it.setClass(mContext, AgendaSignedCountActivity.class);
			it.putExtra("scheduleId", scheduleId);
			startActivity(it);
			break;
		case R.id.tv_signed:
			Intent it1 = new Intent();
			// Opens the QR scanner for this schedule.
			it1.setClass(mContext, CaptureActivity.class);
			it1.putExtra("scheduleId", scheduleId);
			startActivity(it1);
			break;
		case R.id.teamsigned:
			Intent it2 = new Intent();
			it2.setClass(mContext, AgendaSignedCountActivity.class);
			it2.putExtra("scheduleId", scheduleId);
			startActivity(it2);
			break;
		case R.id.btimport:
			// Sends the QR URL last stored by qrcodeinvitesign; until that request succeeds, path
			// is still null.
			EXPORTQRCODE(path);
			break;
		}
	}

	/**
	 * Asks the server to export the given QR image for the schedule; the reply is reported only as
	 * a toast, with the server message on success and its error message otherwise.
	 */
	private void EXPORTQRCODE(String barcodePath) {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("scheduleId", scheduleId);
		params.put("barcodePath", barcodePath);
		ELeHuiHttpClient.post("/mobile/ActivityParticipants/ExportQRcode",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onFail(String reason) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						ELeHuiToast.show(mContext, reason);
					}

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (progress.isShowing()) {
							progress.dismiss();
						}
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							ELeHuiToast.show(mContext, result.getMessage());
						} else {
							ELeHuiToast.show(mContext,
									result.getErrorMessage());
						}
					}
				});
	}

	/**
	 * Fetches the schedule's QR invitation image URL into path, publishes it in
	 * Common.SharedImgUrl for sharing, then shows it and saves a local copy.
	 */
	private void qrcodeinvitesign() {
		RequestParams params = new RequestParams();
		params.put("scheduleId", scheduleId);
		ELeHuiHttpClient.post("/mobile/ActivityParticipants/QRcodeInviteSign",
				params, new ELeHuiHttpResponseHandler() {

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
						setInItView();
					}

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							path = result.getResponseObject();
							if (!TextUtils.isEmpty(path)) {
								Common.SharedImgUrl=path;
								// 启动线程
								new Thread() {
									public void run() {
										// 首先获取远程图片的文件名
										filename = path
												.substring(path
														.lastIndexOf("/"),
														path.length());
										filenameLast = filename.lastIndexOf(".") < 0 ? ""
												: filename.substring(filename
														.lastIndexOf("."),
														filename.length());
										filenameLast = Common.TextCode1
												+ filenameLast;
										DownLoadFile dlf = new DownLoadFile();
										boolean boo = dlf.downloadfile(path,
												filenameLast, pathFile,
												mContext);
										// A successful download sends 200 and then 99999; the
										// handler ignores the codes and only dismisses the
										// progress dialog.
										if (boo) {
											handler.sendEmptyMessage(200);
											String pathFile = Environment
													.getExternalStorageDirectory()
													.getPath()
													+ "/DCIM/Camera";
											String ff= Environment.getExternalStorageDirectory()+ Config.FILEPATH+
													pathFile+"/"+filenameLast;
											String SharedImgPath="file://"+ff;
											//存储本地分享图片的地址
											System.err
											.println("============="+
													"ff1=="+SharedImgPath);
											Common.SharedImgPath=(ff);
											handler.sendEmptyMessage(99999);
										}
									}
								}.start();
								// Loads the remote URL at once without waiting for the download;
								// when the URL is empty, nothing is loaded and no thread starts.
								setInItView();
							}
						} else {
							ELeHuiToast.show(mContext, result.getErrorMessage());
							setInItView();
						}
					}
				});
	}

	/**
	 * Loads whatever path holds into the QR image view, with a placeholder while loading.
	 */
	private void setInItView() {
		Glide.with(mContext).load(path)
				.centerCrop().placeholder(R.drawable.empty_photo).crossFade()
				.into(iv_erweicode);
	}

	/**
	 * Requests the participant's sign-in record; a failure or unsuccessful reply passes null to
	 * setInItView, so the failed state is shown and the progress dialog hidden.
	 */
	private void participantssignlist(final String flag) {
		if (!progress.isShowing()) {
			progress.show();
		}
		RequestParams params = new RequestParams();
		params.put("scheduleId", scheduleId);
		if ("1".equals(flag)) {
			params.put("isList", "1");
		}
		ELeHuiHttpClient.post(
				"/mobile/ActivityParticipants/participantsSignList", params,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
						setInItView(null);
					}

					@Override
					public void onReceiveResult(ResponseEntity result) {
						// A null result only shows a toast; the progress dialog and the views stay
						// as they are.
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
						} else if (result.isSuccess()) {
							if ("1".equals(flag)) {
								ELeHuiSignedBean model = JSON.parseObject(
										result.getResponseObject(),
										ELeHuiSignedBean.class);
								setInItView(model);
							} else {
								List<ELeHuiSignedBean> list = JSON
										.parseObject(
												result.getResponseObject(),
												new TypeReference<List<ELeHuiSignedBean>>() {
												});
							}
						} else {
							ELeHuiToast.show(mContext, result.getErrorMessage());
							setInItView(null);
						}
					}
				});
	}

	/**
	 * Renders the sign-in record; it first hides the progress dialog and treats a null bean like
	 * an unsigned state.
	 */
	private void setInItView(ELeHuiSignedBean bean) {
		if (progress.isShowing()) {
			progress.dismiss();
		}
		if (bean == null) {
			// 签到失败
			signed.setText("签到失败");
			tvsignedrl.setVisibility(View.VISIBLE);
			addressrl.setVisibility(View.GONE);
		} else {
			// 签到状态，1:已签到
			if ("1".equals(bean.getSignState())) {
				// 签到成功
				signed.setText("签到成功");
				tvsignedrl.setVisibility(View.GONE);
				addressrl.setVisibility(View.VISIBLE);
			} else {
				// 签到失败
				signed.setText("签到失败");
				tvsignedrl.setVisibility(View.VISIBLE);
				addressrl.setVisibility(View.GONE);
			}
			String sname = bean.getName();
			name.setText(sname);
			time.setText(bean.getSignTime());
			mapname.setText(bean.getSignPlace());
			// The sign place fills both the name and the detail line of the map row.
			mapinfo.setText(bean.getSignPlace());
			// 设置头像
			if (!TextUtils.isEmpty(bean.getPhoto())) {
				iv_head.setVisibility(View.VISIBLE);
				rm.load(bean.getPhoto())
						.transform(new ELeHuiGlideCircleTransform(mContext))
						.placeholder(R.drawable.elehui_new_person).into(iv_head);
			} else {
				tv_head.setVisibility(View.VISIBLE);
				ELeHuiUtils.setTextViewImg(mContext, sname, tv_head);
			}
			// "0" shows the participant controls and hides the QR image; any other value, null
			// included, shows the organizer section.
			if("0".equals(isOrg)){
				teamsigned.setVisibility(View.VISIBLE);
				tv_signed.setVisibility(View.VISIBLE);
				iv_erweicode.setVisibility(View.GONE);
			}else{
				// The QR request is sent only while path is empty, so later renders reuse the
				// known URL.
				if (TextUtils.isEmpty(path)) {
					qrcodeinvitesign();
				}
				title_statistics.setVisibility(View.VISIBLE);
				iv_erweicode.setVisibility(View.VISIBLE);
				savell.setVisibility(View.VISIBLE);
				saveline.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText("");
			}
		}
	}
	/**
	 * path holds the QR image URL; filename and filenameLast are written by the download thread.
	 */
	private String path, filename, pathFile, filenameLast;
	/**
	 * Replaced in onCreate by the "SUCCESS" extra, or null if it is absent; no other code here
	 * reads it.
	 */
	private String success = "0";
	private String isOrg = "0";
	/**
	 * Created with the activity on the main thread, so its messages run there; every message, from
	 * share results or the download thread, just dismisses the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress.dismiss();
		}
	};

}
