/*
 * Feeds a list view with the selected people and organizations. Each row inflates one layout that
 * holds two text views, and getView shows exactly one of them depending on the bean's sing flag.
 * The list reference given to the constructor or setData is shared with the caller, so changes
 * made to it elsewhere only show after the next redraw, which setData triggers.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiCheckPersonBean;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * 选择参会人员页底部已选的人员和机构：人员显示文字头像，机构显示名称。
 */
public class ELeHuiCheckPersonAdapter extends BaseAdapter {
    private Context context;
    private List<ELeHuiCheckPersonBean> list;

    public ELeHuiCheckPersonAdapter(Context context, List<ELeHuiCheckPersonBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list with the one given (the reference is kept, not copied) and redraws.
     */
    public void setData(List<ELeHuiCheckPersonBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view draws no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so an item's id changes when items before it are
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows carry their ViewHolder as a tag, so findViewById only runs when a row is
        // first inflated.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.has_checkedpeople, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ELeHuiCheckPersonBean bean = list.get(position);
        // Both visibilities are set on every bind, because a recycled row may still show the other
        // branch's view.
        if (bean.isSing()) {
            viewHolder.tv.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.GONE);
            ELeHuiUtils.setTextViewImg(context, bean.getName(), viewHolder.tv);
        } else {
            viewHolder.tv.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.VISIBLE);
            viewHolder.name.setText(bean.getName());
        }
        return convertView;
    }

    /**
     * Caches the row's two text views: tv for the avatar and name for the plain label.
     */
    private class ViewHolder {
        TextView tv;
        TextView name;
    }
}
