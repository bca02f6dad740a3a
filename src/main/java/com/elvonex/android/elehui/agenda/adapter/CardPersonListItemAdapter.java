/*
 * Shows a person strip capped at six cells. Each cell shows a circular Glide photo, or a text
 * avatar built from the name when there is no photo. getCount caps the cell count. getView then
 * places a "total>" label on the sixth cell whenever the list holds more than six persons. Cells
 * are reused through a ViewHolder kept in the tag, so visibility is set both ways on every bind.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class CardPersonListItemAdapter extends BaseAdapter {
    private Context context;
    private RequestManager rm;
    private List<PersonVo> list;

    public CardPersonListItemAdapter(Context context, List<PersonVo> lists) {
        this.context = context;
        rm = Glide.with(context);
        list=lists;
    }

    @Override
    public int getCount() {
        // The count is the list size up to a cap of six; for example, nine persons give six cells,
        // and a null list gives none.
        int count=0;
        if(list==null){
            count=0;
        }else if(list.size()<=6){
            count=list.size();
        }else{
            count=6;
        }
        return count;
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
            convertView = View.inflate(context, R.layout.elehui_card_person_list_item, null);
            viewHolder.personHeardTv = (TextView) convertView.findViewById(R.id.personHeardTv);
            viewHolder.personHeardImg = (ImageView) convertView.findViewById(R.id.personHeardImg);
            viewHolder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With getCount capped at six, positions from the list view stay below 6; the else branch
        // only hides the label.
        if(position<6){
            // An empty photo selects the text avatar. Both views are toggled on each bind because
            // a reused cell may hold the other kind.
            if (TextUtils.isEmpty(list.get(position).getPhoto())) {
                viewHolder.personHeardTv.setVisibility(View.VISIBLE);
                viewHolder.personHeardImg.setVisibility(View.INVISIBLE);
                ELeHuiUtils.setTextViewImg(context, list.get(position).getPersonName(), viewHolder.personHeardTv);
            } else {
                viewHolder.personHeardTv.setVisibility(View.INVISIBLE);
                viewHolder.personHeardImg.setVisibility(View.VISIBLE);
                rm.load(list.get(position).getPhoto())
                        .transform(new ELeHuiGlideCircleTransform(context))
                        .placeholder(R.drawable.elehui_new_person).into(viewHolder.personHeardImg);

            }
            // Only the sixth cell of an overflowing list gets the label; for example, nine persons
            // show "9>" there, while exactly six persons show no label.
            if(list.size()>6&&position==5){
                viewHolder.tv_more.setVisibility(View.VISIBLE);
                viewHolder.tv_more.setText(list.size()+">");
            }else{
                viewHolder.tv_more.setVisibility(View.GONE);
            }
        }else{
            viewHolder.tv_more.setVisibility(View.GONE);
        }

        return convertView;
    }

    private class ViewHolder {
        TextView personHeardTv,tv_more;
        ImageView personHeardImg;
    }
}
