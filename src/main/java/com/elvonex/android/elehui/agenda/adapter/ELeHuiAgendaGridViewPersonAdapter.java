/*
 * Binds up to six signed-in people to grid cells, each with a name label and either a circular
 * photo or, when the photo is empty, a text image built from the name. When more than six people
 * are given, the list is cut to its first six and the sixth cell also shows the full count. Taps
 * on that count go to the listener set with SetOnPersonMoreLinstener.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiSignedBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * 只显示六个人员，超过的在最后一个显示总人数
 */
public class ELeHuiAgendaGridViewPersonAdapter extends BaseAdapter {
    private List<ELeHuiSignedBean> list;
    private Context mcontext;
    private RequestManager rm;
    private OnPersonMoreLinstenerInterface listener;
    /**
     * Size of the list as passed in, before trimming; it stays 0 for a null list.
     */
    private int inum = 0;
    private boolean boo;

    public ELeHuiAgendaGridViewPersonAdapter(Context _context, List<ELeHuiSignedBean> _list) {
        this.list = _list;
        if (this.list != null) {
            this.inum = this.list.size();
        }
        if (inum > 6) {
            // Keeps the first six entries; subList returns a view backed by the caller's list.
            // Example: ten people give six cells and inum 10.
            this.list = this.list.subList(0, 6);
        }
        mcontext = _context;
        rm = Glide.with(mcontext);
    }

    @Override
    public int getCount() {// 获取数据有多少条
        // A null list reports zero cells.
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

    ViewHolder viewholder = null;

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {// 绘制界面布局
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        if (null == convertView) {
            viewholder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.elehui_agenda_gridview_person_adapter_layout, null);
            viewholder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewholder.tv = (TextView) convertView.findViewById(R.id.tv);
            viewholder.name = (TextView) convertView.findViewById(R.id.name);
            viewholder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind because a recycled cell may have shown the count before.
        viewholder.tv_more.setVisibility(View.GONE);

        ELeHuiSignedBean bean = list.get(position);

        if(TextUtils.isEmpty(bean.getPhoto())){
            viewholder.iv.setVisibility(View.GONE);
            viewholder.tv.setVisibility(View.VISIBLE);
            ELeHuiUtils.setTextViewImg(mcontext,bean.getName(),viewholder.tv);
        }else {
        viewholder.tv.setVisibility(View.GONE);
        viewholder.iv.setVisibility(View.VISIBLE);
        rm.load(bean.getPhoto())
                .transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv);
        }
        viewholder.name.setText(bean.getName());
        // Only the sixth cell, position 5, shows the count, and only when trimming happened; ten
        // people give "10 >".
        if (inum > 6 && position == 5) {
            viewholder.tv_more.setVisibility(View.VISIBLE);
            viewholder.tv_more.setText(inum + " >");
        }

        // Set for every cell but only reachable where tv_more is visible; the captured position
        // goes to the listener, and taps are ignored while no listener is set.
        viewholder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.OnPersonMoreLinstener(position);
            }
        });


        return convertView;
    }

    class ViewHolder {
        public ImageView iv;
        public TextView tv;
        public TextView name;
        public TextView tv_more;
    }

    public void SetOnPersonMoreLinstener(OnPersonMoreLinstenerInterface listen) {
        this.listener = listen;
    }

    public interface OnPersonMoreLinstenerInterface {
        public void OnPersonMoreLinstener(int position);
    }
}
