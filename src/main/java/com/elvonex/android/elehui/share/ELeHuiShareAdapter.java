/*
 * Backs a BaseAdapter for the share grid from two fixed parallel arrays, one of titles and one of
 * icon ids. Cells whose icon is 0 are drawn blank and reported as disabled, so the grid delivers
 * no click for them. getView reuses recycled cell views through a ViewHolder stored in the view's
 * tag.
 */
package com.elvonex.android.elehui.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonex.android.elehui.R;

/**
 * 分享面板的格子：图标加平台名。ELeHuiSharePopupWindow 按格子位置分享：
 * 0 微信好友，1 微信朋友圈，4 QQ空间，5 短信；2、3 它不处理，所以留空且不可点。
 */
public class ELeHuiShareAdapter extends BaseAdapter {
    /**
     * NAMES and ICONS are indexed by the same position, and an icon id of 0 marks a blank cell.
     * The two arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"微信好友", "微信朋友圈", "", "", "QQ空间", "短信"};
    private static final int[] ICONS = {R.drawable.elehui_friend, R.drawable.elehui_moment, 0, 0,
            R.drawable.share_item_qzone, R.drawable.share_item_sms};

    private Context context;

    public ELeHuiShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from NAMES only, so a shorter ICONS array would make isEnabled and
        // getView throw ArrayIndexOutOfBoundsException.
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false tells the grid that some cells are disabled, so it asks isEnabled for
        // each position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return ICONS[position] != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no view can be reused, so one is inflated and its children are
        // looked up once and kept in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.share_item, null);
            viewHolder.share_icon = (ImageView) convertView.findViewById(R.id.share_icon);
            viewHolder.share_title = (TextView) convertView.findViewById(R.id.share_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled view may come from a blank cell or an
        // icon cell.
        if (ICONS[position] != 0) {
            viewHolder.share_icon.setVisibility(View.VISIBLE);
            viewHolder.share_icon.setImageResource(ICONS[position]);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so blank cells stay the same size
            // as the others.
            viewHolder.share_icon.setVisibility(View.INVISIBLE);
        }
        viewHolder.share_title.setText(NAMES[position]);
        return convertView;
    }

    private class ViewHolder {
        ImageView share_icon;
        TextView share_title;
    }
}
