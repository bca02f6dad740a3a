/*
 * A push-to-talk button that records an AMR voice clip while held and sends it through
 * IMChatHelper on release. Pressing creates a timestamped file path, shows a full-screen indicator
 * dialog, and starts a MediaRecorder plus a thread that samples its amplitude every 200 ms. That
 * thread posts a frame index to a handler, which swaps the dialog's image. Sliding the finger up
 * marks the clip for cancelling, and releasing then deletes it; otherwise clips between 1.5 s and
 * 60 s are sent and the listener is told. The recorder is shared between the UI thread and the
 * sampling thread under a lock on the button.
 */
package com.elvonex.android.elehui.message;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.dao.chat.Config;
import com.elvonex.android.elehui.dao.chat.GoToSDCard;
import com.elvonex.android.elehui.dao.chat.IMChatHelper;

import java.io.File;
import java.io.IOException;

@SuppressLint("HandlerLeak")
public class RecordButton extends Button {
	/**
	 * 0 means release sends the clip and 1 means release cancels it; finger movement in
	 * onTouchEvent sets it.
	 */
	private int flag = 0;// 录音状态
	private Handler handler;
	private String mFileName = null;
	private OnFinishedRecordListener finishedListener;
	private float downY;// 按下的距离Y轴距离
	private Context context;
	private Dialog recordIndicator;
	private MediaRecorder recorder;
	private ObtainDecibelThread thread;
	private Handler volumeHandler;
	private long startTime;
	/**
	 * Receiver passed to sendVOICE; the host sets it through setPersonNO.
	 */
	private String SPersonNo;
	private static final int MIN_INTERVAL_TIME = 1500;// 1.5s
	private static final int MAX_INTERVAL_TIME = 60 * 1000;// 60s
	/**
	 * Fourteen indicator frames, indexed 0 to 13 by the sampling thread according to loudness.
	 */
	private static int[] res = { R.drawable.record_animate_01,
			R.drawable.record_animate_02, R.drawable.record_animate_03,
			R.drawable.record_animate_04, R.drawable.record_animate_05,
			R.drawable.record_animate_06, R.drawable.record_animate_07,
			R.drawable.record_animate_08, R.drawable.record_animate_09,
			R.drawable.record_animate_10, R.drawable.record_animate_11,
			R.drawable.record_animate_12, R.drawable.record_animate_13,
			R.drawable.record_animate_14 };
	/**
	 * Static so that the static handler class can reach it; each new press replaces it with the
	 * image of the newest dialog, and all instances share it.
	 */
	private static ImageView view;

	public RecordButton(Context context) {
		super(context);
		this.context = context;
		this.setText("按住 说话");
		init();
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecordButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setSavePath(String path) {
		mFileName = path;
	}

	public void setPersonNO(String personno) {
		SPersonNo = personno;
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		finishedListener = listener;
	}

	private void init() {
		volumeHandler = new ShowVolumeHandler();
	}

	/**
	 * The handler is created in init with the constructing thread's looper, so frame updates run
	 * on that thread; msg.what is the frame index.
	 */
	static class ShowVolumeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			view.setImageResource(res[msg.what]);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// At millis 123456, for example, the clip goes to the sdcard URL plus DBFILEURL plus
			// "/123456.amr", so each press gets its own file.
			String path = GoToSDCard.getsdCURL() + Config.DBFILEURL;// 录音文件存储的路径
			path += "/" + System.currentTimeMillis() + ".amr";
			setSavePath(path);
			this.setText("手指上划  取消发送");
			initDialogAndStartRecord();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (flag == 0) {
				finishRecord();
			} else {
				cancelRecord();
			}
			this.setText("按住 说话");
			break;
		// A cancelled gesture, for example when a parent takes the touch, always discards the
		// clip.
		case MotionEvent.ACTION_CANCEL:
			this.setText("按住 说话");
			cancelRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = event.getY();

			// Moving up by more than 50 px arms cancel, coming back within 20 px disarms it, and
			// in between the previous state holds. With downY 300, moveY 240 arms cancel, 270
			// keeps that state, and 290 restores send.
			if (downY - moveY > 50) {
				this.setText("松开手指  取消发送");
				flag = 1;
			}
			if (downY - moveY < 20) {

				this.setText("手指上划  取消发送");
				flag = 0;
			}

			break;
		}

		// Consumes every event, so the button keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	private void initDialogAndStartRecord() {
		// The start time is taken before the recorder starts, so the duration checked on release
		// includes setup time.
		startTime = System.currentTimeMillis();
		recordIndicator = new Dialog(getContext(),
				R.style.like_toast_dialog_style);
		view = new ImageView(getContext());
		view.setImageResource(R.drawable.record_animate_02);
		recordIndicator.setContentView(view, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		// Dismissal also stops recording. finishRecord and cancelRecord stop first, so the call
		// from here finds thread and recorder null and does nothing.
		recordIndicator.setOnDismissListener(onDismiss);
		recordIndicator.getWindow().getAttributes().gravity = Gravity.CENTER;
		startRecording();
		recordIndicator.show();
	}

