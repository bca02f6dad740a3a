/*
 * Lets the user pick images to send in chat. onCreate loads all image paths once and a grid shows
 * each with a checkbox. Taps toggle a path in checkedPaths, which the adapter reads on every bind
 * to set the box. The done button hands checkedPaths to ELeHuiChattingActivity through an intent
 * and closes this screen; back just closes it.
 */
package com.elvonex.android.elehui.message.photoview;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.message.ELeHuiChattingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选聊天要发的图片：列出手机里的图片，勾选后点“完成”，把路径交回正在打开的聊天界面
 * （onNewIntent 收 code=100 和 paths）。
 */
public class PhotoWallActivity extends ELeHuiBaseActivity implements
		View.OnClickListener {

	private Button btBack, btDone;
	private GridView gridView;
	private List<String> imagePaths;
	/**
	 * Holds the checked paths in tap order; this list is sent on done, so the images go in the
	 * order they were chosen.
	 */
	private ArrayList<String> checkedPaths = new ArrayList<String>();
	private PhotoWallAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		btBack = (Button) findViewById(R.id.topbar_left_btn);
		btDone = (Button) findViewById(R.id.topbar_right_btn);
		gridView = (GridView) findViewById(R.id.photo_wall_grid);
		btBack.setOnClickListener(this);
		btDone.setOnClickListener(this);

		imagePaths = getImagePaths();
		adapter = new PhotoWallAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// Paths are matched by string equality, so a path listed twice in the grid is
				// checked and unchecked as one.
				if (checkedPaths.contains(path)) {
					checkedPaths.remove(path);
				} else {
					checkedPaths.add(path);
				}
				// Rebinding redraws every visible cell, and getView sets each checkbox from
				// checkedPaths.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		case R.id.topbar_right_btn:
			if (checkedPaths.isEmpty()) {
				ELeHuiToast.show(mContext, "请选择图片");
				break;
			}
			// 回到已经打开的聊天界面，由它的 onNewIntent 发送这些图片
			Intent intent = new Intent(this, ELeHuiChattingActivity.class);
			// With CLEAR_TOP and SINGLE_TOP, an ELeHuiChattingActivity already in the task has the
			// activities above it finished and receives this intent in onNewIntent instead of
			// being recreated.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("code", 100);
			intent.putStringArrayListExtra("paths", checkedPaths);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 手机里的图片，新的在前；媒体库查不到时列出 Pictures 文件夹里的图片文件。
	 */
	private List<String> getImagePaths() {
		List<String> paths = new ArrayList<String>();
		// Newest first by DATE_MODIFIED; rows whose DATA path is null or no longer names an
		// existing file are skipped.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
				MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
			cursor.close();
		}
		// Runs only when the media store gave no usable path. It lists just the top level of the
		// public Pictures folder and matches extensions regardless of case, so "IMG.JPG" counts.
		if (paths.isEmpty()) {
			File[] files = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES).listFiles();
			if (files != null) {
				for (File file : files) {
					String name = file.getName().toLowerCase();
					if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg")
							|| name.endsWith(".png") || name.endsWith(".gif"))) {
						paths.add(file.getAbsolutePath());
					}
				}
			}
		}
		return paths;
	}

	private class PhotoWallAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_wall_item, parent, false);
			}
			ImageView photo = (ImageView) convertView.findViewById(R.id.photo_wall_item_photo);
			CheckBox cb = (CheckBox) convertView.findViewById(R.id.photo_wall_item_cb);
			String path = imagePaths.get(position);
			// Loads from a File, center-cropped into the cell, with empty_photo shown while
			// loading.
			Glide.with(PhotoWallActivity.this).load(new File(path)).centerCrop()
					.placeholder(R.drawable.empty_photo).into(photo);
			cb.setChecked(checkedPaths.contains(path));
			return convertView;
		}
	}
}
