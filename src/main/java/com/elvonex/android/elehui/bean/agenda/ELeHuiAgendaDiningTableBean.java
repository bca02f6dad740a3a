/*
 * Holds one table's id and number, the people seated at it as PersonVo entries with a personType,
 * and their avatar entries in userList. It has accessors only and no logic of its own.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一张餐桌；保存时用 Gson 转成 JSON（参数 tableArranges），userList 只在界面上用。
 */
public class ELeHuiAgendaDiningTableBean implements Serializable {
	/**
	 * Fixed version id for Java serialization. Serializing a table also needs every non-null
	 * element of persons and userList to be Serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String tableId;
	private String tableNumber;
	private String personType;
	private List<PersonVo> persons;
	/**
	 * Typed as ArrayList rather than List, so setUserList accepts only an ArrayList.
	 */
	private ArrayList<ELeHuiAgendaUserInfoBean> userList;

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public String getTableNumber() {
		return tableNumber;
	}

	public void setTableNumber(String tableNumber) {
		this.tableNumber = tableNumber;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public List<PersonVo> getPersons() {
		return persons;
	}

	public void setPersons(List<PersonVo> persons) {
		this.persons = persons;
	}

	public ArrayList<ELeHuiAgendaUserInfoBean> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<ELeHuiAgendaUserInfoBean> userList) {
		this.userList = userList;
	}
}
