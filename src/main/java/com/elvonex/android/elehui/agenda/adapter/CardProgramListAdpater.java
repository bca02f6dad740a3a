/*
 * Binds a list of agenda arrangement entries to rows, reusing recycled row views through a tagged
 * holder. Each row shows a time, a name, a description and the comma-joined names of the entry's
 * persons.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDetailsInfoArrange;
import com.elvonex.android.elehui.bean.agenda.PersonVo;

import java.util.List;

public class CardProgramListAdpater extends BaseAdapter {

    private Context context;
    /**
     * Backing data, kept by reference; it must be non-null because getCount calls size on it with
     * no check.
     */
    private List<ELeHuiAgendaDetailsInfoArrange> list;


    public CardProgramListAdpater(Context context, List<ELeHuiAgendaDetailsInfoArrange> list) {
        this.context = context;
        this.list = list;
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

        ViewHolder vh;
        // A fresh row is inflated and its four text views are looked up once, then stored as the
        // view's tag so a recycled convertView skips the lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_card_program_list, null);
            vh.programTime = (TextView) convertView.findViewById(R.id.programTime);
            vh.programType = (TextView) convertView.findViewById(R.id.programType);
            vh.programDes = (TextView) convertView.findViewById(R.id.programDes);
            vh.programPerson = (TextView) convertView.findViewById(R.id.programPerson);
            convertView.setTag(vh);
        } else
            vh = (ViewHolder) convertView.getTag();

        vh.programTime.setText(list.get(position).getTime());
        vh.programType.setText(list.get(position).getName());
        vh.programDes.setText("描述：" + list.get(position).getDescribe());

        // Joins person names with a trailing comma, e.g. persons "A" and "B" give "A,B,", which
        // the next step trims to "A,B". With no persons the string stays empty and the row shows
        // just the label. getPersons must not return null.
        String name = "";
        for (int i = 0; i < list.get(position).getPersons().size(); i++) {
            name += list.get(position).getPersons().get(i).getPersonName() + ",";
        }
        // strip the trailing comma, if any
        vh.programPerson.setText("人员：" + (name.isEmpty() ? name : name.substring(0, name.length() - 1)));

        return convertView;
    }

    private class ViewHolder {
        TextView programTime;
        TextView programType;
        TextView programDes;
        TextView programPerson;
    }
}
