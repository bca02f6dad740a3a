/*
 * Holds one transport arrangement of a schedule: a type or free-text otherType, start and end
 * times, a route from fromPlace to destination with coordinates, a description, and its vehicles
 * as ELeHuiVehicleBean entries in moreArranges. vehicleId and scheduleId are private and reachable
 * only through accessors. The other scalar fields are public as well, so a write through either
 * path changes the same field.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

/**
 * 交通安排；调用方既直接读写公有字段，也用 getter/setter。latiude 即纬度。
 */
public class ELeHuiAgendaTrainBean {
	private String vehicleId;
	private String scheduleId;
	public String type;
	public String otherType;
	public String startTime;
	public String endTime;
	public String fromPlace;
	public String destination;
	/**
	 * Coordinates are kept as strings, so turning them into numbers, and handling a null or empty
	 * value, is left to the code that reads them.
	 */
	public String longitude;
	/**
	 * Spelled latiude in the field and in both accessors, so name-based JSON mapping uses exactly
	 * this key.
	 */
	public String latiude;
	public String describe;
	/**
	 * Each entry is one vehicle; this field name matches the moreArranges save parameter named on
	 * ELeHuiVehicleBean.
	 */
	private List<ELeHuiVehicleBean> moreArranges;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOtherType() {
		return otherType;
	}

	public void setOtherType(String otherType) {
		this.otherType = otherType;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getFromPlace() {
		return fromPlace;
	}

	public void setFromPlace(String fromPlace) {
		this.fromPlace = fromPlace;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatiude() {
		return latiude;
	}

	public void setLatiude(String latiude) {
		this.latiude = latiude;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public List<ELeHuiVehicleBean> getMoreArranges() {
		return moreArranges;
	}

	public void setMoreArranges(List<ELeHuiVehicleBean> moreArranges) {
		this.moreArranges = moreArranges;
	}
}
