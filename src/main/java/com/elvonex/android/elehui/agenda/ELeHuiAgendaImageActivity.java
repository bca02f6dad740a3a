/*
 * Shows one schedule's picture and lets the user replace it from the gallery or camera, or delete
 * it on the server. The image comes from the "imageurl" extra, or else from a bundled drawable
 * picked by matching the "type" extra against the application's schedule types. Tapping
 * reUpDateImg slides a bottom sheet up over a fading overlay (viewTr). A choice slides the sheet
 * down, and when that animation ends it launches the picker or camera. onActivityResult turns the
 * result into a file path for UpdatePhoto, which uploads it and reloads the view. The isGoning
 * flag and the IMAGE_FILE_LOCATION/imageUri pair are state shared across these steps.
 */
package com.elvonex.android.elehui.agenda;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.ELeHuiConstant;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.login.ScheduleTypeBean;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.GoToSDCard;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.ELeHuiFileUtils;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 图片详情查看
 * 
 */
public class ELeHuiAgendaImageActivity extends ELeHuiBaseActivity implements View.OnClickListener {

	private ImageView agendaImg;
	private TextView reUpDateImg,deleteImg;
	private RelativeLayout bottomLayout;
	private Button invitationMore;
	private Button exitOrganization;
	private Button cancelBtn;
	private TextView text_title;
	private RelativeLayout titleBg;
	private View viewTr;
	private Button button_backward;
	/**
	 * Set true when a sheet button or the overlay is tapped, and cleared 100 ms after the overlay
	 * fade ends, so taps during the 250 ms slide-down cannot start a second hide animation.
	 */
	private boolean isGoning = false;
	private RelativeLayout agendaImgRela; 
	private Bitmap bitmap;
	private RequestManager rm;
	private String scheduleId;
	private String imageurl;
	private String type;
	/**
	 * Read from the intent with default 1; only the value 2 hides agendaImgRela and reloads
	 * imageurl in onCreate.
	 */
	private int flagnum;
	private File tempFile;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int CHOOSE_PICTURE = 7;
	private final int CUT_PICTURE = 8;
	private final int CAMERA_PICTURE = 9;
	/**
	 * Target file for the camera; replaced by a new timestamped path each time the camera is
	 * chosen, and kept across recreation through onSaveInstanceState.
	 */
	private String IMAGE_FILE_LOCATION ="";//temp file
	private Uri imageUri;//The Uri to store the big bitmap
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.elehui_agenda_them_img);
		mView = View.inflate(mContext, R.layout.elehui_agenda_them_img, null);
		// Glide requests made through this manager follow this activity's lifecycle.
		rm = Glide.with(this);
		flagnum = getIntent().getIntExtra("flagnum", 1);
		imageurl = getIntent().getStringExtra("imageurl");
		type = getIntent().getStringExtra("type");
		scheduleId = getIntent().getStringExtra("scheduleId");
		initView();
		setSkin();
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	    String timeStamp = dateformat.format(new Date());  
        // A fresh timestamped path is built and the file created up front (unless a saved path is
        // restored), so a camera capture always has a target file; the name is 15 characters
        // ("yyyyMMdd_HHmmss") plus ".png".
        if (savedInstanceState != null && savedInstanceState.getString("imageFileLocation") != null) {
            IMAGE_FILE_LOCATION = savedInstanceState.getString("imageFileLocation");
        } else {
        IMAGE_FILE_LOCATION = GoToSDCard.getsdCURL()+Config.DBFILEFILEURL+"/"+timeStamp+".png";
		ELeHuiFileUtils.getFileUtils().createrFile(IMAGE_FILE_LOCATION);
        }
		// The camera branch of onActivityResult reads the capture path back from this Uri.
		imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
		if(flagnum == 2){        
			agendaImgRela.setVisibility(View.GONE);
			rm.load(imageurl).placeholder(R.drawable.elehui_zhanweitu).into(agendaImg);  
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the path lets onCreate reuse it if the activity is recreated while the camera is
		// open, so the result branch still points at the file the camera wrote rather than a new
		// empty one.
		outState.putString("imageFileLocation", IMAGE_FILE_LOCATION);
	}

	private void setSkin() {
		SkinUtil.setViewBackGroundRes(titleBg, "title.png", null, null);
	}

	private void initView() {
		agendaImgRela = (RelativeLayout) findViewById(R.id.agendaImgRela);
		titleBg = (RelativeLayout) findViewById(R.id.titleBg);
		text_title = (TextView) findViewById(R.id.text_title);
		button_backward = (Button) findViewById(R.id.button_backward);
		agendaImg = (ImageView) findViewById(R.id.agendaImg);
		reUpDateImg = (TextView) findViewById(R.id.reUpDateImg);
		deleteImg = (TextView) findViewById(R.id.deleteImg);
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);
		invitationMore = (Button) findViewById(R.id.invitationMore);
		exitOrganization = (Button) findViewById(R.id.exitOrganization);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		viewTr = findViewById(R.id.viewTr);
		text_title.setText("图片");
		// With no URL, the loop keeps the name of the last schedule type whose id equals the type
		// extra; if none matches, stype stays empty, no branch below applies and nothing is
		// loaded.
		if(TextUtils.isEmpty(imageurl)){
			String stype = "";
			for(int i=0;i<ELeHuiApplication.getInstance().getScheduleType().size();i++){
				if(ELeHuiApplication.getInstance().getScheduleType().get(i).getId().equals(type)){
					stype = ELeHuiApplication.getInstance().getScheduleType().get(i).getName();
				}
			}
			if("旅游".equals(stype)){
				rm.load(R.drawable.elehui_lvyou).placeholder(R.drawable.elehui_lvyou).into(agendaImg);
			}else if("聚会".equals(stype)){
				rm.load(R.drawable.elehui_juhui).placeholder(R.drawable.elehui_juhui).into(agendaImg);
			}else if("年会".equals(stype)){
				rm.load(R.drawable.elehui_nianhui).placeholder(R.drawable.elehui_nianhui).into(agendaImg);
			}else if("会展".equals(stype)){
				rm.load(R.drawable.elehui_huizhan).placeholder(R.drawable.elehui_huizhan).into(agendaImg);
			}else if("培训".equals(stype)){
				rm.load(R.drawable.elehui_peixun).placeholder(R.drawable.elehui_huizhan).into(agendaImg);
			}else if("其他".equals(stype)){
				rm.load(R.drawable.elehui_richengqita).placeholder(R.drawable.elehui_richengqita).into(agendaImg);
			}
		}else{
		rm.load(imageurl).placeholder(R.drawable.elehui_zhanweitu).into(agendaImg);
		}
		button_backward.setVisibility(View.VISIBLE);
		invitationMore.setOnClickListener(this);
		exitOrganization.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		viewTr.setOnClickListener(this);
		reUpDateImg.setOnClickListener(this);
		deleteImg.setOnClickListener(this);
		// The back button only closes the screen; it does not go through the sheet animation.
		button_backward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and captures fall through with no action.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_PICTURE:
				//相册选择照片
				Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //To notify the Client that the file has been changed
				// The picked content Uri is queried for its MediaStore DATA column to get a file
				// path, because UpdatePhoto needs a File to attach.
				mediaScanIntent.setData(data.getData());
				sendBroadcast(mediaScanIntent);
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = getContentResolver().query(data.getData(), proj, null, null, null);
				String path = null;
				try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// Only the first row of the query is read; an empty path stops the upload with
					// a toast.
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				} finally {
					cursor.close();
				}
				if (TextUtils.isEmpty(path)) {
					ELeHuiToast.show(mContext, "无法获取图片路径，无法上传！");
				} else {
					UpdatePhoto(path);
				}
				break;

			case CAMERA_PICTURE:
				//拍照
			    Intent mediaScanIntent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //To notify the Client that the file has been changed
				// This is the path given to the camera as EXTRA_OUTPUT in setGoneAnimation, so the
				// file now holds the new photo.
				IMAGE_FILE_LOCATION = imageUri.getPath();
                File f = new File(IMAGE_FILE_LOCATION);  
                Uri contentUri = Uri.fromFile(f);  
                mediaScanIntent2.setData(contentUri);
                sendBroadcast(mediaScanIntent2);
                UpdatePhoto(IMAGE_FILE_LOCATION);
				break;

			default:
				break;
			}
		}
	}

	

	@Override
	public void onClick(View view) {
		// The overlay and cancel button only hide the sheet (code 0); invitationMore hides it and
		// opens the gallery (1); exitOrganization hides it and opens the camera (2).
		switch (view.getId()) {
		case R.id.deleteImg:
			DeleteSchedulePictures();
			break;
		case R.id.viewTr:
			if (!isGoning) {
				isGoning = true;
				setGoneAnimation(0);
			}
			break;
		case R.id.invitationMore:
			if (!isGoning) {
				isGoning = true;
				setGoneAnimation(1);
			}
			break;
		case R.id.exitOrganization:
			if (!isGoning) {
				isGoning = true;
				setGoneAnimation(2);
			}
			break;
		case R.id.cancelBtn:
			if (!isGoning) {
				isGoning = true;
				setGoneAnimation(0);
			}
			break;
		case R.id.reUpDateImg:
			// The sheet is shown without the isGoning check; only the hide paths use it.
			ELeHuiUtils.hideKey(mContext, mView);
			setVisiAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * Moves bottomLayout down by the screen height over 250 ms while the overlay fades out, and
	 * defers the launch to onAnimationEnd so the chooser starts only once the sheet is off screen.
	 */
	private void setGoneAnimation(final int clickBtn) {
		setDesalinationAnimation(false);
		Animation an = new TranslateAnimation(0, 0, 0,
				ELeHuiApplication.getApplication().getScreenHeigh());
		an.setDuration(250);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(clickBtn == 1){
					Intent intent2 = new Intent(Intent.ACTION_PICK); 
					intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							"image/*"); 
					startActivityForResult(intent2, CHOOSE_PICTURE);
				}else if(clickBtn == 2){
					// Each capture gets a fresh file named from the current second, and imageUri
					// is updated to match before the camera starts.
					SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd_HHmmss");
				    String timeStamp = dateformat.format(new Date());  
					IMAGE_FILE_LOCATION = GoToSDCard.getsdCURL()+Config.DBFILEFILEURL+"/"+timeStamp+".png";
					ELeHuiFileUtils.getFileUtils().createrFile(IMAGE_FILE_LOCATION);
					imageUri = Uri.fromFile(new File(IMAGE_FILE_LOCATION));
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(IMAGE_FILE_LOCATION)));
					startActivityForResult(takePictureIntent, CAMERA_PICTURE);
				}
				// A TranslateAnimation does not change visibility, so the sheet is hidden here
				// after it has slid away.
				bottomLayout.setVisibility(View.GONE);
			}
		});
		bottomLayout.startAnimation(an);
	}

	/**
	 * Fades the overlay in (0 to 1) or out (1 to 0) over 250 ms and sets its final visibility at
	 * the end; the end of this fade also clears isGoning.
	 */
	private void setDesalinationAnimation(final boolean isVisi) {
		Animation alphaAnim = null;
		if (isVisi) {
			alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		} else {
			alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		}
		alphaAnim.setDuration(250);
		viewTr.startAnimation(alphaAnim);
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (isVisi) {
					viewTr.setVisibility(View.VISIBLE);
				} else {
					viewTr.setVisibility(View.GONE);
				}
				// The 100 ms delay keeps isGoning true a little past the end of the fade.
				Handler handler = new Handler();
				Runnable run = new Runnable() {

					@Override
					public void run() {
						isGoning = false;
					}
				};
				handler.postDelayed(run,100);
			}
		});
	}

	/**
	 * Slides the sheet from one screen height below up to its place over 250 ms; it is made
	 * visible at once so the animation is drawn.
	 */
	private void setVisiAnimation() {
		ELeHuiUtils.hideKey(mContext, mView);
		Animation translateAnim = new TranslateAnimation(0, 0,
				ELeHuiApplication.getApplication().getScreenHeigh(), 0);
		translateAnim.setDuration(250);
		bottomLayout.startAnimation(translateAnim);
		bottomLayout.setVisibility(View.VISIBLE);

		setDesalinationAnimation(true);
	}
	
	/**
	 * Posts only the scheduleId; on success the server message is shown and the screen closes, and
	 * a null result is reported as a network problem.
	 */
	private void DeleteSchedulePictures() {
		RequestParams param = new RequestParams();
		param.put("scheduleId", scheduleId);
		ELeHuiHttpClient.post("/mobile/Schedule/deleteSchedulePictures", param,
				new ELeHuiHttpResponseHandler() {

					@Override
					public void onReceiveResult(ResponseEntity result) {
						if (result == null) {
							ELeHuiToast.show(mContext, "请检查网络");
							return;
						}
						if (result.isSuccess()) {
							ELeHuiToast.show(mContext, result.getMessage());
							finish();
						} else {
							ELeHuiToast.show(mContext, result.getErrorMessage());
						}
					}

					@Override
					public void onFail(String reason) {
						ELeHuiToast.show(mContext, reason);
					}

				});
	}


	/**
	 * Uploads the file at iamgefilePath as the schedule's picture; a schedule id is required, and
	 * the progress dialog shown here is dismissed on every later exit path.
	 */
	private void UpdatePhoto(final String iamgefilePath) {
		System.err.println("====================path:===" + iamgefilePath);
		if(TextUtils.isEmpty(scheduleId)) {
    	    ELeHuiToast.show(mContext, "无法获取当前日程ID，无法上传！");
    	    return;
		}
		if(!progress.isShowing()){
            progress.show();
        }
		AjaxParams params = new AjaxParams();
		//参数列表
		//日程ID, 登录用户Session, 图片文件
		params.put("scheduleId",scheduleId);
		// The multipart request carries scheduleId, the logged-in user's sessionId and the picture
		// file.
		params.put("sessionId", ELeHuiApplication.getApplication().getLoginBeen().getSessionId());
		// If the file is missing, the exception is printed and nothing is sent.
		try {
			params.put("picture", new File(iamgefilePath));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if(progress.isShowing()){
				progress.dismiss();
			}
			ELeHuiToast.show(mContext, "图片文件不存在，无法上传！");
			return;
		}
		
		// The upload goes through FinalHttp with the full HOST_URL rather than ELeHuiHttpClient,
		// and the response is parsed by hand in onSuccess.
		new FinalHttp().post(ELeHuiConstant.HOST_URL + "/mobile/Schedule/uploadSchedulePictures", params, new AjaxCallBack<Object>() {
			@Override public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override public void onSuccess(Object response) {
				if(progress.isShowing()){
					progress.dismiss();
				 }
				//将object转换成{@link ResponseEntity}
				ResponseEntity result = JSON.parseObject(response.toString(),ResponseEntity.class);
				if (result == null) {
					ELeHuiToast.show(mContext, "请检查网络");
					return;
				}
				if (!result.isSuccess()) {
					ELeHuiToast.show(mContext, result.getErrorMessage());
					return;
				}
				// The view is reloaded from the local file that was just sent, so the new picture
				// appears without fetching it from the server.
				Glide.with(ELeHuiAgendaImageActivity.this).load(iamgefilePath).placeholder(R.drawable.elehui_zhanweitu).into(agendaImg);
				ELeHuiToast.show(mContext, result.getMessage());
			}

			@Override public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(progress.isShowing()){
					progress.dismiss();
				}
				// The dialog is dismissed first, then the failure message from FinalHttp is shown
				// as a toast.
				super.onFailure(t, errorNo, strMsg);
				ELeHuiToast.show(mContext, strMsg);
			}

		});
	}
	
		
}
