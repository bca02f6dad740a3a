/*
 * Adapter that draws each ELeHuiCardBean as one row with an icon and a text. getView inflates a
 * row only when no recycled row is offered, and keeps the row's icon and text views in a
 * ViewHolder stored in its tag so a reused row skips the lookups.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiCardBean;

import java.util.List;

/**
 * 议程卡片上的信息行：左边图标（bean 的 id 是 drawable 资源），右边文字。
 */
public class CardMsgListAdapter extends BaseAdapter {
    private Context context;
    private List<ELeHuiCardBean> list;

    public CardMsgListAdapter(Context context, List<ELeHuiCardBean> list) {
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
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when nothing is recycled; a reused row brings its holder in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_card_msg_list, null);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ELeHuiCardBean bean = list.get(position);
        // getId must be a valid drawable resource id, because it is passed straight to
        // setImageResource.
        viewHolder.iv.setImageResource(bean.getId());
        viewHolder.tv.setText(bean.getName());
        return convertView;
    }

    private class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
