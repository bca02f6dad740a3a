/*
 * A Serializable row under an arrangement, with field groups for tables, rooms, rides, menus or
 * programs, and vote options. All of these groups coexist in one class, and the unused ones stay
 * null. Everything except persons and check is a string, so counts need parsing. check is false on
 * a new instance, and because it is not transient it is serialized along with the row.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;
import java.util.List;

/**
 * 议程安排下的一行：餐桌、房间、车辆、节目或投票选项；check 只在界面上用。
 */
public class ELeHuiAgendaDetailsInfoArrange implements Serializable {
	private static final long serialVersionUID = 1L;
	private String category;
	/**
	 * Identifier and display number are separate strings; either may be null for a row of another
	 * kind.
	 */
	private String tableId;
	private String tableNumber;
	private String roomId;
	private String roomNumber;
	private String roomPlace;
	private String rideId;
	private String driver;
	private String telephone;
	private String seatNumber;
	private String trainNumber;
	private String vehicleInfor;
	private String menuId;
	private String name;
	/**
	 * time and duration are text, with no unit or format fixed here.
	 */
	private String time;
	private String duration;
	private String describe;
	private String businessId;
	private String businessContent;
	/**
	 * Both counts are strings, so a share needs both parsed; for example, 3 of 12 gives 25%. A
	 * null or zero total must be checked first.
	 */
	private String voteCount;
	private String totalVoteCount;
	/**
	 * A string flag for the current user's choice, null until set.
	 */
	private String voteThis;
	/**
	 * Voter names come as one string, not a list, so any split depends on the separator the sender
	 * uses.
	 */
	private String votePersonsNames;
	private String personType;
	/**
	 * A null list means no people were supplied, which is distinct from an empty list.
	 */
	private List<PersonVo> persons;
	/**
	 * A display-side checked state, false by default and kept when the row is serialized.
	 */
	private boolean check;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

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

	public String getRideId() {
		return rideId;
	}

	public void setRideId(String rideId) {
		this.rideId = rideId;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getSeatNumber() {
		return seatNumber;
	}

	public void setSeatNumber(String seatNumber) {
		this.seatNumber = seatNumber;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getVehicleInfor() {
		return vehicleInfor;
	}

	public void setVehicleInfor(String vehicleInfor) {
		this.vehicleInfor = vehicleInfor;
	}

	public String getMenuId() {
		return menuId;
	}

	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessContent() {
		return businessContent;
	}

	public void setBusinessContent(String businessContent) {
		this.businessContent = businessContent;
	}

	public String getVoteCount() {
		return voteCount;
	}

	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}

	public String getTotalVoteCount() {
		return totalVoteCount;
	}

	public void setTotalVoteCount(String totalVoteCount) {
		this.totalVoteCount = totalVoteCount;
	}

	public String getVoteThis() {
		return voteThis;
	}

	public void setVoteThis(String voteThis) {
		this.voteThis = voteThis;
	}

	public String getVotePersonsNames() {
		return votePersonsNames;
	}

	public void setVotePersonsNames(String votePersonsNames) {
		this.votePersonsNames = votePersonsNames;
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

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
