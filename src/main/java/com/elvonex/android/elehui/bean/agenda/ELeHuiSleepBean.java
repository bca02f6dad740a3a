/*
 * Holds one room: its id, number and place, plus its occupants twice over. Once they are PersonVo
 * entries with a personType, and once they are avatar entries in userList. Nothing keeps the two
 * lists in step, so code that edits one must update the other.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个房间；保存时用 Gson 转成 JSON（参数 moreArranges），userList 只在界面上用。
 */
public class ELeHuiSleepBean {
	private String roomId;
	private String roomNumber;
	private String roomPlace;
	private String personType;
	private List<PersonVo> persons;
	/**
	 * Typed as ArrayList, so a plain List cannot be passed to setUserList.
	 */
	private ArrayList<ELeHuiAgendaUserInfoBean> userList;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}

	public String getRoomPlace() {
		return roomPlace;
	}

	public void setRoomPlace(String roomPlace) {
		this.roomPlace = roomPlace;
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
