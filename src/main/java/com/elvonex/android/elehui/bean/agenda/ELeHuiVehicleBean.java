/*
 * Holds one vehicle of a transport arrangement: id, rideId, train and seat numbers, driver and
 * telephone, free-text vehicle details, and its riders as PersonVo entries with a personType.
 * ELeHuiAgendaTrainBean keeps a list of these in moreArranges.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

/**
 * 一辆车（座位）；保存时用 Gson 转成 JSON（参数 moreArranges）。
 */
public class ELeHuiVehicleBean {
	/**
	 * Lower-case id, whereas ELeHuiAgendaInfoBean uses ID; Gson writes this one under the key id.
	 */
	private String id;
	private String rideId;
	private String trainNumber;
	private String seatNumber;
	private String driver;
	private String telephone;
	private String vehicleInfor;
	private String personType;
	/**
	 * Riders sent on save. This bean has no userList, so avatar entries for a vehicle are held in
	 * ELeHuiAgendaInfoBean instead.
	 */
	private List<PersonVo> persons;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
}
