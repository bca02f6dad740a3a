/*
 * Holds one schedule as plain fields with getters and setters, plus two nested holders for the
 * organizer and the sponsoring department. The outer class and both nested classes are
 * Serializable, so a whole schedule, with its organizer and sponsor, can be put into an Intent or
 * Bundle as one object. Every value, flags and times included, is stored as a string, so callers
 * must compare them as text, for example "1".equals(getPublish()), and must allow for null.
 */
package com.elvonex.android.elehui.agenda.been;

import java.io.Serializable;

/**
 * 日程（活动）详情；publish 0/1 未发布/已发布，state 2 为已结束，collection 0/1 是否收藏，
 * isOrganizer 为 1 时当前用户是组织者，type 是日程类型 id。
 */
public class ELeHuiAgendaBean implements Serializable {
	/**
	 * Kept constant so that serialized copies still match this class after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	private String scheduleId;
	private String subject;
	/**
	 * The type id is kept as text; nothing here maps it to a name.
	 */
	private String type;
	/**
	 * Start and end times are plain strings, with no parsing and no check that start comes before
	 * end.
	 */
	private String startTime;
	private String endTime;
	private String place;
	private String describe;
	private String imgUrl;
	/**
	 * These four flags are strings, so a missing value is null rather than 0 and must be checked
	 * before any comparison.
	 */
	private String publish;
	private String state;
	private String collection;
	private String isOrganizer;
	private ELeHuiAgendaPersonBean organizer;// 组织者
	private ELeHuiAgendaSponsorBean sponsor;// 主办单位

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPublish() {
		return publish;
	}

	public void setPublish(String publish) {
		this.publish = publish;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCollection() {
		return collection;
	}

	public void setCollection(String collection) {
		this.collection = collection;
	}

	public String getIsOrganizer() {
		return isOrganizer;
	}

	public void setIsOrganizer(String isOrganizer) {
		this.isOrganizer = isOrganizer;
	}

	public ELeHuiAgendaPersonBean getOrganizer() {
		return organizer;
	}

	public void setOrganizer(ELeHuiAgendaPersonBean organizer) {
		this.organizer = organizer;
	}

	public ELeHuiAgendaSponsorBean getSponsor() {
		return sponsor;
	}

	public void setSponsor(ELeHuiAgendaSponsorBean sponsor) {
		this.sponsor = sponsor;
	}

	/**
	 * 日程的组织者。
	 */
	public static class ELeHuiAgendaPersonBean implements Serializable {
		/**
		 * Must stay Serializable with serializable fields, because the outer bean serializes the
		 * organizer as part of its own state.
		 */
		private static final long serialVersionUID = 1L;
		private String personId;
		private String personName;
		/**
		 * Contact fields are stored as given, without any format check.
		 */
		private String cellphone;
		private String imaccount;

		public String getPersonId() {
			return personId;
		}

		public void setPersonId(String personId) {
			this.personId = personId;
		}

		public String getPersonName() {
			return personName;
		}

		public void setPersonName(String personName) {
			this.personName = personName;
		}

		public String getCellphone() {
			return cellphone;
		}

		public void setCellphone(String cellphone) {
			this.cellphone = cellphone;
		}

		public String getImaccount() {
			return imaccount;
		}

		public void setImaccount(String imaccount) {
			this.imaccount = imaccount;
		}
	}

	/**
	 * 日程的主办单位（一个部门）。
	 */
	public static class ELeHuiAgendaSponsorBean implements Serializable {
		/**
		 * Serialized as part of the outer schedule, so it must stay Serializable too.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Both fields are strings and stay null until set.
		 */
		private String departmentId;
		private String departmentName;

		public String getDepartmentId() {
			return departmentId;
		}

		public void setDepartmentId(String departmentId) {
			this.departmentId = departmentId;
		}

		public String getDepartmentName() {
			return departmentName;
		}

		public void setDepartmentName(String departmentName) {
			this.departmentName = departmentName;
		}
	}
}
