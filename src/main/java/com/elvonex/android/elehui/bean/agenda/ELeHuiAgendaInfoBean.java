/*
 * Carries the same ride fields as ELeHuiVehicleBean: ID, rideId, train and seat numbers, driver,
 * telephone, vehicle text and personType. It adds a title and holds the riders as avatar entries
 * in userList instead of a PersonVo list. It does not implement Serializable, so it cannot go into
 * an Intent or Bundle as a Serializable extra.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.ArrayList;

/**
 * 交通安排中一辆车（界面用）。
 */
public class ELeHuiAgendaInfoBean {
	/**
	 * Upper-case ID gives the accessors getID/setID, while ELeHuiVehicleBean uses lower-case id,
	 * so copying between the two by field name will not match this pair.
	 */
	private String ID;
	private String rideId;
	private String trainNumber;
	private String seatNumber;
	private String driver;
	private String telephone;
	private String vehicleInfor;
	private String title;
	private String personType;
	/**
	 * Riders shown as avatars. Null until set; the setter takes only an ArrayList.
	 */
	private ArrayList<ELeHuiAgendaUserInfoBean> userList;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getRideId() {
		return rideId;
	}

	public void setRideId(String rideId) {
		this.rideId = rideId;
	}

	public String getTrainNumber() {
		return trainNumber;
	}

	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}

	public String getSeatNumber() {
		return seatNumber;
	}

	public void setSeatNumber(String seatNumber) {
		this.seatNumber = seatNumber;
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

	public String getVehicleInfor() {
		return vehicleInfor;
	}

	public void setVehicleInfor(String vehicleInfor) {
		this.vehicleInfor = vehicleInfor;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPersonType() {
		return personType;
	}

	public void setPersonType(String personType) {
		this.personType = personType;
	}

	public ArrayList<ELeHuiAgendaUserInfoBean> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<ELeHuiAgendaUserInfoBean> userList) {
		this.userList = userList;
	}
}
