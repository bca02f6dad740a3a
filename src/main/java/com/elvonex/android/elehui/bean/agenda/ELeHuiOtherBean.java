/*
 * Holds one miscellaneous arrangement of a schedule: a subject, start and end times, a place and a
 * description. It is linked to its schedule by scheduleId and identified by otherId.
 */
package com.elvonex.android.elehui.bean.agenda;

/**
 * 其他安排。
 */
public class ELeHuiOtherBean {
	private String otherId;
	private String scheduleId;
	private String subject;
	/**
	 * Times are strings as received. Nothing here parses or orders them, so an endTime earlier
	 * than startTime is not rejected.
	 */
	private String startTime;
	private String endTime;
	private String place;
	private String describe;

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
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

	public String getPlace() {
		return place;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}
}
