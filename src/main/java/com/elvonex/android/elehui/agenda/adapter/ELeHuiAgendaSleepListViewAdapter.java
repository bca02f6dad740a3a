/*
 * Binds a list of ELeHuiSleepBean rooms to list rows, each showing a room title and up to six
 * occupant avatars with nicknames, plus a count label when there are more occupants. getView
 * reuses inflated rows through a ViewHolder stored as the row's tag. It resets every avatar slot
 * to invisible on each bind, then fills slots in user order. An avatar is either a text head drawn
 * by ELeHuiUtils.setTextHead or a circular image loaded through the shared Glide RequestManager. A
 * settings icon, shown or hidden by a constructor flag, forwards taps with the row position to an
 * optional OnCtrlBtnListener.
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
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSleepBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class ELeHuiAgendaSleepListViewAdapter extends BaseAdapter {

    /**
     * Held by reference, so getCount and getView always read the caller's current list contents.
     */
    private List<ELeHuiSleepBean> list;
    private Context mcontext;
    /**
     * Created once in the constructor and reused for every avatar load in getView.
     */
    private RequestManager rm;
    /**
     * Overwritten on every getView call, so it only refers to the holder of the row currently
     * being bound.
     */
    ViewHolder viewholder = null;
    /**
     * True shows iv_setting on every row; false makes it INVISIBLE, which hides it but keeps its
     * layout space.
     */
    private boolean boo;

    /**
     * Defaults the flag to true, so rows built through this constructor show the settings icon.
     */
    public ELeHuiAgendaSleepListViewAdapter(Activity _context, List<ELeHuiSleepBean> _list) {
        this(_context, _list, true);
    }

    public ELeHuiAgendaSleepListViewAdapter(Activity _context, List<ELeHuiSleepBean> _list, boolean boo) {
        this.list = _list;
        this.mcontext = _context;
        rm = Glide.with(mcontext);
        this.boo = boo;
    }

    /**
     * May stay null; taps on the settings icon then do nothing.
     */
    private OnCtrlBtnListener listener;

    public void setOnCtrlBtnListener(OnCtrlBtnListener slistener) {
        this.listener = slistener;
    }

    /**
     * Receives the position of the row whose settings icon was tapped.
     */
    public interface OnCtrlBtnListener {
        void onCtrlBtnListener(int position);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so getView is not called for either case.
        if (list == null || list.size() <= 0) {
            return 0;
        } else {
            return list.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Has no null check, unlike getCount, so it is only valid for positions below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
//		1.填充listview的item的布局文件
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
//		2.判断是否传人了可实用的缓存view
        if (convertView == null) {
            // A holder is built only when no recycled view is passed in, so the findViewById
            // lookups run once per inflated row.
            viewholder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.elehui_agenda_adapter_layout, null);
            viewholder.userimage = (RelativeLayout) convertView
                    .findViewById(R.id.userimage);
            viewholder.iv_one = (ImageView) convertView
                    .findViewById(R.id.iv_one);
            viewholder.iv_two = (ImageView) convertView
                    .findViewById(R.id.iv_two);
            viewholder.iv_three = (ImageView) convertView
                    .findViewById(R.id.iv_three);
            viewholder.iv_four = (ImageView) convertView
                    .findViewById(R.id.iv_four);
            viewholder.iv_five = (ImageView) convertView
                    .findViewById(R.id.iv_five);
            viewholder.iv_six = (ImageView) convertView
                    .findViewById(R.id.iv_six);
            viewholder.iv_seven = (TextView) convertView
                    .findViewById(R.id.iv_seven);
            viewholder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewholder.tv_one = (TextView) convertView.findViewById(R.id.tv_one);
            viewholder.tv_two = (TextView) convertView.findViewById(R.id.tv_two);
            viewholder.tv_three = (TextView) convertView
                    .findViewById(R.id.tv_three);
            viewholder.tv_four = (TextView) convertView.findViewById(R.id.tv_four);
            viewholder.tv_five = (TextView) convertView.findViewById(R.id.tv_five);
            viewholder.tv_six = (TextView) convertView.findViewById(R.id.tv_six);
            viewholder.tv_one_txt = (TextView) convertView
                    .findViewById(R.id.tv_one_txt);
            viewholder.tv_two_txt = (TextView) convertView
                    .findViewById(R.id.tv_two_txt);
            viewholder.tv_three_txt = (TextView) convertView
                    .findViewById(R.id.tv_three_txt);
            viewholder.tv_four_txt = (TextView) convertView
                    .findViewById(R.id.tv_four_txt);
            viewholder.tv_five_txt = (TextView) convertView
                    .findViewById(R.id.tv_five_txt);
            viewholder.tv_six_txt = (TextView) convertView
                    .findViewById(R.id.tv_six_txt);
            viewholder.iv_setting = (ImageView) convertView
                    .findViewById(R.id.iv_setting);
            // Storing the holder as the tag lets later calls with this recycled view skip every
            // lookup.
            convertView.setTag(viewholder);
        } else {
//			6.初始化缓存view
            viewholder = (ViewHolder) convertView.getTag();
        }
        if (boo) {
            viewholder.iv_setting.setVisibility(View.VISIBLE);
        } else {
            viewholder.iv_setting.setVisibility(View.INVISIBLE);
        }
        // The click listener is replaced on every bind, so a recycled row reports the position it
        // is showing now, not the one it was first built for.
        viewholder.iv_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener field is read when the tap happens, so a listener set after binding
                // still receives the callback.
                if (listener != null) {
                    listener.onCtrlBtnListener(position);
                }

            }
        });

        // A recycled row can still show avatars from an earlier room. For example, a row first
        // bound to a five-user room and then reused for a two-user room would keep slots three to
        // five visible without this reset.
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
//		7.获取当前Item对应的数据
        ELeHuiSleepBean agendainfobean = list.get(position);
