/*
 * Adapter for a list of ELeHuiPersonModel rows, each showing a name and either a round photo or a
 * coloured badge with the person's head name. An add control on each row reports the row position
 * to a listener registered through setOnokLinistener. Rows are recycled through a ViewHolder
 * stored in the view's tag.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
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
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.List;

public class ELeHuiAddAddressListViewAdapter extends BaseAdapter {

    private List<ELeHuiPersonModel> list;
    private Context mcontext;
    /**
     * Holder for the row currently being bound; it is reassigned on every getView call, so it is
     * only meaningful inside that call.
     */
    ViewHolder viewholder = null;
    /**
     * Optional listener; while it is null, add clicks do nothing.
     */
    private OnokLinistener listener;
    private RequestManager rm;

    public ELeHuiAddAddressListViewAdapter(Context _context, List<ELeHuiPersonModel> _list) {
        super();
        this.list = _list;
        this.mcontext = _context;
        rm = Glide.with(mcontext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        if (convertView == null) {
            viewholder = new ViewHolder();
            // Inflated without a parent; the holder is attached as the tag so recycled rows skip
            // the lookups.
            convertView = layoutInflater.inflate(R.layout.elehui_add_address_adapter_layout, null);
            viewholder.bt_ok = (TextView) convertView.findViewById(R.id.bt_ok);// 添加
            viewholder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewholder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            viewholder.cv_head = (TextView) convertView.findViewById(R.id.cv_head);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        ELeHuiPersonModel userinfo = list.get(position);
        viewholder.tv_name.setText(userinfo.getName());
        // An empty or null photo URL switches to the letter badge. Both branches set the
        // visibility of both views, because a recycled row may still show the other mode.
        if (TextUtils.isEmpty(userinfo.getPhoto())) {
            viewholder.iv_image.setVisibility(View.GONE);
            viewholder.cv_head.setVisibility(View.VISIBLE);
            viewholder.cv_head.setText(userinfo.getHeadName());
            // The cast requires cv_head to sit in a LinearLayout; its layout width is used as the
            // size of the drawn shape.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewholder.cv_head.getLayoutParams();
            ShapeDrawable mShapeDrawable = new ShapeDrawable();
            ViewShape vs = new ViewShape(userinfo.getHeadColor(), params.width);
            mShapeDrawable.setShape(vs);
            viewholder.cv_head.setBackgroundDrawable(mShapeDrawable);
        } else {
            viewholder.iv_image.setVisibility(View.VISIBLE);
            viewholder.cv_head.setVisibility(View.GONE);
            // Loads the photo cropped to a circle, with a default person image while loading.
            rm.load(userinfo.getPhoto()).transform(new ELeHuiGlideCircleTransform(mcontext)).placeholder(R.drawable.elehui_new_person).into(viewholder.iv_image);
        }

        // A new listener is set on every bind so that it captures this call's position; a recycled
        // row then reports the row it currently shows.
        viewholder.bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOklinstener(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        public TextView tv_name, bt_ok;
        public ImageView iv_image;
        private TextView cv_head;
    }

    public void setOnokLinistener(OnokLinistener lis) {
        listener = lis;
    }

    /**
     * Callback receiving the position of the row whose add control was clicked.
     */
    public interface OnokLinistener {
        public void onOklinstener(int Position);
    }

}
