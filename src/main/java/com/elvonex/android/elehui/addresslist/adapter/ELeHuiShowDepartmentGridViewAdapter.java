/*
 * Binds a list of strings into grid cells, each one title TextView from a single layout. In normal
 * mode every cell but the last gets a blue background, blue centred text and fixed padding. In tab
 * mode no cell is restyled, and only the cell whose index equals ichange gets red text while the
 * rest get the title colour. Callers move that highlight through setIchange and then need the grid
 * to redraw.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvonex.android.elehui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gridview适配器。
 */
public class ELeHuiShowDepartmentGridViewAdapter extends BaseAdapter {

  private Context mContext;
  private List<String> list = null;
  /**
   * When true, recycled cells are always reused and only the text colour changes per position.
   */
  private boolean tabMode = false;
  private Map<Integer ,TextView> map = new HashMap();
  /**
   * Highlighted index in tab mode; it starts at 0, so the first cell is red until setIchange is
   * called.
   */
  private int ichange = 0;

  public ELeHuiShowDepartmentGridViewAdapter(Context _context, List<String> _list) {
    mContext = _context;
    list = _list;
  }

  public ELeHuiShowDepartmentGridViewAdapter(Context _context, List<String> _list,boolean _tabMode) {
    mContext = _context;
    list = _list;
    tabMode = _tabMode;
  }

  public int getCount() {
    return list.size();
  }

  public Object getItem(int i) {
    return list.get(i);
  }

  public long getItemId(int i) {
    return i;
  }

  /**
   * Shared across calls; each getView call overwrites it before reading it.
   */
  ViewHolder viewHolder = null;

  public View getView(final int i, View view, ViewGroup viewGroup) {
    // Outside tab mode the last cell is always inflated fresh. A recycled cell could still carry
    // the blue background and padding set for another position, and the branch below never resets
    // them.
    if (view == null || (list.size() - 1 == i && !tabMode)) {
      viewHolder = new ViewHolder();
      view = LayoutInflater.from(mContext).inflate(R.layout.elehui_show_department_gridview_adapter,
              null);
      viewHolder.tvtitle = (TextView) view.findViewById(R.id.title);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    // The last item, and every item when tabMode is true, keeps the layout's own styling.
    if (list.size() - 1 == i || tabMode) {

    } else {

      viewHolder.tvtitle.setBackgroundResource(R.drawable.blue_title);
      int colo = mContext.getResources().getColor(R.color.bluefond);
      viewHolder.tvtitle.setTextColor(colo);
      viewHolder.tvtitle.setGravity(Gravity.CENTER);
      viewHolder.tvtitle.setPadding(8,0,6,0);
    }

    if (tabMode) {
      if (ichange == i) {
        int colo = mContext.getResources().getColor(R.color.redfond);
        viewHolder.tvtitle.setTextColor(colo);
      } else {
        int colo = mContext.getResources().getColor(R.color.text_title_color);
        viewHolder.tvtitle.setTextColor(colo);
      }
    }
    viewHolder.tvtitle.setText(list.get(i));
    return view;
  }
  public void setTextColor(int currentIndex){
    if(map.size() != 0){
      int len = list.size();
      for(int i=0; i<len;i++){
          if(i == currentIndex){
            map.get(i).setTextColor(mContext.getResources().getColor(R.color.redfond));
          }else {
            map.get(i).setTextColor(mContext.getResources().getColor(R.color.text_title_color));
          }
      }
    }
  }

  public void setIchange(int i) {
    ichange = i;
  }


  final static class ViewHolder {
    TextView tvtitle;
  }
}
