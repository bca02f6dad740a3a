/*
 * Binds signed-in participants to a list grouped by letter, showing each person's avatar, name,
 * sign place and sign time. getView reuses rows through a ViewHolder tag and shows the group
 * letter only on the first row that has that letter. For the avatar it draws either a circular
 * photo loaded through Glide or a text avatar built from the name. updateListView swaps in a new
 * list and redraws. The list must be non-null, because getCount reads its size directly.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class ELeHuiAgendaSignPersonSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<ELeHuiSignedBean> list = null;
    private Context mContext;
    private RequestManager rm;

    public ELeHuiAgendaSignPersonSortAdapter(Context mContext, List<ELeHuiSignedBean> list) {
        this.mContext = mContext;
        this.list = list;
        // One request manager is created here and used for every row's photo.
        this.rm = Glide.with(mContext);
    }

    public void updateListView(List<ELeHuiSignedBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of the row being bound; every getView call overwrites it.
     */
    ViewHolder viewHolder = null;

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {
        ELeHuiSignedBean mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.elehui_agende_sign_person_adapter, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.personImg = (ImageView) view.findViewById(R.id.personImg);
            viewHolder.personTImg = (TextView) view.findViewById(R.id.personTImg);
            viewHolder.personname = (TextView) view.findViewById(R.id.personname);
            viewHolder.personaddress = (TextView) view.findViewById(R.id.personaddress);
            viewHolder.time = (TextView) view.findViewById(R.id.time);
            viewHolder.childPerson = (RelativeLayout) view.findViewById(R.id.childPerson);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The letter header shows only when this row is the first index whose sort letter matches.
        // With letters C, C, D, positions 0 and 2 show it and position 1 does not.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        ELeHuiSignedBean model = list.get(position);
        // Without a photo, the text view shows an avatar made from the person's name. The image
        // view goes INVISIBLE rather than GONE, so it keeps its space.
        if (TextUtils.isEmpty(model.getPhoto())) {
            viewHolder.personImg.setVisibility(View.INVISIBLE);
            viewHolder.personTImg.setVisibility(View.VISIBLE);
            ELeHuiUtils.setTextViewImg(mContext, model.getName(), viewHolder.personTImg);
        } else {
            viewHolder.personImg.setVisibility(View.VISIBLE);
            viewHolder.personTImg.setVisibility(View.INVISIBLE);
            rm.load(model.getPhoto()).transform(new ELeHuiGlideCircleTransform(mContext))
                    .placeholder(R.drawable.elehui_new_person)
                    .into(viewHolder.personImg);
        }
        // childPerson is made visible on every bind, and nothing in this adapter hides it.
        viewHolder.childPerson.setVisibility(View.VISIBLE);
        viewHolder.personname.setText(model.getName());
        viewHolder.personaddress.setText(model.getSignPlace());
        viewHolder.time.setText(model.getSignTime());
        return view;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Empty or null sort letters give 0; otherwise this returns the raw code of the first
        // char, so 'C' gives 67.
        if (TextUtils.isEmpty(list.get(position).getSortLetters())) return 0;
        return (int) list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Scans linearly for the first index whose upper-cased first letter equals section. The scan
     * returns -1 when it reaches an entry with empty sort letters, or when it reaches the end of
     * the list.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.isEmpty(list.get(i).getSortLetters())) return -1;
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; the header text comes from each entry's sort letters.
        return null;
    }

    /**
     * Caches the looked-up child views of one row and is stored as that row's tag for reuse.
     */
    static final class ViewHolder {
        TextView tvLetter;
        ImageView personImg;
        TextView personTImg;
        TextView personname;
        TextView personaddress;
        TextView time;
        RelativeLayout childPerson;
    }

}
