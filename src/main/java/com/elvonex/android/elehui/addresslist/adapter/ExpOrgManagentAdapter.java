/*
 * Builds the two-level list for an IphoneTreeView, with group titles from the groups array and
 * rows from the parallel list of OrgManagementBean lists. groups[i] titles the group whose
 * children are list.get(i), so both must have the same length and order. Each child row inflates
 * one layout that holds a department block and a person block. The group titled 机构 shows the
 * department block, and every other group shows the person block with avatar, tags and phone
 * button. Expansion state for the pinned-header methods is read from the IphoneTreeView passed in,
 * and one Glide RequestManager serves every avatar load.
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
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.IphoneTreeView;
import com.elvonex.android.elehui.view.ViewShape;

import java.util.List;

public class ExpOrgManagentAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
    /**
     * The outer index is the group position and the inner index the child position;
     * getChildrenCount reads the inner size, so every groups entry needs a matching inner list.
     */
    private List<List<OrgManagementBean>> list;
    /**
     * Created once from mContext in the constructor and reused for every avatar load in
     * getChildView.
     */
    private RequestManager rm;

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
        return (true);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        GroupHolder holder;

        if (convertView == null) {
            // The findViewById lookups run only for a freshly inflated row; later binds reach the
            // same views through the tag set below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.elehui_show_organization_management_child, null);

            holder = new GroupHolder();
            holder.departmentRl = (RelativeLayout) convertView.findViewById(R.id.departmentRl);
            holder.childPerson = (RelativeLayout) convertView.findViewById(R.id.childPerson);
            holder.childDepartmentName = (TextView) convertView.findViewById(R.id.childDepartmentName);
            holder.childDepartmentPersonCount = (TextView) convertView.findViewById(R.id.childDepartmentPersonCount);
            holder.childPersonName = (TextView) convertView.findViewById(R.id.childPersonName);
            holder.personImg = (ImageView) convertView.findViewById(R.id.personImg);
            holder.personPhone = (ImageView) convertView.findViewById(R.id.personPhone);
            holder.personTImg = (TextView) convertView.findViewById(R.id.personTImg);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.tv_admin = (TextView) convertView.findViewById(R.id.tv_admin);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        // The layout is chosen by title, not by position, so the department block appears only
        // under a groups entry exactly equal to 机构, wherever it sits in the array.
        if ("机构".equals(groups[groupPosition])) {
            holder.departmentRl.setVisibility(View.VISIBLE);
            holder.childPerson.setVisibility(View.GONE);
            holder.childDepartmentName.setText(list.get(groupPosition).get(childPosition).getDepartmentName());
            String snum =  list.get(groupPosition).get(childPosition).getDepartmentNum();
            // A missing or zero count shows a single space; any other value gets the 人 suffix, so
            // "12" becomes "12人".
            holder.childDepartmentPersonCount.setText((TextUtils.isEmpty(snum) || "0".equals(snum)) ? " " : snum + "人");
        } else {
            // tv_admin is shown for role "0" or "1" and hidden for any other value, including
            // null.
            if ("0".equals(list.get(groupPosition).get(childPosition).getRole()) || "1".equals(list.get(groupPosition).get(childPosition).getRole())) {
                holder.tv_admin.setVisibility(View.VISIBLE);
            } else {
                holder.tv_admin.setVisibility(View.GONE);
            }
            holder.childPersonName.setText(list.get(groupPosition).get(childPosition).getPersonName());
            holder.departmentRl.setVisibility(View.GONE);
            holder.childPerson.setVisibility(View.VISIBLE);
            // tv_state is shown only when getState is "0".
            if ("0".equals(list.get(groupPosition).get(childPosition).getState())) {
                holder.tv_state.setVisibility(View.VISIBLE);
            } else {
                holder.tv_state.setVisibility(View.GONE);
            }
            String image = list.get(groupPosition).get(childPosition).getHeadImage();
            // With no head image, personTImg shows getHeadName over a ViewShape built from
            // getHeadColor and personTImg's layout width. personImg becomes INVISIBLE rather than
            // GONE, so it keeps its space in the layout.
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
                // Loads the URL through ELeHuiGlideCircleTransform and shows elehui_new_person
                // until it arrives. Glide ties the request to the ImageView, so a recycled row's
                // earlier load is replaced.
                rm.load(image).transform(new ELeHuiGlideCircleTransform(mContext)).placeholder(R.drawable.elehui_new_person).into(holder.personImg);
            }
        }
        // A new listener is attached on every bind and replaces the one from the row's previous
        // use. The bean is read again at click time from the captured positions, so the dialog
        // gets that child's phone number and person name.
        holder.personPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ELeHuiUtils.showDialog(mContext, false, list.get(groupPosition).get(childPosition).getPhoneNumber(), list.get(groupPosition).get(childPosition).getPersonName());
            }
        });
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
        // Group rows and the pinned header in configureTreeHeader both write the groups entry into
        // a TextView with id group_name.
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
        // For an empty group, childCount - 1 is -1, the same value the header position uses, so
        // this branch returns PUSHED_UP before the collapsed check runs.
        if (childPosition == childCount - 1) {
            return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
        } else if (childPosition == -1 && !mIphoneTreeView.isGroupExpanded(groupPosition)) {
            // Only the header position (-1) of a group that the IphoneTreeView reports as
            // collapsed hides the pinned header.
            return IphoneTreeView.PINNED_HEADER_GONE;
        } else {
            return IphoneTreeView.PINNED_HEADER_VISIBLE;
        }
    }

    @Override
    public void configureTreeHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header view must hold a TextView with id group_name; childPosition and alpha do not
        // change what is shown.
        TextView txt = (TextView) header.findViewById(R.id.group_name);
        txt.setText(groups[groupPosition]);
    }

    @Override
    public void onHeadViewClick(int groupPosition, int status) {

    }

    /**
     * Always reports status 0, and onHeadViewClick does nothing, so header clicks leave the
     * adapter unchanged.
     */
    @Override
    public int getHeadViewClickStatus(int groupPosition) {
        return 0;
    }

    /**
     * Caches the title view of a group row.
     */
    class ChildHolder {
        TextView nameView;
    }

    /**
     * Caches both the department block and the person block of a child row, so one holder serves
     * either kind of child.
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
    }

    private Context mContext;
    private String[] groups;
    private IphoneTreeView mIphoneTreeView;

    /**
     * The caller's array and lists are kept as given, so later changes to them appear once the
     * view rebinds, for example after notifyDataSetChanged.
     */
    public ExpOrgManagentAdapter(Context context, IphoneTreeView iphoneTreeView, String[] groups, List<List<OrgManagementBean>> list) {
        mContext = context;
        mIphoneTreeView = iphoneTreeView;
        this.groups = groups;
        this.list = list;
        rm = Glide.with(mContext);
    }
}
