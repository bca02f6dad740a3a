/*
 * Builds the same grouped organisation list for an IphoneTreeView, but person rows carry a
 * selection mark and no phone action. groups[i] titles the group whose children are list.get(i).
 * The group titled 机构 shows department name and member count, and every other group shows a person
 * with avatar, tags and a check image. The check image is chosen from the bean's isSelete flag and
 * from how its getDepartmentID compares with the departmentId given at construction. Pinned-header
 * state comes from the IphoneTreeView passed in, and one Glide RequestManager serves every avatar.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.OrgManagementBean;
import com.elvonex.android.elehui.util.ELeHuiGlideCircleTransform;
import com.elvonex.android.elehui.view.IphoneTreeView;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.List;

public class ExpOrgSelManagentAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {

    /**
     * Indexed as list.get(groupPosition).get(childPosition); every groups entry needs a matching
     * inner list.
     */
    private List<List<OrgManagementBean>> list;
    private RequestManager rm;
    /**
     * Compared with each selected person's getDepartmentID to choose the check drawable; the
     * four-argument constructor stores an empty string here.
     */
    private String departmentId;

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elehui_show_organization_management_child_sel, null);

            holder = new GroupHolder();
            holder.departmentRl = (RelativeLayout) convertView.findViewById(R.id.departmentRl);
            holder.childPerson = (RelativeLayout) convertView.findViewById(R.id.childPerson);
            holder.childDepartmentName = (TextView) convertView.findViewById(R.id.childDepartmentName);
            holder.childDepartmentPersonCount = (TextView) convertView.findViewById(R.id.childDepartmentPersonCount);
            holder.childPersonName = (TextView) convertView.findViewById(R.id.childPersonName);
            holder.personImg = (ImageView) convertView.findViewById(R.id.personImg);
            holder.personPhone = (ImageView) convertView.findViewById(R.id.personPhone);
            holder.personTImg = (TextView) convertView.findViewById(R.id.personTImg);
            holder.personTImg = (TextView) convertView.findViewById(R.id.personTImg);
            // checkImg is read from iv_sel in the _sel child layout and drives the selection mark
            // below.
            holder.checkImg = (ImageView) convertView.findViewById(R.id.iv_sel);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The branch is chosen by the title 机构, not by group position.
        if ("机构".equals(groups[groupPosition])) {
            holder.departmentRl.setVisibility(View.VISIBLE);
            holder.childPerson.setVisibility(View.GONE);
            holder.childDepartmentName.setText(list.get(groupPosition).get(childPosition).getDepartmentName());
            String snum =  list.get(groupPosition).get(childPosition).getDepartmentNum();
            // A missing or zero count shows a single space; otherwise the count gets the 人 suffix,
            // so "3" becomes "3人".
            holder.childDepartmentPersonCount.setText((TextUtils.isEmpty(snum) || "0".equals(snum)) ? " " : snum + "人");
        } else {
            // tv_admin appears for role "0" or "1" only; tv_state appears only when getState is
            // "0".
            if ("0".equals(list.get(groupPosition).get(childPosition).getRole()) || "1".equals(list.get(groupPosition).get(childPosition).getRole())) {
                holder.tv_admin.setVisibility(View.VISIBLE);
            } else {
                holder.tv_admin.setVisibility(View.GONE);
            }
            if ("0".equals(list.get(groupPosition).get(childPosition).getState())) {
                holder.tv_state.setVisibility(View.VISIBLE);
            } else {
                holder.tv_state.setVisibility(View.GONE);
            }
            holder.departmentRl.setVisibility(View.GONE);
            holder.childPerson.setVisibility(View.VISIBLE);
            String image = list.get(groupPosition).get(childPosition).getHeadImage();
            // With no head image, the text avatar shows getHeadName on a ViewShape built from
            // getHeadColor and the view's layout width, and personImg is INVISIBLE so its space is
            // kept.
            if (TextUtils.isEmpty(image)) {
                holder.personTImg.setVisibility(View.VISIBLE);
                holder.personImg.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.personTImg.getLayoutParams();
                ShapeDrawable mShapeDrawable = new ShapeDrawable();
                ViewShape vs = new ViewShape(list.get(groupPosition).get(childPosition).getHeadColor(), params.width);
                mShapeDrawable.setShape(vs);
                holder.personTImg.setBackgroundDrawable(mShapeDrawable);
                holder.personTImg.setText(list.get(groupPosition).get(childPosition).getHeadName());
            } else {
                holder.personTImg.setVisibility(View.INVISIBLE);
                holder.personImg.setVisibility(View.VISIBLE);
                // Loads the avatar through ELeHuiGlideCircleTransform with elehui_new_person as
                // placeholder; Glide replaces any earlier load for the same recycled ImageView.
                rm.load(image).transform(new ELeHuiGlideCircleTransform(mContext)).placeholder(R.drawable.elehui_new_person).into(holder.personImg);
            }
            holder.childPersonName.setText(list.get(groupPosition).get(childPosition).getPersonName());
            holder.checkImg.setVisibility(View.VISIBLE);
            // An unselected person gets elehui_circle. A selected one gets click_false when
            // getDepartmentID equals departmentId, and elehui_circle_blue otherwise. Because
            // equals is called on departmentId, it must be non-null whenever a selected person is
            // drawn.
            if (list.get(groupPosition).get(childPosition).isSelete()) {
                if (departmentId.equals(list.get(groupPosition).get(childPosition).getDepartmentID())) {
                    holder.checkImg.setBackgroundResource(R.drawable.click_false);
                } else {
                    holder.checkImg.setBackgroundResource(R.drawable.elehui_circle_blue);
                }
            } else {
                holder.checkImg.setBackgroundResource(R.drawable.elehui_circle);
            }
        }
        return (convertView);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition];
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elehui_constact_head_view, null);
            holder = new ChildHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        // Same title as configureTreeHeader writes into the pinned header's group_name view.
        holder.nameView.setText(groups[groupPosition]);
        return (convertView);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return (true);
    }

    @Override
    public int getTreeHeaderState(int groupPosition, int childPosition) {
        // 2 at the group's last child, 0 for a collapsed group header, 1 otherwise
        final int childCount = getChildrenCount(groupPosition);
        // For an empty group, childCount - 1 equals the header position -1, so PUSHED_UP is
        // returned before the collapsed check.
        if (childPosition == childCount - 1) {
            return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !mIphoneTreeView.isGroupExpanded(groupPosition)) {
            // Hidden only at the header position of a group the IphoneTreeView reports as
            // collapsed.
            return IphoneTreeView.PINNED_HEADER_GONE;
        } else {
            return IphoneTreeView.PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header view must contain a TextView with id group_name; alpha is not used.
        TextView txt = (TextView) header.findViewById(R.id.group_name);
        txt.setText(groups[groupPosition]);
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {

    }

    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        // Header clicks are ignored and the status is fixed at 0.
        return 0;
    }

    class ChildHolder {
        TextView nameView;
    }

    /**
     * Holds the views of both child kinds plus checkImg, so one holder serves department and
     * person rows.
     */
    class GroupHolder {
        TextView childDepartmentName;
        TextView childDepartmentPersonCount;
        TextView childPersonName;
        TextView personTImg;
        ImageView personImg;
        RelativeLayout departmentRl;
        RelativeLayout childPerson;
        ImageView personPhone;
        TextView tv_state;
        TextView tv_admin;
        ImageView checkImg;
    }

    private Context mContext;
    private String[] groups;
    private IphoneTreeView mIphoneTreeView;

    public ExpOrgSelManagentAdapter(Context context, IphoneTreeView iphoneTreeView, String[] groups, List<List<OrgManagementBean>> list) {
        // Delegates with an empty departmentId.
        this(context, iphoneTreeView, groups, list, "");
    }

    /**
     * Keeps the caller's array and lists as given; their changes show up when the list rebinds.
     */
    public ExpOrgSelManagentAdapter(Context context, IphoneTreeView iphoneTreeView, String[] groups, List<List<OrgManagementBean>> list, String departmentId) {
        mContext = context;
        mIphoneTreeView = iphoneTreeView;
        this.groups = groups;
        this.list = list;
        rm = Glide.with(mContext);
        this.departmentId = departmentId;
    }
}