//		8.更新数据
        viewholder.tv_title.setText(agendainfobean.getRoomPlace() + "-" + agendainfobean.getRoomNumber());

        // The avatar area stays GONE unless the room has at least one user.
        viewholder.userimage.setVisibility(View.GONE);
        if (agendainfobean.getUserList() != null && agendainfobean.getUserList().size() > 0) {
            viewholder.userimage.setVisibility(View.VISIBLE);
            // The loop runs over the whole user list, and the index alone decides which slot a
            // user fills.
            for (int i = 0; i < agendainfobean.getUserList().size(); i++) {
                ELeHuiAgendaUserInfoBean agendauserinfobean = agendainfobean.getUserList().get(i);
                // Each filled slot always shows its nickname label, whichever avatar form is used.
                if (i == 0) {
                    viewholder.tv_one_txt.setVisibility(View.VISIBLE);
                    // A text head is used only when there is no image URL and the head name is
                    // non-empty. If both are empty, the image branch runs and loads the fallback
                    // drawable.
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_one.setVisibility(View.VISIBLE);
                        // The slot's layout width from its params is passed to setTextHead along
                        // with the color and name.
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewholder.tv_one.getLayoutParams());
                        ELeHuiUtils.setTextHead(viewholder.tv_one, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_one.setVisibility(View.VISIBLE);
                        // Loads the image URL if present, otherwise the fallback drawable, with a
                        // circle transform and a placeholder shown while loading.
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_one);
                    }
                    viewholder.tv_one_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 1) {
                    viewholder.tv_two_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_two.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewholder.tv_two.getLayoutParams());
                        ELeHuiUtils.setTextHead(viewholder.tv_two, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_two.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_two);
                    }
                    viewholder.tv_two_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 2) {
                    viewholder.tv_three_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_three.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewholder.tv_three.getLayoutParams());
                        ELeHuiUtils.setTextHead(viewholder.tv_three, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_three.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_three);
                    }
                    viewholder.tv_three_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 3) {
                    viewholder.tv_four_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_four.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewholder.tv_four.getLayoutParams());
                        ELeHuiUtils.setTextHead(viewholder.tv_four, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_four.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_four);
                    }
                    viewholder.tv_four_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 4) {
                    viewholder.tv_five_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_five.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewholder.iv_five.getLayoutParams());
                        ELeHuiUtils.setTextHead(viewholder.tv_five, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_five.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_five);
                    }
                    viewholder.tv_five_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 5) {

                    viewholder.tv_six_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_six.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) viewholder.tv_six.getLayoutParams());
                        ELeHuiUtils.setTextHead(viewholder.tv_six, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_six.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_six);
                    }
                    viewholder.tv_six_txt.setText(agendauserinfobean.getNickName());
                } else if (i > 5) {
                    viewholder.iv_seven.setVisibility(View.VISIBLE);
                    viewholder.iv_seven.setText(agendainfobean.getUserList().size() + " >");
                }
            }
        }
        return convertView;
    }

    /**
     * Each slot pairs an image avatar iv_x with a text head tv_x in the same place, plus a
     * tv_x_txt nickname; iv_seven is a TextView for the overflow count.
     */
    static class ViewHolder {

        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;
        public ImageView iv_four;
        public ImageView iv_five;
        public ImageView iv_six;
        public TextView iv_seven;
        public TextView tv_title;
        public TextView tv_one;
        public TextView tv_two;
        public TextView tv_three;
        public TextView tv_four;
        public TextView tv_five;
        public TextView tv_six;
        public TextView tv_one_txt;
        public TextView tv_two_txt;
        public TextView tv_three_txt;
        public TextView tv_four_txt;
        public TextView tv_five_txt;
        public TextView tv_six_txt;
        public RelativeLayout userimage;
        public ImageView iv_setting;
    }
}
