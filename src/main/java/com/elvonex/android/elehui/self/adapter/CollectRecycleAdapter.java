/*
 * Feeds a ListView with the user's collected items, one SelfCollectBean per row. getView builds a
 * row only when no recycled view is given, caches its views in a ViewHolder tag, then binds the
 * creator's name, the collect time, an avatar and one of three detail sections chosen by the
 * item's attention type. An item with an image URL loads its avatar through the shared Glide
 * RequestManager. Without one, a text view that ELeHuiUtils.setTextViewImg fills from the
 * creator's name takes the avatar's place. The list is held by reference, and upCollectAdapter
 * swaps it and asks the list to redraw.
 */
package com.elvonex.android.elehui.self.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.self.bean.SelfCollectBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

/**
 * 类的概要描述 ： 我的收藏页面列表的适配器
 */
public class CollectRecycleAdapter extends BaseAdapter {

    /**
     * Glide request manager created from the constructor's context; every image load in getView,
     * avatars and type icons alike, goes through it.
     */
    private RequestManager rm;

    private Context contect;
    /**
     * Read by reference on every getCount, getItem and getView, so it must be non-null; the
     * ListView only picks up changes to it after notifyDataSetChanged.
     */
    private List<SelfCollectBean> listdate;
    
    
    public CollectRecycleAdapter(Context contect, List<SelfCollectBean> listdate) {
        super();
        this.contect = contect;
        this.listdate = listdate;
        rm = Glide.with(contect);
    }

    /** 方法将新的数据集合传入,同时通知数据改变 */
    private void upCollectAdapter(List<SelfCollectBean> listdate) {
        this.listdate = listdate;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listdate.size();
    }

    @Override
    public Object getItem(int position) {
        return listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id shifts when earlier items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
     // 获取position选中那条数据的Bean
        SelfCollectBean bean = (SelfCollectBean) getItem(position);

        LayoutInflater inflater = LayoutInflater.from(contect);
     // 第一次加载时走这个逻辑,convertView为null
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Inflating with a null parent means the root's XML layout params are not applied; the
            // ListView attaches and sizes the row itself.
            convertView = inflater.inflate(R.layout.self_collect_item, null);
            
            viewholder.collect_item_iv1 = (ImageView)convertView.findViewById(R.id.collect_item_iv1);
            // This TextView stands in for the avatar image when the item has no image URL.
            viewholder.collect_item_iv1_self=(TextView)convertView.findViewById(R.id.collect_item_iv1_self);
            viewholder.collect_item_iv2 = (ImageView)convertView.findViewById(R.id.collect_item_iv2);
            viewholder.collect_item_tv1 = (TextView)convertView.findViewById(R.id.collect_item_tv1);
            viewholder.collect_item_tv2 = (TextView)convertView.findViewById(R.id.collect_item_tv2);
            
            
            //会议行程
            viewholder.collect_item_cap1 = (LinearLayout) convertView.findViewById(R.id.collect_item_cap1);
            viewholder.collect_item_tv1_1 = (TextView)convertView.findViewById(R.id.collect_item_tv1_1);
            viewholder.collect_item_tv1_2 = (TextView)convertView.findViewById(R.id.collect_item_tv1_2);
            //就餐住宿
            viewholder.collect_item_cap2 = (LinearLayout) convertView.findViewById(R.id.collect_item_cap2);
            viewholder.collect_item_tv2_1 = (TextView)convertView.findViewById(R.id.collect_item_tv2_1);
            viewholder.collect_item_tv2_2 = (TextView)convertView.findViewById(R.id.collect_item_tv2_2);
            viewholder.collect_item_tv2_3 = (TextView)convertView.findViewById(R.id.collect_item_tv2_3);
            //交通
            viewholder.collect_item_cap3 = (LinearLayout) convertView.findViewById(R.id.collect_item_cap3);
            viewholder.collect_item_tv3_1 = (TextView)convertView.findViewById(R.id.collect_item_tv3_1);
            viewholder.collect_item_tv3_2 = (TextView)convertView.findViewById(R.id.collect_item_tv3_2);
            viewholder.collect_item_tv3_3 = (TextView)convertView.findViewById(R.id.collect_item_tv3_3);
            
            // The tag lets a recycled convertView hand back its holder, so the findViewById calls
            // run once per row view rather than on every bind.
            convertView.setTag(viewholder);
        }else
        {
            viewholder = (ViewHolder) convertView.getTag();
        }
        
        
        //绑定信息
        viewholder.collect_item_tv1.setText(bean.getCreativePersonName());
        viewholder.collect_item_tv2.setText(bean.getCollectTime());
        // image must be non-null here because isEmpty is called on it; an empty string selects the
        // text avatar. Both branches set the visibility of both avatar views, so a recycled row
        // that showed the other kind switches correctly.
        if (bean.getImage().isEmpty()) {
            ELeHuiUtils.setTextViewImg(contect, bean.getCreativePersonName(), viewholder.collect_item_iv1_self);
            viewholder.collect_item_iv1_self.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            viewholder.collect_item_iv1.setVisibility(View.INVISIBLE);
        } else {
            // The placeholder drawable shows until the download completes, and
            // ELeHuiGlideCircleTransform is applied to the loaded bitmap before it is set on
            // collect_item_iv1.
            rm.load(bean.getImage())
                    .placeholder(R.drawable.elehui_new_person)
                    .transform(new ELeHuiGlideCircleTransform(contect))
                    .into(viewholder.collect_item_iv1);
            viewholder.collect_item_iv1.setVisibility(View.VISIBLE);
            viewholder.collect_item_iv1_self.setVisibility(View.INVISIBLE);
        } 
        
