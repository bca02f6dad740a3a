/*
 * Binds contact entries to a list grouped by letter, where each row shows either a department or a
 * person, plus either a selection circle or a management icon. getView reuses rows through a
 * ViewHolder tag and shows the group letter only on the first row that has that letter. For the
 * avatar it loads the image URL through Glide, or draws a coloured text head when there is no URL.
 * It then fills either the department half or the person half of the layout. Each row runs a
 * linear section lookup over the list, and updateListView swaps in a new list and redraws.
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
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class ELeHuiAgendaSelectPersonSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<ELeHuiAddressInviteSortModel> list = null;
    private Context mContext;
    private RequestManager rm;
    /**
     * True shows the department half of every row; false shows the person half.
     */
    private boolean boo;
    /**
     * True shows the selection circles; false hides them and shows the management icon instead.
     */
    private boolean isselect = true;

    public ELeHuiAgendaSelectPersonSortAdapter(Context mContext, List<ELeHuiAddressInviteSortModel> list, boolean boo, boolean isselect) {
        this.mContext = mContext;
        this.list = list;
        // Glide.with is called once here, and the same request manager is used for every row's
        // image load.
        this.rm = Glide.with(mContext);
        this.boo = boo;
        this.isselect = isselect;
    }

    public ELeHuiAgendaSelectPersonSortAdapter(Context mContext, List<ELeHuiAddressInviteSortModel> list, boolean boo) {
        // Uses select mode, with the selection circles shown.
        this(mContext, list, boo, true);
    }

    /**
     * Replaces the list reference rather than its contents; the new list must be non-null because
     * getCount reads its size directly.
     */
    public void updateListView(List<ELeHuiAddressInviteSortModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        // There is no null check here, so the list must be non-null whenever the adapter is
        // queried.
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
        ELeHuiAddressInviteSortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.elehui_agend_select_join_person_adapter, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.personImg = (ImageView) view.findViewById(R.id.personImg);
            viewHolder.personTImg = (TextView) view.findViewById(R.id.personTImg);
            viewHolder.personname = (TextView) view.findViewById(R.id.personname);
            viewHolder.personPhone = (ImageView) view.findViewById(R.id.personPhone);
            viewHolder.personposition = (TextView) view.findViewById(R.id.personposition);
            viewHolder.persondepartment = (TextView) view.findViewById(R.id.persondepartment);
            viewHolder.iv_sel = (ImageView) view.findViewById(R.id.iv_sel);
            viewHolder.childDepartment = (RelativeLayout) view.findViewById(R.id.childDepartment);
            viewHolder.childPerson = (RelativeLayout) view.findViewById(R.id.childPerson);
            viewHolder.departmentname = (TextView) view.findViewById(R.id.departmentname);
            viewHolder.iv_sel_department = (ImageView) view.findViewById(R.id.iv_sel_department);

            viewHolder.departmentImg = (ImageView) view.findViewById(R.id.departmentImg);
            viewHolder.iv_management = (ImageView) view.findViewById(R.id.iv_management);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (isselect) {
            viewHolder.departmentImg.setVisibility(View.VISIBLE);
            viewHolder.iv_sel_department.setVisibility(View.VISIBLE);
            viewHolder.iv_sel.setVisibility(View.VISIBLE);
            viewHolder.iv_management.setVisibility(View.GONE);
        } else {
            viewHolder.departmentImg.setVisibility(View.GONE);
            viewHolder.iv_sel_department.setVisibility(View.GONE);
            viewHolder.iv_sel.setVisibility(View.GONE);
            viewHolder.iv_management.setVisibility(View.VISIBLE);
        }

        // The section is the raw char code of this row's first sort letter, and the letter shows
        // only if this row is the first index with that letter. With letters A, A, B: position 2
        // gives 66, the scan finds index 2, and the header shows. Position 1 gives 65, the scan
        // finds 0, and the header is hidden.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        ELeHuiAddressInviteSortModel model = list.get(position);
        // With no head image, a text avatar is drawn instead, sized from the width in the text
        // view's layout params. The image view is made INVISIBLE rather than GONE, so it keeps its
        // space.
        if (TextUtils.isEmpty(model.getHeadImg())) {
            viewHolder.personImg.setVisibility(View.INVISIBLE);
            viewHolder.personTImg.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams textTalLayoutParams = (RelativeLayout.LayoutParams) viewHolder.personTImg
                    .getLayoutParams();
            ELeHuiUtils.setTextHead(viewHolder.personTImg, model.getHeadColor(), model
                    .getHeadName(), textTalLayoutParams.width);
        } else {
            viewHolder.personImg.setVisibility(View.VISIBLE);
            viewHolder.personTImg.setVisibility(View.INVISIBLE);
            // The image is cropped to a circle, and the default person drawable shows until the
            // load finishes.
            rm.load(model.getHeadImg()).transform(new ELeHuiGlideCircleTransform(mContext))
                    .placeholder(R.drawable.elehui_new_person)
                    .into(viewHolder.personImg);
        }
        if (boo) {
            viewHolder.childDepartment.setVisibility(View.VISIBLE);
            viewHolder.childPerson.setVisibility(View.GONE);
            viewHolder.departmentname.setText(model.getName());
            // Blue marks a selected entry and the plain circle an unselected one. Both branches
            // set the background, so a reused row never keeps the state of its previous entry.
            if (model.isSelete())
                viewHolder.iv_sel_department.setBackgroundResource(R.drawable.elehui_circle_blue);
            else viewHolder.iv_sel_department.setBackgroundResource(R.drawable.elehui_circle);
        } else {
            viewHolder.childDepartment.setVisibility(View.GONE);
            viewHolder.childPerson.setVisibility(View.VISIBLE);
            viewHolder.personname.setText(model.getName());
            viewHolder.personPhone.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });
            viewHolder.personposition.setText(model.getPosition());
            viewHolder.persondepartment.setText(model.getDepartment());
            if (model.isSelete())
                viewHolder.iv_sel.setBackgroundResource(R.drawable.elehui_circle_blue);
            else viewHolder.iv_sel.setBackgroundResource(R.drawable.elehui_circle);
        }
        return view;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Empty or null sort letters map to section 0. Otherwise the first char's code is returned
        // without upper-casing, so "b" gives 98.
        if (TextUtils.isEmpty(list.get(position).getSortLetters())) return 0;
        return (int) list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Returns the first index whose upper-cased first sort letter equals section, or -1 if none
     * does. The scan also stops with -1 at the first entry whose sort letters are empty, so
     * entries after it are never checked.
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

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String str) {
        // Takes the first non-space character, upper-cased, and keeps it only if it is A–Z: " bob"
        // gives "B", "3d" gives "#". The string needs at least one non-space character, because
        // substring(0, 1) throws on an empty string.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; the header text comes straight from each entry's sort
        // letters.
        return null;
    }

    /**
     * Holds the views of both the department half and the person half of the same row layout, so
     * either half can be filled without looking its views up again.
     */
    static final class ViewHolder {
        TextView tvLetter;
        ImageView personImg;
        TextView personTImg;
        TextView personname;
        ImageView personPhone;
        TextView personposition;
        TextView persondepartment;
        ImageView iv_sel;
        RelativeLayout childDepartment, childPerson;
        TextView departmentname;
        ImageView iv_sel_department;

        ImageView departmentImg, iv_management;
    }

}
