/*
 * Supplies one Glide-loaded thumbnail per local image path and toggles a check mark when an item
 * is tapped. Selection is kept in a SparseBooleanArray keyed by position. Each tap flips one
 * entry, updates the mark and reports the new selected count to the registered listener.
 * ELeHuiMyHorizontalScrollView calls getView once per item and keeps the views, so each click
 * listener stays bound to its own position.
 */
package com.elvonex.android.elehui.message.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvonex.android.elehui.R;

import java.util.ArrayList;

/**
 * 聊天页图片横条的适配器：每项一张本地图片，点一下选中（显示勾），再点取消。
 * 选中情况按位置记在 getSelectionMap() 里，位置即 paths 的下标；每次变化把选中张数报给监听。
 */
public class HorizontalScrollViewAdapter extends BaseAdapter {

	private Context mcontext;
	private ArrayList<String> paths;
	private SparseBooleanArray selectionMap = new SparseBooleanArray();
	private SelectImageChangeLinstener listener;

	/**
	 * @param paths 图片的绝对路径，可为 null（没有图片）
	 * @param handler 聊天页的 handler，这里用不到
	 */
	public HorizontalScrollViewAdapter(Context context, ArrayList<String> paths, Handler handler) {
		this.mcontext = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the strip shows nothing.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.elehui_image, parent, false);
		}
		ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		final ImageView checkOptionImg = (ImageView) convertView.findViewById(R.id.checkOptionImg);
		Glide.with(mcontext).load(paths.get(position))
				.placeholder(R.drawable.empty_photo)
				.into(iv_image);
		// A position that has never been tapped reads as false, so it starts unchecked.
		checkOptionImg.setVisibility(selectionMap.get(position) ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unselecting keeps the key with the value false instead of removing it, which is
				// why getSelectedCount checks values rather than size(). Taps on 0, 3 and 0 leave
				// {0:false, 3:true} and report 1, 2 and then 1.
				boolean selected = !selectionMap.get(position);
				selectionMap.put(position, selected);
				checkOptionImg.setVisibility(selected ? View.VISIBLE : View.GONE);
				if (listener != null) {
					listener.ImageChangeCount(getSelectedCount());
				}
			}
		});
		return convertView;
	}

	private int getSelectedCount() {
		int count = 0;
		for (int i = 0; i < selectionMap.size(); i++) {
			if (selectionMap.valueAt(i)) {
				count++;
			}
		}
		return count;
	}

	/** 位置 → 是否选中；没点过的位置读出来是 false。 */
	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}

	public void setSelectImageChangeLinstener(SelectImageChangeLinstener l) {
		this.listener = l;
	}

	public interface SelectImageChangeLinstener {
		void ImageChangeCount(int count);
	}
}