        // type is only compared inside the content check, so it may be null when attentionContent
        // is null but must be non-null otherwise, since equals is called on it.
        String type=bean.getAttentionType();
        //attentionContent
        if (bean.getAttentionContent()!=null) {
            
        
        // Each branch makes exactly one section VISIBLE and sets the other two to GONE, loads a
        // type icon into collect_item_iv2 and fills that section's texts. schedule, dining, show,
        // vote and other use cap1 with two lines; accommodation uses cap2 and vehicle uses cap3,
        // each with three lines. With null content or an unmatched type, sections, icon and texts
        // keep whatever the row's earlier binding set. Matching is exact and case-sensitive.
        if (type.equals("schedule")) {
//            会议行程
            viewholder.collect_item_cap1.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap2.setVisibility(View.GONE);
            viewholder.collect_item_cap3.setVisibility(View.GONE);
            rm.load(R.drawable.elehui_juhui).into(viewholder.collect_item_iv2);
            viewholder.collect_item_tv1_1.setText(bean.getAttentionContent().getSubject());
            viewholder.collect_item_tv1_2.setText(bean.getAttentionContent().getDescribes());
        } else if(type.equals("dining")) {
//            餐饮安排
            viewholder.collect_item_cap1.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap2.setVisibility(View.GONE);
            viewholder.collect_item_cap3.setVisibility(View.GONE);
            rm.load(R.drawable.coll_eat).into(viewholder.collect_item_iv2);
            // Dining reuses cap1 but puts the dining type on the first line and the place on the
            // second, instead of subject and description.
            viewholder.collect_item_tv1_1.setText(bean.getAttentionContent().getDiningType());
            viewholder.collect_item_tv1_2.setText(bean.getAttentionContent().getPlace());
        } else if (type.equals("accommodation")) {
//            住宿安排
            viewholder.collect_item_cap2.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap1.setVisibility(View.GONE);
            viewholder.collect_item_cap3.setVisibility(View.GONE);
            rm.load(R.drawable.coll_sleep).into(viewholder.collect_item_iv2);
            // Labels are prepended by string concatenation, so a null time appears as the text
            // null after the label.
            viewholder.collect_item_tv2_1.setText("入住： "+bean.getAttentionContent().getAccommodationStartTime());
            viewholder.collect_item_tv2_2.setText("退房： "+bean.getAttentionContent().getAccommodationEndTime());
            viewholder.collect_item_tv2_3.setText(bean.getAttentionContent().getPlace());  
        } else if (type.equals("vehicle")) {
//            出行安排
            viewholder.collect_item_cap3.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap1.setVisibility(View.GONE);
            viewholder.collect_item_cap2.setVisibility(View.GONE);
            rm.load(R.drawable.coll_jiaotong).into(viewholder.collect_item_iv2);
            // Vehicle rows read top to bottom as direction, place, destination.
            viewholder.collect_item_tv3_1.setText(bean.getAttentionContent().getVehicleDirection());
            viewholder.collect_item_tv3_2.setText(bean.getAttentionContent().getPlace());
            viewholder.collect_item_tv3_3.setText(bean.getAttentionContent().getVehicleDestination()); 
        } else if (type.equals("show")) {
//            秀行程
            viewholder.collect_item_cap1.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap2.setVisibility(View.GONE);
            viewholder.collect_item_cap3.setVisibility(View.GONE);
            rm.load(R.drawable.coll_show).into(viewholder.collect_item_iv2);
            viewholder.collect_item_tv1_1.setText(bean.getAttentionContent().getSubject());
            viewholder.collect_item_tv1_2.setText(bean.getAttentionContent().getDescribes());
        } else if (type.equals("vote")) {
//            投票行程
            viewholder.collect_item_cap1.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap2.setVisibility(View.GONE);
            viewholder.collect_item_cap3.setVisibility(View.GONE);
            // vote shares the show icon and the subject and description lines.
            rm.load(R.drawable.coll_show).into(viewholder.collect_item_iv2);
            viewholder.collect_item_tv1_1.setText(bean.getAttentionContent().getSubject());
            viewholder.collect_item_tv1_2.setText(bean.getAttentionContent().getDescribes());
        }
        else if (type.equals("other")) {
//            其他安排
            viewholder.collect_item_cap1.setVisibility(View.VISIBLE);
            viewholder.collect_item_cap2.setVisibility(View.GONE);
            viewholder.collect_item_cap3.setVisibility(View.GONE);
            rm.load(R.drawable.coll_other).into(viewholder.collect_item_iv2);
            viewholder.collect_item_tv1_1.setText(bean.getAttentionContent().getSubject());
            viewholder.collect_item_tv1_2.setText(bean.getAttentionContent().getDescribes());
        }
        }
     // 该方法返回条目视图
        return convertView;
    }

    /**
     * Shared holder variable for the row being bound; every getView call assigns it before any
     * use, either new or from the recycled view's tag.
     */
    ViewHolder viewholder = null;

    /** 定义的视图holder类 */
    class ViewHolder {
//        我的收藏首页绑定控件
        ImageView collect_item_iv1;
        TextView collect_item_iv1_self;
        ImageView collect_item_iv2;
        TextView collect_item_tv1;
        TextView collect_item_tv2;
//        会议行程
        LinearLayout collect_item_cap1;
        TextView collect_item_tv1_1;
        TextView collect_item_tv1_2;
//        就餐住宿
        LinearLayout collect_item_cap2;
        TextView collect_item_tv2_1;
        TextView collect_item_tv2_2;
        TextView collect_item_tv2_3;
//      交通
        LinearLayout collect_item_cap3;
        TextView collect_item_tv3_1;
        TextView collect_item_tv3_2;
        TextView collect_item_tv3_3;
    }
}
