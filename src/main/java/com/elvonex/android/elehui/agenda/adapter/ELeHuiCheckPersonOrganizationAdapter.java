/*
 * Shows the trail through the address book as one entry per level, in list order. Each entry takes
 * its label from the model's organization and hides its separator view when it is the last entry,
 * so the trail ends without one.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;

import java.util.List;

/**
 * 选择参会人员时通讯录的层级导航：机构 > 部门 > 子部门，点一级回到那一级。
 */
public class ELeHuiCheckPersonOrganizationAdapter extends BaseAdapter {
    private Context context;
    private List<ELeHuiAddressOrgManagementModel> list;

    public ELeHuiCheckPersonOrganizationAdapter(Context context, List<ELeHuiAddressOrgManagementModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no entries are drawn.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, which matches the level's depth in the trail.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row keeps its ViewHolder as a tag, so the views are looked up only once per
        // inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_organization_title_check, null);
            viewHolder.organizationName = (TextView) convertView.findViewById(R.id.organizationName);
            viewHolder.namenext = (TextView) convertView.findViewById(R.id.namenext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ELeHuiAddressOrgManagementModel model = list.get(position);
        // A model with no organization gets an empty label rather than throwing.
        viewHolder.organizationName.setText(model.getOrganization() == null ? "" : model.getOrganization().getName());
        // The current level is last; only the levels before it get the ">" separator.
        viewHolder.namenext.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        TextView organizationName;
        TextView namenext;
    }
}
