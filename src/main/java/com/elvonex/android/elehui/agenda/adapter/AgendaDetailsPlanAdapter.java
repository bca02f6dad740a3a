/*
 * Feeds an IphoneTreeView, an expandable list with a pinned header. Each group is a title string
 * from groups, and its children are agenda arrangements from list at the same group position.
 * getGroupView and configureTreeHeader both write groups[groupPosition] into a view with id
 * group_name, so the pinned header shows the same title as the group row under it. getChildView
 * reuses a cached holder, clears the icon and the three text lines, then refills them by the
 * arrangement's category. getTreeHeaderState combines getChildrenCount with the tree view's
 * expanded state to tell the tree how to draw the pinned header.
 */
package com.elvonex.android.elehui.agenda.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaArrangement;
import com.elvonex.android.elehui.util.ELeHuiDate_TimeUtils;
import com.elvonex.android.elehui.view.IphoneTreeView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class AgendaDetailsPlanAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    /**
     * The outer index is the group position and the inner index the child position. getChild and
     * getChildView index it directly, so every position they are handed must exist here.
     */
    private List<List<ELeHuiAgendaArrangement>> list;
    /**
     * Holds one title per group, and its length is the group count the list shows.
     */
    private String[] groups;
    private Context mContext;


    /**
     * Used only by getTreeHeaderState, to ask whether a group is expanded.
     */
    private IphoneTreeView mIphoneTreeView;
    /**
     * This shared instance from getTimeUtils formats the duration line and the vote deadline.
     */
    private ELeHuiDate_TimeUtils timeutils;

    /**
     * Stores the given references as they are; nothing is copied or checked here.
     */
    public AgendaDetailsPlanAdapter(Context context, IphoneTreeView treeView, String[] groups, List<List<ELeHuiAgendaArrangement>> list) {
        mContext = context;
        mIphoneTreeView = treeView;
        this.groups = groups;
        this.list = list;
        timeutils = ELeHuiDate_TimeUtils.getTimeUtils();
    }

    // 返回孩子
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // BaseExpandableListAdapter combines this with the group id in getCombinedChildId, so a
        // child id only has to differ from the others within its own group.
        return childPosition;
    }

    // 返回每组底下孩子数量
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the outer list is empty or the group's inner list is null or empty. For
        // example, three groups with an empty list give three headers and no children.
        if (list.size() > 0) {
            if (list.get(groupPosition) != null && list.get(groupPosition).size() > 0) {
                return list.get(groupPosition).size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    // 返回组数量
    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        GroupHolder holder;
        // Inflating and the findViewById lookups happen only for a new row. A recycled row gets
        // its holder back from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elehui_agendadetails_plan_adapter_layout, null);
            holder = new GroupHolder();
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.text_one = (TextView) convertView.findViewById(R.id.text_one);
            holder.text_two = (TextView) convertView.findViewById(R.id.text_two);
            holder.text_three = (TextView) convertView.findViewById(R.id.text_three);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.top_line = convertView.findViewById(R.id.top_line);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        ELeHuiAgendaArrangement agenda = list.get(groupPosition).get(childPosition);
        System.err.println("=======================活动数据：=====" + agenda.toString());
        // A recycled row can still hold another item's icon, bold state and text. Without this
        // reset, a category that fills fewer lines, or one that matches no branch, would show
        // stale content.
        holder.iv_logo.setBackgroundResource(0);
        holder.text_one.getPaint().setFakeBoldText(false);
        holder.text_one.setText("");
        holder.text_two.setText("");
        holder.text_three.setText("");
        holder.text_one.setVisibility(View.GONE);
        holder.text_two.setVisibility(View.GONE);
        holder.text_three.setVisibility(View.GONE);
        // For a value in yyyy-MM-dd HH:mm form, the last five characters are the HH:mm part, e.g.
        // a start ending in 09:30 shows 09:30. When the start is empty this step is skipped and
        // the time view is left as it was.
        if (!TextUtils.isEmpty(agenda.getStartTime())) {
            String time = agenda.getStartTime().substring(agenda.getStartTime().length() - 5, agenda.getStartTime().length());
            holder.time.setText(time);
        }
        // The duration stays empty unless both times are present, which hides the 时长 line. If
        // getTotalTimeStr returns an empty string, "0" is used, so the line still shows as 时长：0.
        String time = "";
        if (!TextUtils.isEmpty(agenda.getStartTime()) && !TextUtils.isEmpty(agenda.getEndTime())) {
            time = timeutils.getTotalTimeStr(agenda.getStartTime(), agenda.getEndTime(), "yyyy-MM-dd HH:mm");
            if (TextUtils.isEmpty(time)) {
                time = "0";
            }
        }
        // The category string picks the icon and which fields fill the three lines. A category
        // matching none of these branches leaves the row with no icon and no text lines.
        if ("餐饮".equals(agenda.getCategory())) {
            holder.iv_logo.setBackgroundResource(R.drawable.elehui_canying);
            holder.text_one.getPaint().setFakeBoldText(true);
            if (!TextUtils.isEmpty(agenda.getTypeId())) {
                holder.text_one.setVisibility(View.VISIBLE);
                holder.text_one.setText(agenda.getTypeId());
            }
            if (!TextUtils.isEmpty(agenda.getPlace())) {
                holder.text_two.setVisibility(View.VISIBLE);
                holder.text_two.setText(agenda.getPlace());
            }
            if (!TextUtils.isEmpty(time)) {
                holder.text_three.setVisibility(View.VISIBLE);
                holder.text_three.setText("时长：" + time);
            }
        } else if ("住宿".equals(agenda.getCategory())) {
            // The check-in line takes HH:mm from the start time. The check-out line and the place
            // line depend on the end time, so with no end time the place is not shown either.
            holder.iv_logo.setBackgroundResource(R.drawable.elehui_zhusu);
            Date date;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // Both parses share this try. If the start fails to parse, text_one stays hidden and
            // the end-time branch is skipped. If only the end fails, text_two is already visible
            // but keeps the empty text set by the reset.
            try {
            if (!TextUtils.isEmpty(agenda.getStartTime())) {
                    date = sdf.parse(agenda.getStartTime());
                    holder.text_one.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                    holder.text_one.setText(Html.fromHtml("<b>入住：</b>" + sdf1.format(date)));
            }
            if (!TextUtils.isEmpty(agenda.getEndTime())) {
                holder.text_two.setVisibility(View.VISIBLE);
                ELeHuiDate_TimeUtils timeUtils = new ELeHuiDate_TimeUtils();
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    date = sdf1.parse(agenda.getEndTime());
                // Compares the yyyy form of the current date with the check-out date. The same
                // year drops the year from the display, and a different year includes it.
                if (timeUtils.getIntactTime(timeUtils.getNowDate(), "yyyy").equals(timeUtils.getIntactTime(date, "yyyy"))) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
                        holder.text_two.setText(Html.fromHtml("<b>退房：</b>" + sdf2.format(date)));
                } else {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                        holder.text_two.setText(Html.fromHtml("<b>退房：</b>" + sdf2.format(date)));
                }
                if (!TextUtils.isEmpty(agenda.getPlace())) {
                    holder.text_three.setVisibility(View.VISIBLE);
                    holder.text_three.setText(agenda.getPlace());
                }
            }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if ("交通".equals(agenda.getCategory())) {
            // The transport icon depends on the type. An unmatched type shows no icon.
            if ("火车".equals(agenda.getTypeId())) {
                holder.iv_logo.setBackgroundResource(R.drawable.elehui_huoche);
            } else if ("飞机".equals(agenda.getTypeId())) {
                holder.iv_logo.setBackgroundResource(R.drawable.elehui_air);
            } else if ("大巴".equals(agenda.getTypeId())) {
                holder.iv_logo.setBackgroundResource(R.drawable.elehui_daba);
            } else if ("自驾".equals(agenda.getTypeId())) {
                holder.iv_logo.setBackgroundResource(R.drawable.elehui_zijia);
            } else if ("其他".equals(agenda.getTypeId())) {
                holder.iv_logo.setBackgroundResource(R.drawable.elehui_qita);
            }
            holder.text_one.getPaint().setFakeBoldText(true);
            if (!TextUtils.isEmpty(agenda.getDirection())) {
                holder.text_one.setVisibility(View.VISIBLE);
                // Any non-empty direction other than 去程 is shown as 返程.
                if ("去程".equals(agenda.getDirection())) {
                    holder.text_one.setText("去程");
                } else {
                    holder.text_one.setText("返程");
                }
            }
            // Type 其他 shows the destination on the second line, while every other type, matched or
            // not, shows the place.
            if ("其他".equals(agenda.getTypeId())) {
                if (!TextUtils.isEmpty(agenda.getDestination())) {
                    holder.text_two.setVisibility(View.VISIBLE);
                    holder.text_two.setText(agenda.getDestination());
                }
            } else {
                if (!TextUtils.isEmpty(agenda.getPlace())) {
                    holder.text_two.setVisibility(View.VISIBLE);
                    holder.text_two.setText(agenda.getPlace());
                }
            }
            // The duration is the value worked out above, so it appears only when both start and
            // end times are present.
            if (!TextUtils.isEmpty(time)) {
                holder.text_three.setVisibility(View.VISIBLE);
                holder.text_three.setText("时长：" + time);
            }
        } else if ("节目".equals(agenda.getCategory())) {
            holder.iv_logo.setBackgroundResource(R.drawable.elehui_jiemu);
            holder.text_one.getPaint().setFakeBoldText(true);
            if (!TextUtils.isEmpty(agenda.getSubject())) {
                holder.text_one.setVisibility(View.VISIBLE);
                holder.text_one.setText(agenda.getSubject());
            }
            if (!TextUtils.isEmpty(agenda.getPlace())) {
                holder.text_two.setVisibility(View.VISIBLE);
                holder.text_two.setText(agenda.getPlace());
            }
            if (!TextUtils.isEmpty(time)) {
                holder.text_three.setVisibility(View.VISIBLE);
                holder.text_three.setText("时长：" + time);
            }
        } else if ("抽奖".equals(agenda.getCategory())) {
            holder.iv_logo.setBackgroundResource(R.drawable.elehui_choujiang);
            holder.text_one.getPaint().setFakeBoldText(true);
            if (!TextUtils.isEmpty(agenda.getSubject())) {
                holder.text_one.setVisibility(View.VISIBLE);
                holder.text_one.setText(agenda.getSubject());
            }
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                holder.text_two.setVisibility(View.VISIBLE);
                holder.text_two.setText(agenda.getDescribe());
            }
            // Here the third line carries the person in charge instead of a duration.
            if (!TextUtils.isEmpty(agenda.getChargePerson())) {
                holder.text_three.setVisibility(View.VISIBLE);
                holder.text_three.setText("负责人：" + agenda.getChargePerson());
            }
        } else if ("投票".equals(agenda.getCategory())) {
            holder.text_one.getPaint().setFakeBoldText(true);
            holder.iv_logo.setBackgroundResource(R.drawable.elehui_toupiao);
            if (!TextUtils.isEmpty(agenda.getSubject())) {
                holder.text_one.setVisibility(View.VISIBLE);
                holder.text_one.setText(agenda.getSubject());
            }
            if (!TextUtils.isEmpty(agenda.getPurpose())) {
                holder.text_two.setVisibility(View.VISIBLE);
                holder.text_two.setText(agenda.getPurpose());
            }
            // The deadline line shows the end time after passing it through timeutils.getNowDate.
            if (!TextUtils.isEmpty(agenda.getEndTime())) {
                holder.text_three.setVisibility(View.VISIBLE);
                holder.text_three.setText("截止时间：" + timeutils.getNowDate(agenda.getEndTime()));
            }
        } else if ("其他".equals(agenda.getCategory())) {
            holder.text_one.getPaint().setFakeBoldText(true);
            holder.iv_logo.setBackgroundResource(R.drawable.elehui_else);
            // These texts are set before the emptiness checks. Their lines still stay hidden
            // unless the value is non-empty, because visibility changes only inside the checks.
            holder.text_one.setText(agenda.getSubject());
            holder.text_two.setText(agenda.getDescribe());
            if (!TextUtils.isEmpty(agenda.getSubject())) {
                holder.text_one.setVisibility(View.VISIBLE);
                holder.text_one.setText(agenda.getSubject());
            }
            if (!TextUtils.isEmpty(agenda.getDescribe())) {
                holder.text_two.setVisibility(View.VISIBLE);
                holder.text_two.setText(agenda.getDescribe());
            }
            if (!TextUtils.isEmpty(agenda.getPlace())) {
                holder.text_three.setVisibility(View.VISIBLE);
                holder.text_three.setText(agenda.getPlace());
            }
        }

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows inflate elehui_constact_head_view, and ChildHolder caches its group_name view
        // in the tag.
        ChildHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elehui_constact_head_view, null);
            holder = new ChildHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.nameView.setText(groups[groupPosition]);
        return convertView;
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
            // When childPosition is the group's last child, the header is pushed up so the next
            // group's header can replace it. A childPosition of -1 on a collapsed group hides the
            // header, and everything else keeps it visible. For a group with 3 children,
            // childPosition 2 returns PINNED_HEADER_PUSHED_UP. For a group with 0 children,
            // childCount - 1 is -1, so childPosition -1 returns PUSHED_UP before the collapsed
            // check is reached.
            final int childCount = getChildrenCount(groupPosition);
            if (childPosition == childCount - 1) {
                return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
            } else if (childPosition == -1 && !mIphoneTreeView.isGroupExpanded(groupPosition)) {
                return IphoneTreeView.PINNED_HEADER_GONE;
            } else {
                return IphoneTreeView.PINNED_HEADER_VISIBLE;
            }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header is looked up by the same id the group row layout uses, so the pinned title
        // matches the group row.
        TextView txt = (TextView) header.findViewById(R.id.group_name);
        txt.setText(groups[groupPosition]);
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {

    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // Always reports status 0, whatever the group.
        return 0;
    }


    /**
     * Caches the title view of a group row.
     */
    class ChildHolder {
        TextView nameView;
    }

    /**
     * Caches the child row's views. layout and top_line are looked up but not used in
     * getChildView.
     */
    class GroupHolder {
        TextView time;
        ImageView iv_logo;
        TextView text_one, text_two, text_three;
        LinearLayout layout;
        View top_line;
    }
}
