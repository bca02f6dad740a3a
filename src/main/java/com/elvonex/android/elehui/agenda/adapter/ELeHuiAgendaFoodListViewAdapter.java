/*
 * Binds dining tables to list rows, each showing the table number and up to six fixed avatar slots
 * with nicknames, plus the total count when a table has more than six users. In each slot, a user
 * with no image URL but a head name gets a text avatar drawn by ELeHuiUtils.setTextHead; any other
 * user gets a circular Glide image, with a drawable when the URL is empty. Every bind first hides
 * all slots so a recycled row never keeps avatars from its previous table. A settings icon, shown
 * or hidden by the boo flag, reports its row position to the listener set through
 * setOnCtrlBtnListener.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaDiningTableBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * 日程详情餐桌列表的listview适配器
 */
public class ELeHuiAgendaFoodListViewAdapter extends BaseAdapter {
    /**
     * Backing tables; may be null or empty, and getCount then reports zero so the list asks for no
     * rows.
     */
    private List<ELeHuiAgendaDiningTableBean> list;
    private Context mcontext;
    /**
     * One Glide request manager, made in the constructor and reused for every avatar load in every
     * row.
     */
    private RequestManager rm;
    /**
     * Chooses whether each row's settings icon is VISIBLE or INVISIBLE; the two-argument
     * constructor sets it to true.
     */
    private boolean boo;
    /**
     * Receiver for settings-icon taps; it stays null until setOnCtrlBtnListener is called, and
     * taps do nothing while it is null.
     */
    private ELeHuiAdapterInterface listener;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call, so nothing
     * carries over from one call to the next.
     */
    ViewHolder viewholder = null;

    public ELeHuiAgendaFoodListViewAdapter(Activity _context, List<ELeHuiAgendaDiningTableBean> _list) {
        // Passes true for boo, so rows built this way show the settings icon.
        this(_context, _list, true);
    }

    public ELeHuiAgendaFoodListViewAdapter(Activity _context, List<ELeHuiAgendaDiningTableBean> _list, boolean boo) {
        this.list = _list;
        mcontext = _context;
        rm = Glide.with(mcontext);
        this.boo = boo;
    }

    public void setOnCtrlBtnListener(ELeHuiAdapterInterface slistener) {
        listener = slistener;
    }

    @Override
    public int getCount() {// 获取数据有多少条
        // Treats a null list the same as an empty one, so a null list yields no rows instead of a
        // crash.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {// 获取得到数据
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {// 绘制界面布局
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        if (null == convertView) {
            viewholder = new ViewHolder();
            // The row is inflated without a parent, and every child view is looked up once here
            // and kept in the tagged holder so recycled rows skip the lookups.
            convertView = layoutInflater.inflate(R.layout.elehui_agenda_adapter_layout, null);
            viewholder.userimage = (RelativeLayout) convertView.findViewById(R.id.userimage);
            viewholder.iv_one = (ImageView) convertView.findViewById(R.id.iv_one);
            viewholder.iv_two = (ImageView) convertView.findViewById(R.id.iv_two);
            viewholder.iv_three = (ImageView) convertView.findViewById(R.id.iv_three);
            viewholder.iv_four = (ImageView) convertView.findViewById(R.id.iv_four);
            viewholder.iv_five = (ImageView) convertView.findViewById(R.id.iv_five);
            viewholder.iv_six = (ImageView) convertView.findViewById(R.id.iv_six);
            viewholder.iv_seven = (TextView) convertView.findViewById(R.id.iv_seven);
            viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewholder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
            viewholder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
            viewholder.tv_three = (TextView) convertView.findViewById(R.id.tv_three);
            viewholder.tv_four = (TextView) convertView.findViewById(R.id.tv_four);
            viewholder.tv_five = (TextView) convertView.findViewById(R.id.tv_five);
            viewholder.tv_six = (TextView) convertView.findViewById(R.id.tv_six);

            viewholder.tv_one_txt = (TextView) convertView.findViewById(R.id.tv_one_txt);
            viewholder.tv_two_txt = (TextView) convertView.findViewById(R.id.tv_two_txt);
            viewholder.tv_three_txt = (TextView) convertView.findViewById(R.id.tv_three_txt);
            viewholder.tv_four_txt = (TextView) convertView.findViewById(R.id.tv_four_txt);
            viewholder.tv_five_txt = (TextView) convertView.findViewById(R.id.tv_five_txt);
            viewholder.tv_six_txt = (TextView) convertView.findViewById(R.id.tv_six_txt);

            viewholder.iv_setting = (ImageView) convertView.findViewById(R.id.iv_setting);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift when
        // the icon is hidden.
        if (boo) {
            viewholder.iv_setting.setVisibility(View.VISIBLE);
        } else {
            viewholder.iv_setting.setVisibility(View.INVISIBLE);
        }
        // The listener is replaced on every bind because row views are recycled; the captured
        // final position makes a tap report the row currently shown, not the row the view was
        // first made for.
        viewholder.iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onCtrlBtnListener(position);
            }
        });

