/*
 * Shows contacts grouped by sort letter, with the letter header visible only on the first row of
 * each group. When isboo is true, each row has an add button that posts a phone invite to the
 * organization orgid. On success a Handler message marks that position as added in both the map
 * and the model, and the redraw shows "已添加" instead of the button. When isboo is false, both
 * controls are hidden and no click handler is set.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressInviteSortModel;
import com.elvonex.android.elehui.internet.util.ELeHuiHttpClient;
import com.elvonex.android.elehui.login.been.LoginBeen;
import com.elvonex.android.elehui.login.view.ELeHuiToast;
import com.elvonex.android.elehui.util.ELeHuiDisplayUtil;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ELeHuiAddressInviteSortAdapter extends BaseAdapter implements SectionIndexer {
    private List<ELeHuiAddressInviteSortModel> list = null;
    private Context mContext;
    /**
     * Keyed by position: true shows the "添加" button, false shows "已添加". Each position is seeded
     * once from isSelete; updateListView clears it, as the positions then hold other contacts.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();//控制是否添加
    /**
     * Views last bound for each position, written in getView and keyed by position like map.
     */
    private Map<Integer, Button> mapbt = new HashMap<Integer, Button>();
    private Map<Integer, TextView> maptv = new HashMap<Integer, TextView>();
    private String orgid = "";
    /**
     * Enables the invite controls; the three-argument constructor passes true.
     */
    private boolean isboo = false;
    ViewHolder viewHolder = null;

    public ELeHuiAddressInviteSortAdapter(Context context, List<ELeHuiAddressInviteSortModel> list, String orgid, boolean boo) {
        this.mContext = context;
        this.list = list;
        this.orgid = orgid;
        this.isboo = boo;
    }

    public ELeHuiAddressInviteSortAdapter(Context context, List<ELeHuiAddressInviteSortModel> list, String orgid) {
        this(context, list, orgid, true);
    }

    /**
     * Replaces the data and drops the per-position add state before redrawing, so state is
     * reseeded from the new models.
     */
    public void updateListView(List<ELeHuiAddressInviteSortModel> list) {
        this.list = list;
        map.clear();
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ELeHuiAddressInviteSortModel mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.elehui_addressinvite_sort_adapter, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvHead = (TextView) view.findViewById(R.id.cv_head);
            viewHolder.tvNumber = (TextView) view.findViewById(R.id.tv_number);
            viewHolder.btok = (Button) view.findViewById(R.id.bt_ok);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ELeHuiAddressInviteSortModel model = list.get(position);
        if (isboo) {
            // Seeds a position only the first time it is bound: a model not yet isSelete gets true
            // (show the button), a selected one gets false (show "已添加"). Later changes come only
            // from the handler.
            if (!map.containsKey(position)) {
                if (!model.isSelete()) {
                    map.put(position, true);
                } else {
                    map.put(position, false);
                }
            }
            viewHolder.btok.setText("添加");
            viewHolder.tv_ok.setText("已添加");
            mapbt.put(position, viewHolder.btok);
            maptv.put(position, viewHolder.tv_ok);
            if (map.get(position)) {
                // Map.put returns the previous value. Because the two puts just above stored these
                // same views, the returned value is this row's button or text, and setVisibility
                // acts on the current holder.
                mapbt.put(position, viewHolder.btok).setVisibility(View.VISIBLE);
                maptv.put(position, viewHolder.tv_ok).setVisibility(View.GONE);
            } else {
                mapbt.put(position, viewHolder.btok).setVisibility(View.GONE);
                maptv.put(position, viewHolder.tv_ok).setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.tv_ok.setVisibility(View.GONE);
            viewHolder.btok.setVisibility(View.GONE);
        }

        // The section is the char code of the first sort letter, and the header appears only if
        // this row is the first one with that letter. With rows "A","A","B", position 1 gives 'A'
        // whose first index is 0, so there is no header; position 2 gives 'B' whose first index is
        // 2, so the header shows.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tv_name.setText(model.getName());
        viewHolder.tvNumber.setText(model.getPhoneNumber());

        viewHolder.tvHead.setText(model.getHeadName());
        // The cast requires cv_head to sit in a RelativeLayout; its width sizes the badge shape.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvHead.getLayoutParams();
        ShapeDrawable mShapeDrawable = new ShapeDrawable();
        ViewShape vs = new ViewShape(model.getHeadColor(), params.width);
        mShapeDrawable.setShape(vs);
        viewHolder.tvHead.setBackgroundDrawable(mShapeDrawable);

        if (isboo) {
            viewHolder.btok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Reads phone and name from the list at click time, for the position captured
                    // when this row was bound.
                    invitePerson(list.get(position).getPhoneNumber(), list.get(position).getName(), position);
                }
            });
        }

        return view;

    }

    final static class ViewHolder {
        TextView tvLetter;
        TextView tvNumber;
        TextView tv_name;
        TextView tvHead;//头像名字
        Button btok;
        TextView tv_ok;
    }

    /**
     * Returns the raw first character of the sort letters as an int, without changing its case.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * Linear scan comparing the upper-cased first character of each row with section; returns the
     * first match, or -1 if no row matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    private String getAlpha(String str) {
        // Takes the first character after trimming and upper-cases it; only A–Z is kept, anything
        // else becomes "#". For example, " b" gives "B" and "张" gives "#".
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 邀请人员
     *
     * @param phone
     */
    private void invitePerson(String phone, String name, final int position) {
        // Each check toasts and returns before any request is sent: empty phone, then empty name,
        // then a phone that fails either the numeric or the mobile format check.
        if (TextUtils.isEmpty(phone)) {
            ELeHuiToast.show(mContext, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(name)) {
            ELeHuiToast.show(mContext, "请输入姓名");
            return;
        }
        if (ELeHuiDisplayUtil.isNumeric1(phone) && ELeHuiDisplayUtil.isMobileNO(phone)) {

        } else {
            ELeHuiToast.show(mContext, "手机号码输入有误");
            return;
        }
        RequestParams params = new RequestParams();

        params.put("phoneNumber", phone);
        params.put("name", name);
        params.put("organizationId", orgid);

        // The body is parsed as LoginBeen. On success the server message is toasted and the
        // position is sent to the handler, which updates the add state; if parsing yields null,
        // nothing is shown.
        ELeHuiHttpClient.post("/mobile/invite/phoneInvite", params, new AsyncHttpResponseHandler() {
            public void onSuccess(int statusCode, String responseBody) {
                LoginBeen session = JSON.parseObject(responseBody, LoginBeen.class);
                if (session != null) {
                    if (session.isSuccess()) {
                        ELeHuiToast.show(mContext, session.getMessage());
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    } else {
                        ELeHuiToast.show(mContext, session.getErrorMessage());
                    }
                }
            }

            public void onFailure(Throwable e, String responseBody) {
                ELeHuiToast.show(mContext, responseBody);
            }
        });
    }

    /**
     * Applies a successful invite: position what=0 is marked added in map and its model is flagged
     * selected, so the next bind hides the button even after updateListView reseeds.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // msg.obj holds the boxed Integer position sent from invitePerson.
                int posi = (int) msg.obj;
                map.put(posi, false);
                list.get(posi).setSelete(true);
                notifyDataSetChanged();
                System.err.println("================boolean=====" + map.get(posi));
            }
        }
    };
}
