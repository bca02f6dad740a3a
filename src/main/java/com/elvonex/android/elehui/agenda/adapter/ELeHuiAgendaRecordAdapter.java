/*
 * Adapter for the agenda search history. Each string becomes one text row, with rows reused
 * through a ViewHolder in the row's tag. The row at the last position is always centred because
 * the caller puts the clear-history entry there; every other row is left-aligned and vertically
 * centred.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;

import java.util.List;

/**
 * 日程搜索的历史记录，一行一个关键字；调用方把“清除历史记录”放在最后一行，居中显示。
 */
public class ELeHuiAgendaRecordAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;

    public ELeHuiAgendaRecordAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_agendarecord_adapter_layout, null);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The list must not be null here, even though getCount tolerates null.
        viewHolder.tv.setText(list.get(position));
        // The last row is the clear-history action.
        if (position == list.size() - 1) {
            // Gravity is set in both branches because rows are recycled, and a reused last row
            // would otherwise stay centred. For example, with 4 entries only position 3 is
            // centred.
            viewHolder.tv.setGravity(Gravity.CENTER);
        } else {
            viewHolder.tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv;
    }
}
