/*
 * Holds one dining entry of a schedule: ids, a type and subject, start and end times, place,
 * describe text, an isOrganizer string and the tableArranges list of ELeHuiAgendaDiningTableBean.
 * It implements Serializable, and every accessor simply reads or writes its field.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.io.Serializable;
import java.util.List;

public class ELeHuiAgendaDiningBean implements Serializable {
    private String diningId;
    private String scheduleId;
    /**
     * A plain String with no fixed set of values enforced here.
     */
    private String diningType;
    private String diningSubject;
    /**
     * Start and end times are raw strings; no format or ordering is checked.
     */
    private String diningStartTime;
    private String diningEndTime;
    private String diningPlace;
    private String diningDescribe;
    /**
     * A String flag, null until set, so callers compare its text.
     */
    private String isOrganizer;
    /**
     * Null until set. The getter returns the stored list itself, so callers' edits are shared with
     * this bean.
     */
    private List<ELeHuiAgendaDiningTableBean> tableArranges;

    public String getDiningId() {
        return diningId;
    }

    public void setDiningId(String diningId) {
        this.diningId = diningId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getDiningType() {
        return diningType;
    }

    public void setDiningType(String diningType) {
        this.diningType = diningType;
    }

    public String getDiningSubject() {
        return diningSubject;
    }

    public void setDiningSubject(String diningSubject) {
        this.diningSubject = diningSubject;
    }

    public String getDiningStartTime() {
        return diningStartTime;
    }

    public void setDiningStartTime(String diningStartTime) {
        this.diningStartTime = diningStartTime;
    }

    public String getDiningEndTime() {
        return diningEndTime;
    }

    public void setDiningEndTime(String diningEndTime) {
        this.diningEndTime = diningEndTime;
    }

    public String getDiningPlace() {
        return diningPlace;
    }

    public void setDiningPlace(String diningPlace) {
        this.diningPlace = diningPlace;
    }

    public String getDiningDescribe() {
        return diningDescribe;
    }

    public void setDiningDescribe(String diningDescribe) {
        this.diningDescribe = diningDescribe;
    }

    public String getIsOrganizer() {
        return isOrganizer;
    }

    public void setIsOrganizer(String isOrganizer) {
        this.isOrganizer = isOrganizer;
    }

    public List<ELeHuiAgendaDiningTableBean> getTableArranges() {
        return tableArranges;
    }

    public void setTableArranges(List<ELeHuiAgendaDiningTableBean> tableArranges) {
        this.tableArranges = tableArranges;
    }

}
