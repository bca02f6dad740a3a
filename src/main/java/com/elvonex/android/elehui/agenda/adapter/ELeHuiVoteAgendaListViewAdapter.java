/*
 * Binds editable vote option values to list rows, inflating a fresh row on every getView call
 * instead of reusing convertView. Each row's EditText is filled from the ELeHuiVoteItemValue at
 * its position. Edits are reported through OnAfterTextChanged with that position and the full
 * text, and the adapter itself never writes into the list. A clear icon, shown only when there are
 * more than two options, reports its position to OnDeleteItemLinester, leaving removal and refresh
 * to the caller.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.agenda.been.ELeHuiVoteItemValue;

import java.util.List;

public class ELeHuiVoteAgendaListViewAdapter extends BaseAdapter {

    private List<ELeHuiVoteItemValue> list;
    private Context mcontext;

    public ELeHuiVoteAgendaListViewAdapter(Activity _context,
                                           List<ELeHuiVoteItemValue> _list) {
        this.list = _list;
        this.mcontext = _context;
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
//		1.填充listview的item的布局文件
        LayoutInflater layoutInflater = LayoutInflater.from(mcontext);
        View view = layoutInflater.inflate(R.layout.elehui_voteagenda_adapter_layout, null);
        final EditText et_vote = (EditText) view.findViewById(R.id.et_vote);
        final ImageView clearImg = (ImageView) view.findViewById(R.id.clearImg);
        clearImg.setVisibility(View.GONE);
        // With three options every row shows the clear icon; with two, none does, so this icon
        // cannot take the list below two options.
        if (list.size() > 2) {
            clearImg.setVisibility(View.VISIBLE);
        }
        clearImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (linester != null) {
                    linester.DeleteItemLinester(position);
                }
            }
        });
        // The text is set before the watcher is attached, so the initial fill does not trigger
        // AfterTextChanged.
        if (!TextUtils.isEmpty(list.get(position).getValues())) {
            et_vote.setText(list.get(position).getValues());
        }
        et_vote.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textlinester != null) {
                    // Sends the field's whole current text, not just the changed span, so the
                    // caller can store it directly as the option value.
                    textlinester.AfterTextChanged(position, et_vote.getText().toString());
                }
            }
        });
        return view;
    }

    // 删除单个项
    private OnDeleteItemLinester linester;

    public void setOnDeleteItemLinester(OnDeleteItemLinester linester) {
        this.linester = linester;
    }

    public interface OnDeleteItemLinester {
        void DeleteItemLinester(int position);
    }

    private OnAfterTextChanged textlinester;

    public void setOnAfterTextChanged(OnAfterTextChanged linester) {
        this.textlinester = linester;
    }

    public interface OnAfterTextChanged {
        void AfterTextChanged(int position, String value);
    }
}
