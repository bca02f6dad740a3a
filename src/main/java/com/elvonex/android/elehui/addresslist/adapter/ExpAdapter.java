/*
 * Feeds an expandable organisation tree in which each entry of groups is one group. The group
 * titled "机构" lists the model's departments, and every other group lists its persons. Department
 * rows show a name and a head count and report taps through ItemOnClickListener. Person rows show
 * a selection mark whose state is read from, and written back to, the application's shared
 * PersonVo list, so choices carry over between screens. Each person bind and each toggle rebuilds
 * that list through setPersonApplication, upDataList, deleteListItem and delete, and the
 * IphoneTreeView callbacks pin the current group title.
 */
package com.elvonex.android.elehui.addresslist.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvonex.android.elehui.ELeHuiApplication;
import com.elvonex.android.elehui.ELeHuiBaseFragment;
import com.elvonex.android.elehui.R;
import com.elvonex.android.elehui.bean.address.ELeHuiAddressOrgManagementModel;
import com.elvonex.android.elehui.bean.address.ELeHuiPersonModel;
import com.elvonex.android.elehui.bean.agenda.PersonVo;
import com.elvonex.android.elehui.util.ELeHuiUtils;
import com.elvonex.android.elehui.view.IphoneTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开的列表适配器(组件有IphoneTreelist)
 */
public class ExpAdapter extends BaseExpandableListAdapter implements IphoneTreeView.IphoneTreeHeaderAdapter {
	/**
	 * The exact title "机构" decides whether a group's children are departments or persons, in
	 * getChild, getChildrenCount and getChildView alike.
	 */
	private String[] groups;
	private Context mContext;
	private IphoneTreeView mIphoneTreeView;
	private ELeHuiAddressOrgManagementModel model;
	/**
	 * Controls whether person rows show the selection mark; when false the mark is INVISIBLE but
	 * still takes its space.
	 */
	private boolean isShowSelectBtn = false;
	private ItemOnClickListener itemOnClickListener;
	private ELeHuiApplication mApplication ;
	/**
	 * Organisation id. When it matches an entry of the application's checked organisation list,
	 * every person row is shown as fixed.
	 */
	private String id ;

	public ExpAdapter(Context context, IphoneTreeView mIphoneTreeView,
                    String[] grous, ELeHuiAddressOrgManagementModel model) {
		super();
		this.mContext = context;
		this.mIphoneTreeView = mIphoneTreeView;
		this.groups = grous;
		this.model = model;
		mApplication = ELeHuiApplication.getInstance();
	}

	public ExpAdapter(Context context, IphoneTreeView mIphoneTreeView,
					  String[] grous, ELeHuiAddressOrgManagementModel model,String id) {
		super();
		this.mContext = context;
		this.mIphoneTreeView = mIphoneTreeView;
		this.groups = grous;
		this.model = model;
		this.id = id ;
		mApplication = ELeHuiApplication.getInstance();
		mHandler = ELeHuiApplication.getHandler();

	}


	public void setShowSelectBtn(boolean isShow){
		isShowSelectBtn = isShow;
	}