	private DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
		public void onDismiss(DialogInterface dialog) {
			stopRecording();
		}
	};

	private void finishRecord() {
		stopRecording();
		recordIndicator.dismiss();
		// Measured after stopping: a 1200 ms hold is rejected as too short and a 61000 ms hold as
		// too long, and in both cases the file is deleted.
		long intervalTime = System.currentTimeMillis() - startTime;
		if (intervalTime < MIN_INTERVAL_TIME) {
			Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT).show();
			File file = new File(mFileName);
			file.delete();
			return;
		} else if (intervalTime > MAX_INTERVAL_TIME) {
			Toast.makeText(getContext(), "时间太长，超过60秒", Toast.LENGTH_SHORT)
					.show();
			File file = new File(mFileName);
			file.delete();
			return;
		} else {
			String myself = ELeHuiApplication.getApplication()
					.getLoginBeen().getIMAccount();
			IMChatHelper.getInstance(getContext()).sendVOICE(myself, SPersonNo,
					mFileName, handler);
		}
		// Reached only on the send path, since both rejected branches return.
		if (finishedListener != null)
			finishedListener.onFinishedRecord(mFileName);
	}

	private void cancelRecord() {
		stopRecording();
		recordIndicator.dismiss();
		Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();
		File file = new File(mFileName);
		file.delete();
	}

	private void startRecording() {
		recorder = new MediaRecorder();
		// 设置音频录入源
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// 设置录制音频的输出格式
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置音频的编码格式
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// 设置录制音频文件的输出路径
		System.err.println("=======================mFileName:===" + mFileName);
		recorder.setOutputFile(mFileName);
		// A failed prepare or start is logged and the recorder is released. The amplitude thread
		// is still started.
		try {
			// 准备录制
			recorder.prepare();
			// 开始录制
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			recorder.release();
			recorder = null;
		}
		// 开启线程将音频振幅值放到dialog里显示
		thread = new ObtainDecibelThread();
		// If prepare or start threw, recorder is null by now, so the thread leaves its loop at its
		// first check and stopRecording skips the recorder.
		thread.start();
	}

	private void stopRecording() {
		// The thread is only flagged to stop, not joined; the lock below keeps it from reading a
		// recorder that is being released.
		if (thread != null) {
			thread.exit();
			thread = null;
		}
		synchronized (this) {
			if (recorder != null) {
				try {
					// stop throws a RuntimeException when no valid audio was captured, for example
					// on a very short hold; release still runs after the catch.
					recorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				recorder.release();
				recorder = null;
			}
		}

	}

	public interface OnFinishedRecordListener {
		public void onFinishedRecord(String audioPath);
	}

	/**
	 * 获取音频的振幅值
	 */
	private class ObtainDecibelThread extends Thread {

		/**
		 * volatile so that exit, called from the UI thread, is seen by the loop.
		 */
		private volatile boolean running = true;

		public void exit() {
			running = false;
		}

		public void run() {
			while (running) {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				int x;
				synchronized (RecordButton.this) {
					// Checked under the same lock as stopRecording, so getMaxAmplitude never runs
					// on a recorder that has been released.
					if (recorder == null || !running) {
						break;
					}
					x = recorder.getMaxAmplitude();
				}
				// Zero is skipped because its logarithm is negative infinity; getMaxAmplitude
				// reports the peak since the previous call.
				if (x != 0) {
					// f is 10·log10(x): x 1 gives 0 and frame 0, x 500 gives 26 and frame 8, and
					// the 16-bit maximum 32767 gives 45 and frame 13.
					int f = (int) (10 * Math.log(x) / Math.log(10));// 计算所采集音频的分贝值
					if (f < 3)
						volumeHandler.sendEmptyMessage(0);
					else if (f < 6)
						volumeHandler.sendEmptyMessage(1);
					else if (f < 9)
						volumeHandler.sendEmptyMessage(2);
					else if (f < 12)
						volumeHandler.sendEmptyMessage(3);
					else if (f < 15)
						volumeHandler.sendEmptyMessage(4);
					else if (f < 18)
						volumeHandler.sendEmptyMessage(5);
					else if (f < 21)
						volumeHandler.sendEmptyMessage(6);
					else if (f < 24)
						volumeHandler.sendEmptyMessage(7);
					else if (f < 27)
						volumeHandler.sendEmptyMessage(8);
					else if (f < 30)
						volumeHandler.sendEmptyMessage(9);
					else if (f < 33)
						volumeHandler.sendEmptyMessage(10);
					else if (f < 36)
						volumeHandler.sendEmptyMessage(11);
					else if (f < 38)
						volumeHandler.sendEmptyMessage(12);
					else
						volumeHandler.sendEmptyMessage(13);
				}
			}
		}
	}

}
