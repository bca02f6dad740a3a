/*
 * Shows a flat list of ELeHuiAddressListDepartMentBeen items, each with a Glide-loaded logo, its
 * name and a control label. The label appears only for certain LouType values. Taps on it are
 * passed out as the row position through the OnCtrlBtnListener stored by setCtrlBtnListener, and
 * the adapter does nothing else with them.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.addresslist.been.ELeHuiAddressListDepartMentBeen;

import java.util.List;

public class OrganizationListAdapter extends BaseAdapter {
    /**
     * Overwritten at the start of every getView call and only meaningful during that call; the
     * click listener uses the captured position instead.
     */
    private ELeHuiAddressListDepartMentBeen bean;
    private Context context;
    private List<ELeHuiAddressListDepartMentBeen> list;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private ViewHolder viewHolder;
    private OnCtrlBtnListener onCtrlBtnListener;

    /**
     * Set this before rows can be tapped; onClick calls whatever listener is stored here at tap
     * time.
     */
    public void setCtrlBtnListener(OnCtrlBtnListener onCtrlBtnListener) {
        this.onCtrlBtnListener = onCtrlBtnListener;
    }

    public interface OnCtrlBtnListener {
        /**
         * Receives the adapter position of the row whose control was tapped.
         */
        void onCtrlBtnListener(int position);
    }

    public OrganizationListAdapter(Context context,
                                   List<ELeHuiAddressListDepartMentBeen> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View contentView, ViewGroup viewGroup) {
        this.bean = list.get(position);
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = View.inflate(context,
                    R.layout.elehui_organization_list, null);
            viewHolder.organizationImg = (ImageView) contentView
                    .findViewById(R.id.organizationImg);
            viewHolder.organizationName = (TextView) contentView
                    .findViewById(R.id.organizationName);
            viewHolder.organizationCtrl = (TextView) contentView
                    .findViewById(R.id.organizationCtrl);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        viewHolder.organizationName.setText(bean.getName());
        // organizationCtrl shows for LouType "0" or "1"; any other value makes it INVISIBLE, which
        // keeps its space in the row.
        if ("0".equals(bean.getLouType()) || "1".equals(bean.getLouType())) {
            viewHolder.organizationCtrl.setVisibility(View.VISIBLE);
        } else {
            viewHolder.organizationCtrl.setVisibility(View.INVISIBLE);
        }
        // Glide shows elehui_jigouxiao until the logo loads, then cross-fades to it.
        Glide.with(context)
                .load(bean.getLogo())
                .placeholder(R.drawable.elehui_jigouxiao).crossFade()
                .into(viewHolder.organizationImg);
        // Replaced on every bind, so a recycled row reports its current position, not the one it
        // was first made for.
        viewHolder.organizationCtrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCtrlBtnListener.onCtrlBtnListener(position);
            }
        });
        return contentView;
    }

    public class ViewHolder {
        ImageView organizationImg;
        TextView organizationName;
        TextView organizationCtrl;
    }

}
