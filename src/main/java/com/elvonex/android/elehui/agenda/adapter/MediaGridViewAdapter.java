/*
 * Shows upload items in a grid, each cell giving the item's name, time, formatted size and a
 * picture: a Glide-loaded thumbnail for images or a fixed video icon for videos. The adapter keeps
 * the caller's list itself, and getCount, getItem and addAll all read or grow that one list, so
 * changes made on either side show up on the other.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.learnncode.mediachooser.fragment.VideoFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.UploadBean;
import com.elvonex.android.elehui.agenda.view.Util_P;

import java.util.List;

public class MediaGridViewAdapter extends ArrayAdapter<UploadBean> {

    private Context mContext;

    /**
     * The same list object the constructor received, which is also handed to the superclass.
     */
    private List<UploadBean> mediaFilePathList;

    public VideoFragment videoFragment;

    /**
     * Created once from the context and reused for every cell, so image loads follow that
     * context's lifecycle.
     */
    private RequestManager rm;


    /**
     * Holds only the item of the most recent getView call.
     */
    private UploadBean bean;

    public MediaGridViewAdapter(Context context, int textViewResourceId,
            List<UploadBean> objects) {
        super(context, textViewResourceId, objects);
        mediaFilePathList = objects;
        this.mContext = context;
        rm = Glide.with(context);

    }

    @Override
    public int getCount() {
        return this.mediaFilePathList.size();
    }

    @Override
    public UploadBean getItem(int position) {
        return this.mediaFilePathList.get(position);
    }

    /**
     * Appends each entry not already present by equals, and ignores a null argument. Example:
     * current [a, b] with argument [b, c] gives [a, b, c]; passing the same list twice adds
     * nothing the second time.
     */
    public void addAll(List<UploadBean> mediaFile) {
        if(mediaFile != null) {
            int count = mediaFile.size();
            for (int i = 0; i < count; i++) {
                if(!mediaFilePathList.contains(mediaFile.get(i))) {
                    mediaFilePathList.add(mediaFile.get(i));
                }
            }
        } else {
            return;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        bean = getItem(position);

        ViewHolder holder;

        // Child views are looked up once per freshly inflated cell and kept in a holder in the
        // view's tag, and recycled cells reuse that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_grid_item, parent, false);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageViewFromGridItemRowView);
            holder.tv_item_file1 = (TextView) convertView.findViewById(R.id.tv_item_file1);
            holder.tv_item_file2 = (TextView) convertView.findViewById(R.id.tv_item_file2);
            holder.tv_item_file3 = (TextView) convertView.findViewById(R.id.tv_item_file3);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The size arrives as a string and is parsed before formatting, so it must hold a decimal
        // number or Long.valueOf throws.
        long l =Long.valueOf(bean.getMaterialsSize());

        String sizeFile = Util_P.formatFileSize(l, false);

        holder.tv_item_file1.setText(bean.getName());
        holder.tv_item_file2.setText(bean.getTime());
        holder.tv_item_file3.setText(sizeFile);

        String type = bean.getType();

        // The type must be non-null, and only these two exact strings choose an image.
        if(type.equals("material_jpg")) {
            rm.load(bean.getThumbnailsPath()).placeholder(R.drawable.elehui_zhanweitu).into(holder.imageView);
            System.err.println("===============图片：======"+bean.getThumbnailsPath());
        } else if(type.equals("material_video")) {
            rm.load(R.drawable.ic_video).into(holder.imageView);
        }

        return convertView;

    }

    class ViewHolder {
        ImageView imageView;
        TextView tv_item_file1;
        TextView tv_item_file2;
        TextView tv_item_file3;
    }

}
