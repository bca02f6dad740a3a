/*
 * Shows a full-screen pager over the image paths passed in the intent, loading each page with
 * Glide into a fresh ImageView. A "current/total" label is kept in step by the page-change
 * listener. A missing "paths" extra becomes an empty list, so the adapter and the label still
 * work.
 */
package com.elvonex.android.elehui.message.photoview;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvonex.android.elehui.ELeHuiBaseActivity;
import com.elvonex.android.elehui.R;

import java.util.ArrayList;

/**
 * 全屏看聊天里的图片："paths" 里的图片（本地路径或网址）左右滑动，从 "image_position" 那张开始。
 */
public class ImageDetailsActivity extends ELeHuiBaseActivity {

	private ViewPager viewPager;
	private TextView pageText;
	private ArrayList<String> paths;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		paths = getIntent().getStringArrayListExtra("paths");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		int position = getIntent().getIntExtra("image_position", 0);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pageText = (TextView) findViewById(R.id.page_text);
		viewPager.setAdapter(new ImagePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPageText(position);
			}
		});
		// Setting the label here covers the case where no page change is reported, such as
		// starting at position 0; position 2 of 5 shows "3/5".
		viewPager.setCurrentItem(position);
		showPageText(position);
	}

	private void showPageText(int position) {
		// Shows the 1-based page number over the total.
		pageText.setText((position + 1) + "/" + paths.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A new ImageView is made on each instantiation and destroyItem removes it, so a page
			// that leaves the pager's kept range is rebuilt when revisited.
			ImageView imageView = new ImageView(ImageDetailsActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Glide.with(ImageDetailsActivity.this).load(paths.get(position))
					.placeholder(R.drawable.empty_photo).into(imageView);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
