/*
 * Holds five lists of type beans (department, industry, organization, schedule and vehicle) in one
 * plain container. Each list has its own getter and setter and nothing else. The setters store the
 * list reference they are given, so the caller and this bean share the same list object.
 */
package com.elvonex.android.elehui.bean.login;

import java.util.List;

public class ELeHuiTypeBean {
	/**
	 * Every field starts null until its setter runs, so each getter can return null.
	 */
	private List<DepartmentTypeBean> DepartmentType;
	private List<IndustryTypeBean> IndustryType;
	private List<OrganizationTypeBean> OrganizationType;
	private List<ScheduleTypeBean> ScheduleType;
	private List<VehicleTypeBean> VehicleType;
	public List<DepartmentTypeBean> getDepartmentType() {
		return DepartmentType;
	}
	public void setDepartmentType(List<DepartmentTypeBean> departmentType) {
		DepartmentType = departmentType;
	}
	public List<IndustryTypeBean> getIndustryType() {
		return IndustryType;
	}
	public void setIndustryType(List<IndustryTypeBean> industryType) {
		IndustryType = industryType;
	}
	public List<OrganizationTypeBean> getOrganizationType() {
		return OrganizationType;
	}
	public void setOrganizationType(List<OrganizationTypeBean> organizationType) {
		OrganizationType = organizationType;
	}
	public List<ScheduleTypeBean> getScheduleType() {
		return ScheduleType;
	}
	public void setScheduleType(List<ScheduleTypeBean> scheduleType) {
		ScheduleType = scheduleType;
	}
	public List<VehicleTypeBean> getVehicleType() {
		return VehicleType;
	}
	public void setVehicleType(List<VehicleTypeBean> vehicleType) {
		VehicleType = vehicleType;
	}
}
