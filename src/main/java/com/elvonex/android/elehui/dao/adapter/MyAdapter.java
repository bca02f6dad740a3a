/*
 * Binds a list of strings to list-view rows, each showing the text and a check image, in one of
 * two modes. In radio mode, the row whose text equals the value passed to the constructor shows
 * the checked image. If that value is empty, the first row is checked instead. In the other mode,
 * each row's checked state comes from the static DelayDialog.isCheckedList at the same index. Rows
 * are recycled through a view holder kept as the view's tag.
 */
package com.elvonex.android.elehui.dao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.view.DelayDialog;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private String value;
    /**
     * Radio mode is the default; isRadioBtn(false) switches modes for every later getView call.
     */
    private boolean isRadioBtn = true;
    /**
     * Shared across calls and reassigned on each getView, so it only ever refers to the row
     * currently being bound.
     */
    private ViewHolder holder = null;

    public MyAdapter(Context context, List<String> list, String value) {
        this.context = context;
        this.list = list;
        this.value = value;
    }

    public void isRadioBtn(boolean bol) {
        this.isRadioBtn = bol;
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
            // Only a new row is inflated and has its views looked up. Recycled rows depend on the
            // holder stored by setTag here.
            convertView = View.inflate(context, R.layout.listview_item, null);
            holder = new ViewHolder();
            holder.itemName = (TextView) convertView.findViewById(R.id.item_Name);
            holder.isOnClickImg = (ImageView) convertView.findViewById(R.id.isOnClickImg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.itemName.setText(list.get(position));
        if (isRadioBtn) {
            // Example: with value "" and list [A, B], row 0 (A) is checked and row 1 (B) is not.
            if (TextUtils.isEmpty(value)) {
                if (position == 0) {
                    holder.isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_checked);
                } else {
                    holder.isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
                }
            } else {
                // Comparison is by equals. If the list holds duplicates of value, every matching
                // row is checked.
                if (value.equals(list.get(position))) {
                    holder.isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_checked);
                } else {
                    holder.isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
                }
            }
        } else {
            // Rows default to checked. Only a "0" at this position in DelayDialog.isCheckedList
            // clears the check, and every row is checked when that list is null. When it is not
            // null, it must hold an entry for each position of this adapter's list.
            boolean isChecked = true;
            if (DelayDialog.isCheckedList != null && DelayDialog.isCheckedList.get(position).equals("0")) {
                isChecked = false;
            }

            if (isChecked) {
                holder.isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_checked);
            } else {
                holder.isOnClickImg.setImageResource(R.drawable.cm_ic_save_info_nomal);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView itemName;
        ImageView isOnClickImg;
    }
}
