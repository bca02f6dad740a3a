/*
 * Binds a list of agenda program entries to rows that show a combined time range, a description, a
 * name and the participant names joined with ';'. getView inflates a row or reuses one, caches its
 * child views in a ViewHolder kept as the row's tag, then fills them from the entry at that
 * position. A settings icon on each row is shown or hidden by the boo flag. Clicking it reports
 * the row position to the listener from setOnCtrlBtnListener, which is read at click time, so it
 * can be set before or after the list is shown.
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
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.inteface.ELeHuiAdapterInterface;
import com.elvonex.android.elehui.bean.agenda.ELeHuiProgramArrangeBean;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.util.ELeHuiUtils;

import java.util.List;

public class ELeHuiAgendaPragramListViewAdapter extends BaseAdapter {
    private Context mcontext;
    private List<ELeHuiProgramArrangeBean> list;
    private ELeHuiProgramArrangeBean bean;

    /**
     * Holds the views of the row being bound; every getView call overwrites it, so it only has
     * meaning during that call.
     */
    ViewHolder viewholder = null;

    private ELeHuiAdapterInterface listener;

    private boolean boo;

    /**
     * Uses the other constructor with the settings icon shown on every row.
     */
    public ELeHuiAgendaPragramListViewAdapter(Activity _context,List<ELeHuiProgramArrangeBean> _list)
    {
        this(_context,_list,true);
    }

    public ELeHuiAgendaPragramListViewAdapter(Activity _context,List<ELeHuiProgramArrangeBean> _list,
            boolean boo)
    {
        this.list = _list;
        this.mcontext = _context;
        // When false, the settings icon is made INVISIBLE rather than GONE, so it still takes up
        // its space in the row.
        this.boo = boo;
    }

    public void setOnCtrlBtnListener(ELeHuiAdapterInterface slistener)
    {
        this.listener = slistener;
    }

    @Override
    public int getCount()
    {
        // A null list and an empty list both give zero rows, so the other methods are only reached
        // when the list is non-null.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position,View convertView,ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(this.mcontext);

        if(convertView == null)
        {
            viewholder = new ViewHolder();
            convertView = layoutInflater.inflate(
                    R.layout.elehui_agenda_program_adapter_layout,null);
            viewholder.tv_starttime = (TextView)convertView.findViewById(R.id.tv_starttime);
            viewholder.tv_endtime = (TextView)convertView.findViewById(R.id.tv_endtime);
            viewholder.tv_depictinfo = (TextView)convertView.findViewById(R.id.tv_depictinfo);
            viewholder.tv_personinfo = (TextView)convertView.findViewById(R.id.tv_personinfo);
            viewholder.tv_name = (TextView)convertView.findViewById(R.id.tv_name);
            viewholder.iv_setting = (ImageView)convertView.findViewById(R.id.iv_setting);
            convertView.setTag(viewholder);
        }
        else
        {
            viewholder = (ViewHolder)convertView.getTag();
        }
        if(boo)
            viewholder.iv_setting.setVisibility(View.VISIBLE);
        else viewholder.iv_setting.setVisibility(View.INVISIBLE);
        // A new listener is attached on each bind because a recycled row may now stand for another
        // entry; it captures the position just bound. With no listener set, the click does
        // nothing.
        viewholder.iv_setting.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                if(listener != null)
                {
                    listener.onCtrlBtnListener(position);
                }

            }
        });

        bean = list.get(position);
        // The end time gets no text of its own: showTimeRule merges start and end into
        // tv_starttime, and a null or empty value is passed to it as "".
        viewholder.tv_endtime.setText("");
        viewholder.tv_starttime
                .setText(ELeHuiUtils
                        .showTimeRule((TextUtils.isEmpty(bean.getTime()) ? "" : bean.getTime()),(TextUtils
                                .isEmpty(bean.getEndtime()) ? "" : bean.getEndtime()))
                );

        viewholder.tv_depictinfo.setText((TextUtils.isEmpty(bean.getDescribe()) ? ""
                : bean.getDescribe()));
        viewholder.tv_name.setText((TextUtils.isEmpty(bean.getName()) ? "" : bean.getName()));
        // person names joined with ';'
        String spersonname = "";
        // The ';' goes only between names: persons A, B, C give "A;B;C", one person gives "A", and
        // a null or empty list leaves the field blank.
        if(bean.getPersons() != null)
        {
            for(int i = 0;i < bean.getPersons().size();i++)
            {
                if(i == bean.getPersons().size() - 1)
                    spersonname += bean.getPersons().get(i).getPersonName();
                else spersonname += bean.getPersons().get(i).getPersonName() + ";";
            }
        }
        viewholder.tv_personinfo.setText(spersonname);

        return convertView;
    }

    class ViewHolder {
        public TextView tv_starttime;
        public TextView tv_endtime;
        public TextView tv_depictinfo;
        public TextView tv_personinfo;
        public TextView tv_name;
        public ImageView iv_setting;

    }

}
