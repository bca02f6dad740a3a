/*
 * Carries a user's notification settings as strings: a master switch for schedule reminders, a
 * master switch for arrangement notices, and five per-category reminders for schedule,
 * accommodation, activity, dining and vehicle. The class only stores and returns these values and
 * puts no limit on which strings they hold; toString prints all seven fields by name.
 */
package com.elvonex.android.elehui.self.bean;

import java.io.Serializable;

public class SelfMessagePuBean implements Serializable {
    /**
     * Fixed version id so serialized settings stay readable while the field set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    @Override
	public String toString() {
		// Refers to fields declared further down, which Java allows because fields belong to the
		// whole class regardless of order.
		return "SelfMessagePuBean [scheduleFlag=" + scheduleFlag
				+ ", arrangeFlag=" + arrangeFlag + ", scheduleRemind="
				+ scheduleRemind + ", accommodationRemind="
				+ accommodationRemind + ", activityRemind=" + activityRemind
				+ ", diningRemind=" + diningRemind + ", vehicleRemind="
				+ vehicleRemind + "]";
	}

	/**
     * 日程提醒总开关
     */
    private String scheduleFlag;
    /**
     * 安排通知总开关
     */
    private String arrangeFlag;
    /**
     * 日程提醒
     */
    private String scheduleRemind;
    /**
     * 住宿安排
     */
    private String accommodationRemind;
    /**
     * 活动安排
     */
    private String activityRemind;
    /**
     * 餐饮安排
     */
    private String diningRemind;
    /**
     * 交通安排
     */
    private String vehicleRemind;

    /**
     * Flags are strings, so callers compare them by value; this class defines no particular on or
     * off values and returns null until a setter is called.
     */
    public String getScheduleFlag() {
        return scheduleFlag;
    }

    public void setScheduleFlag(String scheduleFlag) {
        this.scheduleFlag = scheduleFlag;
    }

    public String getArrangeFlag() {
        return arrangeFlag;
    }

    public void setArrangeFlag(String arrangeFlag) {
        this.arrangeFlag = arrangeFlag;
    }

    public String getScheduleRemind() {
        return scheduleRemind;
    }

    public void setScheduleRemind(String scheduleRemind) {
        this.scheduleRemind = scheduleRemind;
    }

    public String getAccommodationRemind() {
        return accommodationRemind;
    }

    public void setAccommodationRemind(String accommodationRemind) {
        this.accommodationRemind = accommodationRemind;
    }

    public String getActivityRemind() {
        return activityRemind;
    }

    public void setActivityRemind(String activityRemind) {
        this.activityRemind = activityRemind;
    }

    public String getDiningRemind() {
        return diningRemind;
    }

    public void setDiningRemind(String diningRemind) {
        this.diningRemind = diningRemind;
    }

    public String getVehicleRemind() {
        return vehicleRemind;
    }

    public void setVehicleRemind(String vehicleRemind) {
        this.vehicleRemind = vehicleRemind;
    }
}
