/*
 * Binds each agenda entry to one list row that shows its title, a settings icon and up to six
 * participant avatars, each with a nickname under it. getView inflates a row once, caches its
 * views in a ViewHolder stored as the view's tag, and then rebinds every reused row from scratch.
 * It first hides all avatar slots, then turns on only those the entry's user list fills. An avatar
 * is either a Glide-loaded circular image or a text head drawn by ELeHuiUtils.setTextHead. A click
 * on the settings icon reports the row position to the listener registered through
 * setOnCtrlBtnListener, if one is set.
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
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaInfoBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaUserInfoBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class AgendaListViewAdapter extends BaseAdapter {
    /**
     * Holds the caller's list reference, so changes the caller makes to it show up the next time
     * the list view asks for rows.
     */
    private List<ELeHuiAgendaInfoBean> list;
    /**
     * Glide request manager bound to the context once at construction and reused for every avatar
     * load.
     */
    private RequestManager rm;
    private Context mcontext;
    private ELeHuiAdapterInterface listener;
    /**
     * Decides whether the settings icon is shown; the two-argument constructor passes true.
     */
    private boolean boo = true;

    public AgendaListViewAdapter(Activity _context, List<ELeHuiAgendaInfoBean> _list) {
        this(_context, _list, true);
    }

    public AgendaListViewAdapter(Activity _context, List<ELeHuiAgendaInfoBean> _list, boolean boo) {
        list = _list;
        mcontext = _context;
        rm = Glide.with(mcontext);
        this.boo = boo;
    }

    public void setOnCtrlBtnListener(ELeHuiAdapterInterface slistener) {
        listener = slistener;
    }

    @Override
    public int getCount() {
        // A null or empty list both report zero rows, so the list view never calls getView for
        // them.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids are not stable when the list changes.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        // Only a freshly inflated row looks up its child views; a reused row takes the holder
        // saved in its tag.
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Inflated with a null parent, so the row gets no layout params from the ListView at
            // this point.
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
            // The shared viewholder field is overwritten on every call and is only read during the
            // call that set it.
            viewholder = (ViewHolder) convertView.getTag();
        }

        if (boo) {
            viewholder.iv_setting.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE instead of GONE keeps the icon's space, so the row layout stays the same
            // in both modes.
            viewholder.iv_setting.setVisibility(View.INVISIBLE);
        }
        // A new listener is set on each bind so the click reports this row's position, not the one
        // the reused view showed before.
        viewholder.iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onCtrlBtnListener(position);
                }
            }
        });
        // Every slot is hidden before binding because a reused row keeps the state of its last
        // entry; for example, a row that showed four users and is then reused for two would
        // otherwise still show slots three and four.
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

        ELeHuiAgendaInfoBean agendainfobean = list.get(position);
        viewholder.tv_title.setText(agendainfobean.getTitle());
        // The avatar area stays GONE when the entry has no users, so the row collapses to the
        // title.
        viewholder.userimage.setVisibility(View.GONE);
        // 判断拥有的用户数是否大于0
        if (agendainfobean.getUserList() != null && agendainfobean.getUserList().size() > 0) {
            viewholder.userimage.setVisibility(View.VISIBLE);
            // Index i picks the slot: 0 to 5 fill slots one to six, and any index above 5 only
            // turns on the overflow counter.
            for (int i = 0; i < agendainfobean.getUserList().size(); i++) {
                ELeHuiAgendaUserInfoBean agendauserinfobean = agendainfobean.getUserList().get(i);
                if (i == 0) {
                    viewholder.tv_one_txt.setVisibility(View.VISIBLE);
                    // A text head is used only when there is no head image but there is a head
                    // name. With neither, the else branch loads the R.drawable.elehui_jigou
                    // fallback.
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_one.setVisibility(View.VISIBLE);
                        // The width comes from the text view's layout params, which are cast to
                        // RelativeLayout.LayoutParams, so the view must sit directly inside a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.tv_one.getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_one, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_one.setVisibility(View.VISIBLE);
                        // Loads the head image URL when one is present and the bundled drawable
                        // otherwise, cropped by the circle transform; the placeholder shows while
                        // loading.
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou)
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_one);
                    }
                    viewholder.tv_one_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 1) {
                    viewholder.tv_two_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_two.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.tv_two.getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_two, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_two.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou)
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_two);
                    }
                    viewholder.tv_two_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 2) {
                    viewholder.tv_three_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_three.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.tv_three.getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_three, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_three.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou)
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_three);
                    }
                    viewholder.tv_three_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 3) {
                    viewholder.tv_four_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_four.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.tv_four.getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_four, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_four.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou)
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_four);
                    }
                    viewholder.tv_four_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 4) {
                    viewholder.tv_five_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_five.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.tv_five.getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_five, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_five.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou)
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_five);
                    }
                    viewholder.tv_five_txt.setText(agendauserinfobean.getNickName());
                } else if (i == 5) {
                    viewholder.tv_six_txt.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(agendauserinfobean.getHeadImage()) && !TextUtils.isEmpty(agendauserinfobean.getHeadName())) {
                        viewholder.tv_six.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewholder.tv_six.getLayoutParams();
                        ELeHuiUtils.setTextHead(viewholder.tv_six, agendauserinfobean.getAscllColor(), agendauserinfobean.getHeadName(), params.width);
                    } else {
                        viewholder.iv_six.setVisibility(View.VISIBLE);
                        rm.load(!TextUtils.isEmpty(agendauserinfobean.getHeadImage()) ? agendauserinfobean.getHeadImage() : R.drawable.elehui_jigou)
                                .transform(new ELeHuiGlideCircleTransform(mcontext))
                                .placeholder(R.drawable.elehui_new_person).into(viewholder.iv_six);
                    }
                    viewholder.tv_six_txt.setText(agendauserinfobean.getNickName());
                } else if (i > 5) {
                    // Shows the total user count, not the count beyond six. For example, nine
                    // users fill six slots and this view reads "9 >". It is rewritten with the
                    // same text for each index past 5.
                    viewholder.iv_seven.setVisibility(View.VISIBLE);
                    viewholder.iv_seven.setText(agendainfobean.getUserList().size() + new StringBuilder().append(" >").toString());
                }

            }
        }
        return convertView;
    }


    /**
     * Slots one to six each pair an image view, a text-head view and a caption view. iv_seven is a
     * TextView used for the overflow count.
     */
    static class ViewHolder {
        public ImageView iv_one;
        public ImageView iv_two;
        public ImageView iv_three;
        public ImageView iv_four;
        public ImageView iv_five;
        public ImageView iv_six;
        public TextView iv_seven;

        public ImageView iv_setting;
        public TextView tv_one,tv_one_txt;
        public TextView tv_two,tv_two_txt;
        public TextView tv_three,tv_three_txt;
        public TextView tv_four,tv_four_txt;
        public TextView tv_five,tv_five_txt;
        public TextView tv_six,tv_six_txt;
        public TextView tv_title;
        public RelativeLayout userimage;
    }

    ViewHolder viewholder = null;
}