	public void setOrgainItemListener(ItemOnClickListener itemListener){
		itemOnClickListener = itemListener;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups[groupPosition].equals("机构") ? model.getDepartments().get(childPosition)
				: model.getPersons().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if(groups[groupPosition].equals("机构")){
			return model.getDepartments().size();
		}else {
			return model.getPersons().size();
		}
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
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
Handler mHandler ;
	/**
	 * Shared by child rows and reassigned on every getChildView call.
	 */
	GroupHolder holder =null;
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.elehui_show_organization_child, null);
			holder = new GroupHolder();
			holder.departmentRl = (RelativeLayout) convertView.findViewById(R.id.departmentRl);
			holder.childPerson = (RelativeLayout) convertView.findViewById(R.id.childPerson);
			holder.childDepartmentName = (TextView) convertView.findViewById(R.id.childDepartmentName);
			holder.childDepartmentPersonCount = (TextView) convertView.findViewById(R.id.childDepartmentPersonCount);
			holder.childPersonName = (TextView) convertView.findViewById(R.id.childPersonName);
			holder.isAdmin = (TextView) convertView.findViewById(R.id.isAdmin);
			holder.personImg = (ImageView) convertView.findViewById(R.id.personImg);
			holder.personPhone = (ImageView) convertView.findViewById(R.id.personPhone);
			holder.personTImg = (TextView) convertView.findViewById(R.id.personTImg);
			holder.checkPeopleImg = (ImageView) convertView.findViewById(R.id.checkPeopleImg);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		if (groups[groupPosition].equals("机构")) {
			holder.departmentRl.setVisibility(View.VISIBLE);
			holder.childPerson.setVisibility(View.GONE);
			String snum = model.getDepartments().get(childPosition).getNum();
			// An empty or "0" count shows a single space, so "12" becomes "12人" and "0" shows
			// nothing visible.
			holder.childDepartmentPersonCount.setText(!TextUtils.isEmpty(snum) && !"0".equals(snum) ? snum + "人" : " ");
			holder.childDepartmentName.setText(model.getDepartments().get(childPosition).getName());
			holder.departmentRl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(itemOnClickListener!=null){
						// Only the child index is reported, so the listener must look the
						// department up in the same model.
						itemOnClickListener.onOrgainziationListener(childPosition);
					}
				}
			});

		} else {
			holder.departmentRl.setVisibility(View.GONE);
			holder.childPerson.setVisibility(View.VISIBLE);

			if(isShowSelectBtn){
				holder.checkPeopleImg.setVisibility(View.VISIBLE);
			}else {
				holder.checkPeopleImg.setVisibility(View.INVISIBLE);
			}

			holder.personTImg.setVisibility(View.VISIBLE);
			String name = model.getPersons().get(childPosition).getName();
			ELeHuiUtils.setTextViewImg(mContext,name,holder.personTImg);
			holder.childPersonName.setText(name);

			// Pulls shared state into the model. For each PersonVo whose id matches a person, a vo
			// with isCheck selects that person and a vo with isChecked makes it undeletable. This
			// block only sets those flags and never clears them.
			if(ELeHuiApplication.getApplication().getCheckListPersonVo() !=null){
				for(PersonVo personVo : ELeHuiApplication.getApplication().getCheckListPersonVo()){
					// Restarts for each vo so that i stays the index of the person the inner loop
					// is comparing.
					int i = 0;
					for(ELeHuiPersonModel personM :model.getPersons()){
						if (personM.getUserId().equals(personVo.getPersonId())){
							if(personVo.isCheck()){
								model.getPersons().get(i).setSelect(personVo.isCheck());
							}
							if(personVo.isChecked()){
								model.getPersons().get(i).setCanBeDelete(!personVo.isChecked());
							}
						}
						i++ ;
					}
				}
			}

			// A selected, undeletable person shows click_false, a selected, deletable person shows
			// the blue circle, and an unselected person shows the plain circle.
			if(model.getPersons().get(childPosition).isSelect()){
				if(!model.getPersons().get(childPosition).isCanBeDelete()){
					holder.checkPeopleImg.setImageResource(R.drawable.click_false);
				}else {
					holder.checkPeopleImg.setImageResource(R.drawable.elehui_circle_blue);
				}
			}else {
				holder.checkPeopleImg.setImageResource(R.drawable.elehui_circle);
			}
			// Any match in the checked organisation list overrides the mark and locks this person
			// against toggling.
			if(!TextUtils.isEmpty(id) && mApplication.getCheckedOrganList() !=null){
				for(int i = 0 ;i<mApplication.getCheckedOrganList().size();i++){
					if(id.equals(mApplication.getCheckedOrganList().get(i).getId())){
						holder.checkPeopleImg.setImageResource(R.drawable.click_false);
						model.getPersons().get(childPosition).setCanBeDelete(false);
					}
				}
			}

			holder.checkPeopleImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap on an undeletable person changes nothing, but the -10 handler message
					// is sent either way.
					if(model.getPersons().get(childPosition).isCanBeDelete()){
						if(model.getPersons().get(childPosition).isSelect()){
							model.getPersons().get(childPosition).setSelect(false);
						}else {
							model.getPersons().get(childPosition).setSelect(true);
						}
						setPersonApplication(model);
						notifyDataSetChanged();
					}
                    mHandler.sendEmptyMessage(-10);
				}
			});
			// Runs on every person-row bind, so scrolling alone also rewrites the shared list.
			setPersonApplication(model);
		}

		return convertView;
	}

	/**
	 * Builds one PersonVo for each person in the model, carrying name, id and selection. If the
	 * shared list already has entries, their check flags are updated and only persons not yet in
	 * it are passed to setCheckListPersonVoAdd. Otherwise the new list replaces the shared one.
	 * getBottomValues runs afterwards in both cases.
	 */
	private void setPersonApplication(ELeHuiAddressOrgManagementModel model) {
		List< PersonVo> checkListPersonVo = new ArrayList<>();
		for(ELeHuiPersonModel personM :model.getPersons()){
			PersonVo personVo = new PersonVo();
			personVo.setPersonName(personM.getName());
			personVo.setPersonId(personM.getUserId());
			personVo.setCheck(personM.isSelect());
			checkListPersonVo.add(personVo);
		}
		if(ELeHuiApplication.getApplication().getCheckListPersonVo() !=null && ELeHuiApplication.getApplication().getCheckListPersonVo().size() != 0){
			upDataList(checkListPersonVo);
			ELeHuiApplication.getApplication().setCheckListPersonVoAdd(checkListPersonVo);
		}else {
			ELeHuiApplication.getApplication().setCheckListPersonVo(checkListPersonVo);
		}

		ELeHuiBaseFragment.getBottomValues();
	}

	/**
	 * Copies each new vo's check flag onto every shared entry with the same person id, then prunes
	 * both lists.
	 */
	private void upDataList(List<PersonVo> checkListPersonVo) {
		for(int i =0;i<checkListPersonVo.size();i++){
			for (int j = 0;j < ELeHuiApplication.getApplication().getCheckListPersonVo().size();j++){
				if(checkListPersonVo.get(i).getPersonId().equals(ELeHuiApplication.getApplication().getCheckListPersonVo().get(j).getPersonId())){
					ELeHuiApplication.getApplication().getCheckListPersonVo().get(j).setCheck(checkListPersonVo.get(i).isCheck());
				}
			}
		}
		deleteListItem(checkListPersonVo);
	}

	/**
	 * Removes from the new list each vo whose id is already shared. After each removal it recurses
	 * and breaks, restarting the scan because indexes have shifted. For example, shared [A, B] and
	 * new [A, C] leave new as [C]. It ends by pruning unchecked shared entries.
	 */
	private void deleteListItem(List<PersonVo> checkListPersonVo) {
		for(int i =0;i<ELeHuiApplication.getApplication().getCheckListPersonVo().size();i++){
			for (int j = 0;j < checkListPersonVo.size();j++){
				if(checkListPersonVo.get(j).getPersonId().equals(ELeHuiApplication.getApplication().getCheckListPersonVo().get(i).getPersonId())){
					checkListPersonVo.remove(j);
					deleteListItem(checkListPersonVo);
					break;
				}
			}
		}
		delete(null);
	}

	/**
	 * Removes the first unchecked shared entry, then recurses until none is left. For example, [A
	 * checked, B unchecked, C unchecked] becomes [A].
	 */
	private void delete(ELeHuiAddressOrgManagementModel model) {
		for(int i =0;i<ELeHuiApplication.getApplication().getCheckListPersonVo().size();i++){
			if(!ELeHuiApplication.getApplication().getCheckListPersonVo().get(i).isCheck()) {
				ELeHuiApplication.getApplication().getCheckListPersonVo().remove(i);
				delete(null);
				break;
			}
		}
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
		// ChildHolder caches the group row's title view.
		ChildHolder holder;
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
		// The pinned header is pushed up on a group's last child and hidden on a collapsed group's
		// own header row, where childPosition is -1. Otherwise it stays visible.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return IphoneTreeView.PINNED_HEADER_PUSHED_UP;
		} else if (childPosition == -1 &&
				!mIphoneTreeView.isGroupExpanded(groupPosition)) {
			return IphoneTreeView.PINNED_HEADER_GONE;
		} else {
			return IphoneTreeView.PINNED_HEADER_VISIBLE;
		}
	}

	@Override
	public void configureTreeHeader(View header, int groupPosition,
                                    int childPosition, int alpha) {
		// The header view must contain a group_name TextView, the same id the group rows use.
		TextView txt = (TextView) header.findViewById(R.id.group_name);
		txt.setText(groups[groupPosition]);
	}

	class ChildHolder {
		TextView nameView;   //分组名称
	}

	class GroupHolder {
		TextView childDepartmentName;
		TextView childDepartmentPersonCount;  //部门的人数
		RelativeLayout departmentRl;
		RelativeLayout childPerson;
		TextView childPersonName;           //人的姓名
		ImageView personImg;              //人的头像显示
		TextView isAdmin;                 //是否管理员
		ImageView personPhone;
		TextView personTImg;
		ImageView checkPeopleImg;
	}

	@Override
	public void onHeadViewClick(int groupPosition, int clickStatus) {

	}

	@Override
	public int getHeadViewClickStatus(int groupPosition) {
		return 0;
	}

	public interface ItemOnClickListener{
		void onOrgainziationListener(int childPosition);
	}
}
