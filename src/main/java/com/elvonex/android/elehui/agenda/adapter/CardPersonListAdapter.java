/*
 * Builds one card per arrangement entry: a title and a right-hand note chosen by the entry's
 * category, and a horizontal strip of its persons. The strip is filled by a new
 * CardPersonListItemAdapter for that entry's getPersons list. Rows are reused through a ViewHolder
 * kept in the tag, so every text and color is reset on each bind.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.view.HorizontalListView;

import java.util.List;

public class CardPersonListAdapter extends BaseAdapter {
    private Context context;
    private List<ELeHuiAgendaDetailsInfoArrange> list;

    public CardPersonListAdapter(Context context, List<ELeHuiAgendaDetailsInfoArrange> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_card_person_list, null);
            viewHolder.personListTitle = (TextView) convertView.findViewById(R.id.personListTitle);
            viewHolder.personListTitleRight = (TextView) convertView.findViewById(R.id.personListTitleRight);
            viewHolder.personListView = (HorizontalListView) convertView.findViewById(R.id.personListView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resets the note color on each bind, because a reused row may still have #F4574D from a
        // driver entry.
        viewHolder.personListTitleRight.setTextColor(Color.parseColor("#1b1b1b"));
        // Both strings start empty, so a category matching none of the three literals, or a ride
        // with neither train nor vehicle info, shows blank title and note.
        String befor = "";
        String right = "";
        if ("餐桌".equals(list.get(position).getCategory())) {
            // For example, table number 3 gives the title "3-人员" with no right-hand note.
            befor = list.get(position).getTableNumber() + "-人员";
        } else if ("房间".equals(list.get(position).getCategory())) {
            befor = list.get(position).getRoomNumber() + "-人员";
            right = "(" + list.get(position).getRoomPlace() + ")";
        } else if ("乘车".equals(list.get(position).getCategory())) {
            // Train number wins over vehicle info. The seat number becomes the title and the train
            // number goes in parentheses.
            if (!TextUtils.isEmpty(list.get(position).getTrainNumber())) {
                befor = list.get(position).getSeatNumber() + "-人员";
                right = "(" + list.get(position).getTrainNumber() + ")";
            } else if (!TextUtils.isEmpty(list.get(position).getVehicleInfor())) {
                viewHolder.personListTitleRight.setTextColor(Color.parseColor("#F4574D"));
                // Vehicle case: the title becomes driver and telephone joined by "-", and the
                // vehicle info is shown in parentheses in the highlight color.
                befor = list.get(position).getDriver() + "-" + list.get(position).getTelephone();
                right = "(" + list.get(position).getVehicleInfor() + ")";
            }
        }
        viewHolder.personListTitle.setText(befor);
        viewHolder.personListTitleRight.setText(right);
        // A new inner adapter is built on every bind, so the strip always reflects this entry's
        // persons.
        viewHolder.personListView.setAdapter(new CardPersonListItemAdapter(context, list.get(position).getPersons()));
        return convertView;
    }

    private class ViewHolder {
        TextView personListTitle;
        TextView personListTitleRight;
        HorizontalListView personListView;
    }
}