        // Every slot and label is hidden before binding because a recycled row still carries the
        // visibility from its last table. INVISIBLE keeps each slot's space so avatars stay at
        // fixed positions. Example: a row that showed five users, reused for a two-user table,
        // would otherwise keep slots three to five showing.
        viewholder.iv_one.setVisibility(View.INVISIBLE);
        viewholder.iv_two.setVisibility(View.INVISIBLE);
        viewholder.iv_three.setVisibility(View.INVISIBLE);
        viewholder.iv_four.setVisibility(View.INVISIBLE);
        viewholder.iv_five.setVisibility(View.INVISIBLE);
        viewholder.iv_six.setVisibility(View.INVISIBLE);
        viewholder.iv_seven.setVisibility(View.INVISIBLE);
        viewholder.tv_one.setVisibility(View.INVISIBLE);
        viewholder.tv_two.setVisibility(View.INVISIBLE);
        viewholder.tv_three.setVisibility(View.INVISIBLE);
        viewholder.tv_four.setVisibility(View.INVISIBLE);
        viewholder.tv_five.setVisibility(View.INVISIBLE);
        viewholder.tv_six.setVisibility(View.INVISIBLE);

        viewholder.tv_one_txt.setVisibility(View.INVISIBLE);
        viewholder.tv_two_txt.setVisibility(View.INVISIBLE);
        viewholder.tv_three_txt.setVisibility(View.INVISIBLE);
        viewholder.tv_four_txt.setVisibility(View.INVISIBLE);
        viewholder.tv_five_txt.setVisibility(View.INVISIBLE);
        viewholder.tv_six_txt.setVisibility(View.INVISIBLE);

