// Stand-in for the image picker library (com.learnncode.mediachooser): the picker screen. It lists
// the image files (extra "typepop" = "image", the default) or video files ("video") in the
// device's picture folder and its subfolders, newest first, lets the user check up to
// MediaChooser's selection limit and size limit, and on "完成" broadcasts the chosen paths inside
// the app: action "lNc_imageSelectedAction" or "lNc_videoSelectedAction", String list extra
// "list", int extra "code" = 111. The views are built in code.
package com.learnncode.mediachooser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.learnncode.mediachooser.MediaChooser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BucketHomeFragmentActivity extends Activity {

	private static final String[] IMAGE_TYPES = {".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp"};
	private static final String[] VIDEO_TYPES = {".mp4", ".3gp", ".mkv", ".webm", ".avi", ".mov"};

	private boolean video;
	private final List<File> files = new ArrayList<File>();
	private ListView listView;
	private Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		video = "video".equals(getIntent().getStringExtra("typepop"));
		setTitle(video ? "选择视频" : "选择图片");

		collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> names = new ArrayList<String>();
		for (File f : files) {
			names.add(f.getName());
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		listView = new ListView(this);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listView.isItemChecked(position)) {
					refuseOverLimits(position);
				}
				showCount();
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChosen();
			}
		});
		root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		showCount();
	}

	private void collect(File dir) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				collect(f);
			} else if (hasType(f.getName().toLowerCase(Locale.ROOT))) {
				files.add(f);
			}
		}
	}

	private boolean hasType(String name) {
		for (String type : video ? VIDEO_TYPES : IMAGE_TYPES) {
			if (name.endsWith(type)) {
				return true;
			}
		}
		return false;
	}

	/** Unchecks the file just checked when it is one too many or too large. */
	private void refuseOverLimits(int position) {
		int limit = MediaChooser.getSelectionLimit();
		int sizeInMb = video ? MediaChooser.getVideoSize() : MediaChooser.getImageSize();
		if (chosen().size() > limit) {
			listView.setItemChecked(position, false);
			Toast.makeText(this, "最多只能选择" + limit + "个", Toast.LENGTH_SHORT).show();
		} else if (files.get(position).length() > sizeInMb * 1024L * 1024L) {
			listView.setItemChecked(position, false);
			Toast.makeText(this, "文件不能超过" + sizeInMb + "MB", Toast.LENGTH_SHORT).show();
		}
	}

	private ArrayList<String> chosen() {
		ArrayList<String> paths = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < files.size(); i++) {
			if (checked.get(i)) {
				paths.add(files.get(i).getAbsolutePath());
			}
		}
		return paths;
	}

	private void showCount() {
		done.setText("完成(" + chosen().size() + "/" + MediaChooser.getSelectionLimit() + ")");
	}

	private void sendChosen() {
		ArrayList<String> paths = chosen();
		if (!paths.isEmpty()) {
			Intent intent = new Intent(video ? "lNc_videoSelectedAction" : "lNc_imageSelectedAction");
			intent.setPackage(getPackageName());
			intent.putStringArrayListExtra("list", paths);
			intent.putExtra("code", 111);
			sendBroadcast(intent);
		}
		finish();
	}
}
