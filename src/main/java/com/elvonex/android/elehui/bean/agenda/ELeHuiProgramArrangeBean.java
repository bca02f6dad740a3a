/*
 * Holds one programme item: a name, start time and end time, a separate duration string, a
 * description, and the people taking part as PersonVo entries with a personType. duration is
 * stored on its own and is never computed from time and endtime, so code that changes one must
 * keep the others consistent.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

/**
 * 节目单中的一个节目；保存时用 Gson 转成 JSON（参数 showMenu）。
 */
public class ELeHuiProgramArrangeBean {
	private String arrangeId;
	private String name;
	private String time;
	/**
	 * Lower-case endtime, unlike endTime in the other beans; Gson writes the JSON key with this
	 * exact spelling.
	 */
	private String endtime;
	private String duration;
	private String describe;
	private String personType;
	private List<PersonVo> persons;

	public String getArrangeId() {
		return arrangeId;
	}

	public void setArrangeId(String arrangeId) {
		this.arrangeId = arrangeId;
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

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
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
