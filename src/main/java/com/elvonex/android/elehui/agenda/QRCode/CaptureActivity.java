/*
 * Scans a QR code from the camera preview and signs the user in to the schedule given in the
 * "scheduleId" extra. The camera opens once the screen is resumed and the preview surface exists.
 * It then asks for one preview frame at a time, decodes each frame with zxing on a worker thread,
 * and returns to the main thread through handler. A failed decode asks for the next frame at once.
 * Decoded text is posted to the sign-in endpoint: success, or the "你已签到" failure, opens
 * AgendaSignedInfoActivity and closes this screen, and any other outcome resumes scanning after
 * two seconds. A null camera means scanning has stopped, and pending callbacks check for it.
 */
package com.elvonex.android.elehui.agenda.QRCode;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.AgendaSignedInfoActivity;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpResponseHandler;
import com.elvonex.android.elehui.internet.util.ResponseEntity;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.skin.util.Common;
import com.elvonex.android.elehui.skin.util.SkinUtil;
import com.elvonex.android.elehui.util.erweima.ScanningImageTools;

import java.util.Hashtable;

/**
 * 扫一扫签到：相机预览帧交给 zxing 识别二维码，识别出的文字用来对 scheduleId 这个日程签到，
 * 成功后打开 AgendaSignedInfoActivity。
 */
public class CaptureActivity extends ELeHuiBaseActivity implements View.OnClickListener,
        SurfaceHolder.Callback, Camera.PreviewCallback {
    private RelativeLayout title;
    private ImageView iv_back;
    private SurfaceView surfaceView;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume uses it to decide between opening
     * the camera now and waiting for the callback.
     */
    private boolean hasSurface;
    private Camera camera;
    /**
     * Recorded when the camera opens and used to read the raw frame bytes.
     */
    private int previewWidth, previewHeight;
    private String scheduleId;
    /**
     * Created with the activity on the main thread, so posted work runs there; onPause clears
     * everything pending.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elehui_activity_qr_scan);
        scheduleId = getIntent().getStringExtra("scheduleId");
        title = (RelativeLayout) findViewById(R.id.add_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        iv_back.setOnClickListener(this);
        if (!TextUtils.isEmpty(SkinUtil.choosedSkinPath)) {
            Common.debugE("路径--" + SkinUtil.choosedSkinPath);
            changeSkin(title, "title.png");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface can outlive a pause, and surfaceCreated will not fire again, so the
            // camera is opened here.
            openCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        // Drops any delayed rescan before the camera closes.
        handler.removeCallbacksAndMessages(null);
        closeCamera();
        if (!hasSurface) {
            // While the surface exists the callback stays registered, so surfaceDestroyed can
            // still clear hasSurface.
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera a second time if the callback repeats.
        if (!hasSurface) {
            hasSurface = true;
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void openCamera(SurfaceHolder holder) {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            // Camera.open returns null on a device with no back-facing camera.
            if (camera == null) {
                ELeHuiToast.show(mContext, "没有可用的相机");
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            // Continuous focus is set only when the camera lists it; otherwise the default focus
            // mode stays.
            if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes()
                    .contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // 竖屏显示；二维码转了方向也认得出，所以帧数据不用转
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Starts the frame loop. Every later request follows a decode or a failed sign-in.
            requestFrame();
        } catch (Exception e) {
            // Any failure while opening releases the camera, which leaves camera null and scanning
            // stopped.
            closeCamera();
            ELeHuiToast.show(mContext, "无法打开相机");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The frame callback is cleared before release, so no frame arrives for a released
            // camera.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** 要下一帧预览来识别。 */
    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            requestFrame();
        }
    };

    private void requestFrame() {
        if (camera != null) {
            // One-shot: each call delivers a single frame, so only one decode runs at a time.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Captured now, so the worker uses the size that was current when this frame arrived.
        final int width = previewWidth;
        final int height = previewHeight;
        // 识别放到后台线程，结果回到主线程
        new Thread() {
            @Override
            public void run() {
                final String text = decode(data, width, height);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 相机已关（离开了这个界面）就不再处理这一帧
                        if (camera == null) {
                            return;
                        }
                        // A null result asks for the next frame right away. A decoded text starts
                        // sign-in, and no new frame is requested unless sign-in fails.
                        if (text == null) {
                            requestFrame();
                        } else {
                            handleDecode(text);
                        }
                    }
                });
            }
        }.start();
    }

    /** 从一帧 NV21 预览数据里识别二维码，认不出时返回 null。 */
    private static String decode(byte[] data, int width, int height) {
        // An NV21 frame begins with width × height luminance bytes, the only part the decoder
        // reads. For example, 640×480 needs at least 307200 bytes.
        if (data == null || data.length < width * height) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            // The crop covers the whole frame; false means the image is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 识别出二维码文字后的签到：文字经 ScanningImageTools.recode 作为 QRcodeId 发给服务器。
     */
    public void handleDecode(String text) {
        ErWeiMaSign(scheduleId, ScanningImageTools.recode(text));
    }

    private void ErWeiMaSign(final String schedule, String QRcodeId) {
        // progress comes from the base activity and is shown once per request.
        if (!progress.isShowing()) {
            progress.show();
        }
        RequestParams params = new RequestParams();
        params.put("scheduleId", schedule);
        params.put("QRcodeId", QRcodeId);
        ELeHuiHttpClient.post("/mobile/ActivityParticipants/participantsSign", params, new ELeHuiHttpResponseHandler() {
            @Override
            public void onReceiveResult(ResponseEntity result) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                // A null result is treated as a network problem.
                if (result == null) {
                    ELeHuiToast.show(mContext, "请检查网络");
                    scanAgainLater();
                } else if (result.isSuccess()) {
                    goSigned(schedule);
                } else {
                    ELeHuiToast.show(mContext, result.getErrorMessage());
                    scanAgainLater();
                }
            }

            @Override
            public void onFail(String reason) {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                ELeHuiToast.show(mContext, reason);
                // 已经签过到的和签到成功一样去看签到信息
                if ("你已签到".equals(reason)) {
                    goSigned(schedule);
                } else {
                    scanAgainLater();
                }
            }
        });
    }

    /** 签到没成功时，过一会儿再接着扫，免得同一个码连着重发。 */
    private void scanAgainLater() {
        // Waits 2000 ms before the next frame; onPause cancels this through handler.
        handler.postDelayed(requestFrame, 2000);
    }

    private void goSigned(String schedule) {
        Intent it = new Intent(mContext, AgendaSignedInfoActivity.class);
        // 从签到信息页进来时换掉旧的那一页
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("scheduleId", schedule);
        it.putExtra("SUCCESS", "1");
        it.putExtra("isOrg", "0");
        startActivity(it);
        // Closing the scanner here means onPause releases the camera.
        finish();
    }
}
