/*
 * A mutable node in an organization tree used for selection. Each node carries string ids and
 * names, two separate child lists (sonDepartment and children) that can each hold a nested tree of
 * the same type, and boolean flags for checked, visible, addable and deletable state. No method
 * links the two child lists or keeps the flags consistent with each other, so a caller that fills
 * one list and reads the other sees only what it set; all logic lives in callers.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

public class OrganizationVO {
	private String id;//这里是个id
	private String organIDs;
	private String orgaName;
	private String orgaId;
	private String name;
	private String fatherId;
	private String path;
	private String personGroupVo;
	private String personGroupIds;
	/**
	 * canCancelSelect and isSelected are Strings rather than booleans, so an unset value reads as
	 * null and any test must be a string comparison.
	 */
	private String canCancelSelect;
	private String isSelected;

	/**
	 * 是否是叶子节点
	 */
	private boolean leaf;

	/**
	 * Returns the stored list itself, which is null until a setter has run.
	 */
	public List<OrganizationVO> getSonDepartment() {
		return sonDepartment;
	}

	public void setSonDepartment(List<OrganizationVO> sonDepartment) {
		this.sonDepartment = sonDepartment;
	}
	/**
	 * sonDepartment is independent of children below. Each setter stores the given list reference
	 * as it is, so later changes to that list by the caller show through this node.
	 */
	private List<OrganizationVO>sonDepartment;
	public List<OrganizationVO> getChildren() {
		return children;
	}

	public void setChildren(List<OrganizationVO> children) {
		this.children = children;
	}

	private List<OrganizationVO> children;
	private boolean isCheck = false;     //表示节点是否被选中
	private boolean isCheckFather  = false;   //子节点的状态
	private boolean isVisibility = false;
	/**
	 * isAdd, canBeDelete and canBeDF start true, so a fresh node counts as addable and deletable
	 * until a caller clears them; isCheck, isCheckFather and isVisibility start false.
	 */
	private boolean isAdd = true;
	private boolean canBeDelete = true;
	private boolean canBeDF = true;

	public boolean isCanBeDF() {
		return canBeDF;
	}

	public void setCanBeDF(boolean canBeDF) {
		this.canBeDF = canBeDF;
	}

	public boolean isCanBeDelete() {
		return canBeDelete;
	}

	public void setCanBeDelete(boolean canBeDelete) {
		this.canBeDelete = canBeDelete;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrganIDs() {
		return organIDs;
	}

	public void setOrganIDs(String organIDs) {
		this.organIDs = organIDs;
	}

	public String getPersonGroupIds() {
		return personGroupIds;
	}

	public void setPersonGroupIds(String personGroupIds) {
		this.personGroupIds = personGroupIds;
	}

	public boolean isAdd() {
		return isAdd;
	}

	public void setAdd(boolean isAdd) {
		this.isAdd = isAdd;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isVisibility() {
		return isVisibility;
	}

	public boolean isCheckFather() {
		return isCheckFather;
	}

	public void setCheckFather(boolean isCheckFather) {
		this.isCheckFather = isCheckFather;
	}

	public void setVisibility(boolean isVisibility) {
		this.isVisibility = isVisibility;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}

	public String getPersonGroupVo() {
		return personGroupVo;
	}

	public void setPersonGroupVo(String personGroupVo) {
		this.personGroupVo = personGroupVo;
	}

	public String getOrgaName() {
		return orgaName;
	}

	public void setOrgaName(String orgaName) {
		this.orgaName = orgaName;
	}

	public String getOrgaId() {
		return orgaId;
	}

	public void setOrgaId(String orgaId) {
		this.orgaId = orgaId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCanCancelSelect() {
		return canCancelSelect;
	}

	public void setCanCancelSelect(String canCancelSelect) {
		this.canCancelSelect = canCancelSelect;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}
}
