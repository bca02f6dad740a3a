/*
 * Binds a list of drawable resource ids to adapter cells, each showing an icon, an extra view and
 * label for positions above three, and a badge dot. The badge state comes from listagentatype:
 * getView maps the cell position to a fixed type name, picks the matching ELeHuiAgendaType and
 * reads its getNum value. Cells are reused through a ViewHolder kept in the view's tag. Every
 * visibility is set on each bind, so recycled cells carry no stale state.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaType;

import java.util.List;

public class EleHuiAgendaExtendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Drawable resource ids, one per cell; this list alone sets the cell count.
     */
    private List<Integer> list;
    /**
     * Used only for the badge lookup in getView; its order and size are independent of the icon
     * list.
     */
    private List<ELeHuiAgendaType> listagentatype;

    public EleHuiAgendaExtendAdapter(Context context, List<Integer> list, List<ELeHuiAgendaType> listagentatype) {
        this.context = context;
        this.list = list;
        this.listagentatype = listagentatype;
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
    public View getView(int position, View convertView, ViewGroup parent) {
//		1.填充listview的item的布局文件
        ViewHolder viewHolder;
        // A holder is created only for a newly inflated view, so the four lookups run once per
        // view.
        if (convertView == null) {
//			2.1创建Viewholder对象

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.elehui_extend,
                    null);
//			2.3在缓存视图中根据id查找出子视图，通过viewholder对象保存起来
            viewHolder.extendImg = (ImageView) convertView.findViewById(R.id.extendImg);
            viewHolder.viewextendImg = convertView
                    .findViewById(R.id.viewextendImg);
            viewHolder.tvextendImg = (TextView) convertView.findViewById(R.id.tvextendImg);
            viewHolder.extendImgpoint = (ImageView) convertView.findViewById(R.id.extendImgpoint);
            convertView.setTag(viewHolder);
        } else {
//			6.初始化缓存view
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each list entry is used directly as a drawable resource id.
        viewHolder.extendImg.setImageResource(list.get(position));
        // Positions 4 and above show the extra view and label; positions 0 to 3 hide them with
        // GONE.
        if (position > 3) {
            viewHolder.viewextendImg.setVisibility(View.VISIBLE);
            viewHolder.tvextendImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.viewextendImg.setVisibility(View.GONE);
            viewHolder.tvextendImg.setVisibility(View.GONE);
        }
        ELeHuiAgendaType etype = null;
        // Position picks the type by name. If several types share a name, the last match wins.
        // Every position shown needs a matching name in listagentatype, and only positions 0 to 6
        // have one, because etype is read below.
        switch (position) {
            case 0:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("活动".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            case 1:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("资料".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            case 2:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("人员".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            case 3:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("签到".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            case 4:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("印象".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            case 5:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("精彩分享".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            case 6:
                for (ELeHuiAgendaType type : listagentatype) {
                    if ("消息中心".equals(type.getTypeName())) {
                        etype = type;
                    }
                }
                break;
            default:
                break;
        }
        // Position 3 shows the dot only when the value is exactly "1". For example, "2" hides it
        // here but would show it at any other position.
        if (position == 3) {
            if ("1".equals(etype.getNum())) {
                viewHolder.extendImgpoint.setVisibility(View.VISIBLE);
            } else {
                viewHolder.extendImgpoint.setVisibility(View.GONE);
            }
        } else {
            // Other positions show the dot for any non-empty value other than "0", e.g. "3" shows
            // it, while "0", an empty string or null hide it.
            if ("0".equals(etype.getNum()) || TextUtils.isEmpty(etype.getNum())) {
                viewHolder.extendImgpoint.setVisibility(View.GONE);
            } else {
                viewHolder.extendImgpoint.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Holds the four child views looked up once per inflated cell.
     */
    private class ViewHolder {
        public ImageView extendImg;
        public View viewextendImg;
        public TextView tvextendImg;
        public ImageView extendImgpoint;
    }
}
