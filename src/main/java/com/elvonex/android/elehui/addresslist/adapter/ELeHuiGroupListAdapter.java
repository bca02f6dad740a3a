/*
 * Adapter that binds a list of ELeHuiAddressListGroupBean to rows inflated from the group layout,
 * using a tag-stored ViewHolder for recycled rows. Only the group name text is written into each
 * row.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListGroupBean;

import java.util.List;

public class ELeHuiGroupListAdapter extends BaseAdapter {

    private List<ELeHuiAddressListGroupBean> list;
    private Context context;
    /**
     * Holder of the row being bound; it is reassigned on every getView call.
     */
    private ViewHolder viewHolder;

    public ELeHuiGroupListAdapter(Context mContext, List<ELeHuiAddressListGroupBean> listBeen) {
        super();
        this.context = mContext;
        this.list = listBeen;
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
    public View getView(int position, View mView, ViewGroup parent) {
        if (mView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a root view; the three child views are looked up once and kept in
            // the holder.
            mView = View.inflate(context, R.layout.elehui_address_list_group, null);
            viewHolder.groupImg = (ImageView) mView.findViewById(R.id.groupImg);
            viewHolder.groupName = (TextView) mView.findViewById(R.id.groupName);
            viewHolder.groupPerson = (TextView) mView.findViewById(R.id.groupPerson);
            mView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) mView.getTag();
        }
        // Sets the name for this position on both new and recycled rows.
        viewHolder.groupName.setText(list.get(position).getGroupName());
        return mView;
    }

    public class ViewHolder {
        ImageView groupImg;
        TextView groupName;
        TextView groupPerson;
    }

}
