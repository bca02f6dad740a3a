/*
 * Lists organization names for a ListView, one ELeHuiOrganizationBean per row, reusing recycled
 * row views. Every call reads the list it was given, so changes to that list appear after
 * notifyDataSetChanged.
 */
package com.elvonex.android.elehui.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiOrganizationBean;

import java.util.List;

/**
 * 选择聊天人员页的“我的组织”列表，每行一个组织名。
 */
public class ELeHuiSelectPersonListViewAdapter extends BaseAdapter {

	private Context mcontext;
	private List<ELeHuiOrganizationBean> list;

	public ELeHuiSelectPersonListViewAdapter(Context context, List<ELeHuiOrganizationBean> list) {
		this.mcontext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.elehui_chat_selectperson_adapter_layout, parent, false);
		}
		// Looked up on every bind, for new and recycled rows alike, because no holder is kept.
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		tv_name.setText(list.get(position).getName());
		return convertView;
	}
}
