/*
 * Supplies rows for a ListView of AboutInfoBean entries, each row showing a name and a message in
 * two text views. The list given to the constructor is kept by reference, and getCount, getItem
 * and getView all read it directly. getView inflates the row layout only when no recycled view is
 * offered and keeps its text views in a ViewHolder tag, so a reused row skips the lookups.
 */
package com.elvonex.android.elehui.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.self.bean.AboutInfoBean;

import java.util.List;

public class AboutAdapter extends BaseAdapter {

    private RequestManager rm;
    private Context contect;
    private List<AboutInfoBean> listdate;
    /**
     * Holder of the row most recently bound; getView reassigns it on every call before using it.
     */
    ViewHolder viewholder = null;

    public AboutAdapter(Context contect, List<AboutInfoBean> list) {
        this.contect = contect;
        this.listdate = list;
        rm = Glide.with(contect);
    }

    /** 方法将新的数据集合传入,同时通知数据改变 */
    private void upCollectAdapter(List<AboutInfoBean> list) {
        this.listdate = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null here; an empty list gives zero rows and getView is then not
        // called.
        return listdate.size();
    }

    @Override
    public Object getItem(int position) {
        return listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        // 获取position选中那条数据的Bean
        final AboutInfoBean bean = (AboutInfoBean) getItem(position);

        LayoutInflater inflater = LayoutInflater.from(contect);
        // 第一次加载时走这个逻辑,convertView为null
        if (convertView == null) {
            viewholder = new ViewHolder();
            convertView = inflater.inflate(R.layout.elehui_setting_about_line_item, null);
            viewholder.about_list_t1 = (TextView) convertView.findViewById(R.id.about_list_t1);
            viewholder.about_list_t2 = (TextView) convertView.findViewById(R.id.about_list_t2);
            convertView.setTag(viewholder);
        }else{
            viewholder = (ViewHolder) convertView.getTag();
        }
        // 设置相关控件数据
        viewholder.about_list_t1.setText(bean.getName());
        viewholder.about_list_t2.setText(bean.getMessage());
        // 该方法返回条目视图
        return convertView;
    }

    /** 定义的视图holder类 */
    class ViewHolder {
        TextView about_list_t1,about_list_t2;
    }
}
