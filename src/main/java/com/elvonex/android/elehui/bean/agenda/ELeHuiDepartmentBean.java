/*
 * Models one node of a department tree. A node names its parent through fatherId and holds its
 * children in sonDepartment, so the tree can be walked down by the list or up by looking up an id.
 * Both booleans default to false, so a fresh node reports no children and not selected until set.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

/**
 * 选择组织对话框中的一个部门；hasNext 有下级，visi 是否选中。
 */
public class ELeHuiDepartmentBean {
	private String id;
	private String name;
	private String fatherId;
	/**
	 * Held as a plain String, not as a nested object.
	 */
	private String personGroupVo;
	private boolean hasNext;
	private boolean visi;
	/**
	 * Null until set, even when hasNext is true, because the two are set separately; code walking
	 * the tree should null-check this list.
	 */
	private List<ELeHuiDepartmentBean> sonDepartment;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFatherId() {
		return fatherId;
	}

	public void setFatherId(String fatherId) {
		this.fatherId = fatherId;
	}

	public String getPersonGroupVo() {
		return personGroupVo;
	}

	public void setPersonGroupVo(String personGroupVo) {
		this.personGroupVo = personGroupVo;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public boolean isVisi() {
		return visi;
	}

	public void setVisi(boolean visi) {
		this.visi = visi;
	}

	public List<ELeHuiDepartmentBean> getSonDepartment() {
		return sonDepartment;
	}

	public void setSonDepartment(List<ELeHuiDepartmentBean> sonDepartment) {
		this.sonDepartment = sonDepartment;
	}
}
