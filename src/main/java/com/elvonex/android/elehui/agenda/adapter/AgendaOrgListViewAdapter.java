/*
 * Lists department entries by name, one text row each, inflated from
 * elehui_textview_adapter_layout and reused through a ViewHolder kept in the row's tag.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;

import java.util.List;

public class AgendaOrgListViewAdapter extends  BaseAdapter{
    private List<ELeHuiAddressListDepartMentBeen> list;
    private Context mcontext;
    public AgendaOrgListViewAdapter (Context mContext, List<ELeHuiAddressListDepartMentBeen> _list) {
        list = _list;
        mcontext = mContext;
    }


    @Override
    public int getCount() {
        // Null and empty lists both yield zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.elehui_textview_adapter_layout, null);
            viewholder.tv_one = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // The name is set on every bind, so a reused row always shows the entry at its current
        // position.
        viewholder.tv_one.setText(list.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_one;
    }

    /**
     * Reassigned on each getView call and only read within that call.
     */
    ViewHolder viewholder = null;
}
