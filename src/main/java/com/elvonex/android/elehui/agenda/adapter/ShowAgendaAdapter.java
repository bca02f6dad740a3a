/*
 * Binds schedule entries to list rows showing subject, place, a time range built from the start
 * and end times, a theme image and a publish badge. A row's theme placeholder comes from finding
 * the entry's type id in the schedule type list held by the application instance, then comparing
 * the found type name with fixed names. One Glide request manager, made in the constructor, loads
 * both the theme image and the badge. The adapter reads the caller's list directly, so getCount
 * and getItem follow that list as it changes.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiAgendaBean;
import com.elvonex.android.elehui.bean.login.ScheduleTypeBean;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * desc ： 日程列表Adapter
 */
public class ShowAgendaAdapter extends BaseAdapter {

    private Context context;
    private List<ELeHuiAgendaBean> list;

    private RequestManager rm;

    public ShowAgendaAdapter(Context context, List<ELeHuiAgendaBean> list) {
        this.context = context;
        this.list = list;

        // Shared by all rows and tied to the lifecycle of the given context.
        rm = Glide.with(context);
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
        ViewHolder viewHolder = null;
        // Child views are looked up once per new row and kept in a holder in the view's tag, and
        // recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_show_agenda_list_item, null);
            viewHolder.agendaName = (TextView) convertView.findViewById(R.id.agendaName);
            viewHolder.agendaTime = (TextView) convertView.findViewById(R.id.agendaTime);
            viewHolder.agendaAddress = (TextView) convertView.findViewById(R.id.agendaAddress);
            viewHolder.themImg = (ImageView) convertView.findViewById(R.id.themImg);
            viewHolder.themImgstate = (ImageView) convertView.findViewById(R.id.themImgstate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three texts are set on every bind, so a recycled row never keeps another entry's
        // text.
        viewHolder.agendaName.setText(list.get(position).getSubject());
        viewHolder.agendaAddress.setText(list.get(position).getPlace());
        viewHolder.agendaTime.setText(ELeHuiUtils.showTimeRule(list.get(position).getStartTime(), list.get(position).getEndTime()));

        // 根据日程类型名称选择占位图
        String stype = "";
        // The loop does not stop at the first match, so if several types share an id the last
        // one's name wins. With no match stype stays empty and the final else branch runs. Each
        // type's id must be non-null for equals.
        for (int i = 0; i < ELeHuiApplication.getInstance().getScheduleType().size(); i++) {
            if (ELeHuiApplication.getInstance().getScheduleType().get(i).getId().equals(list.get(position).getType())) {
                stype = ELeHuiApplication.getInstance().getScheduleType().get(i).getName();
            }
        }

        // Type names must match exactly. The placeholder shows while getImgUrl() loads. An
        // unmatched name clears themImg so a recycled row drops the old image.
        if ("旅游".equals(stype)) {
            rm.load(list.get(position).getImgUrl()).placeholder(R.drawable.elehui_lvyou).into(viewHolder.themImg);
        } else if ("聚会".equals(stype)) {
            rm.load(list.get(position).getImgUrl()).placeholder(R.drawable.elehui_juhui).into(viewHolder.themImg);
        } else if ("年会".equals(stype)) {
            rm.load(list.get(position).getImgUrl()).placeholder(R.drawable.elehui_nianhui).into(viewHolder.themImg);
        } else if ("会展".equals(stype)) {
            rm.load(list.get(position).getImgUrl()).placeholder(R.drawable.elehui_huizhan).into(viewHolder.themImg);
        } else if ("培训".equals(stype)) {
            rm.load(list.get(position).getImgUrl()).placeholder(R.drawable.elehui_peixun).into(viewHolder.themImg);
        } else if ("其他".equals(stype)) {
            rm.load(list.get(position).getImgUrl()).placeholder(R.drawable.elehui_richengqita).into(viewHolder.themImg);
        } else {
            rm.load((String) null).into(viewHolder.themImg);
        }

        // The badge shows only when publish is exactly "1". Then state "2" picks the ended badge
        // and any other state the published one. Otherwise GONE hides a badge left on a recycled
        // row and gives up its space.
        if ("1".equals(list.get(position).getPublish())) {
            viewHolder.themImgstate.setVisibility(View.VISIBLE);
            if ("2".equals(list.get(position).getState())) {
                rm.load(R.drawable.elehui_jieshu).into(viewHolder.themImgstate);
            } else {
                rm.load(R.drawable.elehui_fabu).into(viewHolder.themImgstate);
            }
        } else {
            viewHolder.themImgstate.setVisibility(View.GONE);
        }


        return convertView;
    }

    private class ViewHolder {
        TextView agendaName;
        TextView agendaTime;
        TextView agendaAddress;
        ImageView themImg;
        ImageView themImgstate;
    }
}