        ELeHuiAgendaDiningTableBean agendainfobean = list.get(position);
        viewholder.tv_title.setText(agendainfobean.getTableNumber() + "-人员");
        // The avatar area is hidden by default and shown only when the table has at least one
        // user; a null or empty user list leaves just the title.
        viewholder.userimage.setVisibility(View.GONE);
        if (agendainfobean.getUserList() != null && agendainfobean.getUserList().size() > 0) {
            viewholder.userimage.setVisibility(View.VISIBLE);
            int len = agendainfobean.getUserList().size();
            // Each index from 0 to 5 fills its own slot; indices from 6 onward only update the
            // count label, so users after the sixth are never drawn.
            for (int i = 0; i < len; i++) {
                ELeHuiAgendaUserInfoBean agendauserinfobean = agendainfobean.getUserList().get(i);

                if (i == 0) {
                    viewholder.tv_one_txt.setVisibility(View.VISIBLE);
                    // A text avatar is chosen only when the image URL is empty and a head name
                    // exists, and it is sized with the slot's layout width. Example: headImage ""
                    // with headName "A" gives a text head, while headImage "" with headName ""
                    // falls to the else branch and loads the elehui_jigou drawable.
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage())
                            && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_one.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.tv_one
                                .getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_one, agendauserinfobean.getAscllColor(),
                                agendauserinfobean.getHeadName(), param.width);
                    } else {
                        viewholder.iv_one.setVisibility(View.VISIBLE);
                        // load receives either the URL string or the elehui_jigou resource id,
                        // whichever the check yields; the circle transform crops it, and
                        // elehui_new_person shows until the load finishes.
                        rm.load((!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean
                                .getHeadImage() : R.drawable.elehui_jigou))
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_one);
                    }
                    // The nickname is set after either branch, so every filled slot gets a
                    // caption.
                    viewholder.tv_one_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 1) {
                    // Slots two to six repeat the first slot's logic, each with its own image,
                    // text-head and caption views.
                    viewholder.tv_two_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage())
                            && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_two.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.tv_two
                                .getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_two, agendauserinfobean.getAscllColor(),
                                agendauserinfobean.getHeadName(), param.width);
                    } else {
                        viewholder.iv_two.setVisibility(View.VISIBLE);
                        rm.load((!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean
                                .getHeadImage() : R.drawable.elehui_jigou))
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_two);
                    }

                    viewholder.tv_two_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 2) {
                    viewholder.tv_three_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage())
                            && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_three.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.tv_three
                                .getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_three, agendauserinfobean.getAscllColor(),
                                agendauserinfobean.getHeadName(), param.width);
                    } else {
                        viewholder.iv_three.setVisibility(View.VISIBLE);
                        rm.load((!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean
                                .getHeadImage() : R.drawable.elehui_jigou))
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_three);
                    }
                    viewholder.tv_three_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 3) {
                    viewholder.tv_four_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage())
                            && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_four.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.tv_four
                                .getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_four, agendauserinfobean.getAscllColor(),
                                agendauserinfobean.getHeadName(), param.width);
                    } else {
                        viewholder.iv_four.setVisibility(View.VISIBLE);
                        rm.load((!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean
                                .getHeadImage() : R.drawable.elehui_jigou))
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_four);
                    }
                    viewholder.tv_four_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 4) {
                    viewholder.tv_five_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage())
                            && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_five.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.iv_five
                                .getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_five, agendauserinfobean.getAscllColor(),
                                agendauserinfobean.getHeadName(), param.width);
                    } else {
                        viewholder.iv_five.setVisibility(View.VISIBLE);
                        rm.load((!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean
                                .getHeadImage() : R.drawable.elehui_jigou))
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_five);
                    }
                    viewholder.tv_five_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 5) {
                    viewholder.tv_six_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage())
                            && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_six.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewholder.tv_six
                                .getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_six, agendauserinfobean.getAscllColor(),
                                agendauserinfobean.getHeadName(), param.width);
                    } else {
                        viewholder.iv_six.setVisibility(View.VISIBLE);
                        rm.load((!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean
                                .getHeadImage() : R.drawable.elehui_jigou))
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_six);
                    }
                    viewholder.tv_six_txt.setText(agendauserinfobean.getNickName());
                } else if (i > 5) {
                    // more than six people: show the total count
                    viewholder.iv_seven.setVisibility(View.VISIBLE);
                    // The text is the full user count, not the number left over: eight users give
                    // "8 >". Each index past five rewrites the same text.
                    viewholder.iv_seven.setText(agendainfobean.getUserList().size() + " >");
                }
            }
        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter; its fields map one-to-one to view ids in
     * the row layout.
     */
    static class ViewHolder {
        public TextView tv_title;
        public RelativeLayout userimage;
        public ImageView iv_setting;
        public ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six;
        public TextView iv_seven;
        public TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six;
        public TextView tv_one_txt, tv_two_txt, tv_three_txt, tv_four_txt, tv_five_txt, tv_six_txt;
    }
}
