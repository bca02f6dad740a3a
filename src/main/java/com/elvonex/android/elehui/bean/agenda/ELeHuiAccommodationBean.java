/*
 * Holds one accommodation entry of a schedule: ids, start and end times, place, describe text, an
 * isOrganizer string and a list of ELeHuiSleepBean in moreArranges. All scalar values are kept as
 * raw strings. Nothing here parses the times or checks that the end comes after the start.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

public class ELeHuiAccommodationBean {
    private String accommodationId;
    private String scheduleId;
    /**
     * Times are stored as raw strings in whatever format the setter received.
     */
    private String accommodationStartTime;
    private String accommodationEndTime;
    private String accommodationPlace;
    private String accommodationDescribe;
    /**
     * A String, not a boolean, so callers test its text; it is null until set.
     */
    private String isOrganizer;
    /**
     * Null until set. The getter returns this same list reference, so callers must handle null and
     * their edits change this bean.
     */
    private List<ELeHuiSleepBean> moreArranges;

    public String getAccommodationId() {
        return accommodationId;
    }

    public void setAccommodationId(String accommodationId) {
        this.accommodationId = accommodationId;
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getAccommodationStartTime() {
        return accommodationStartTime;
    }

    public void setAccommodationStartTime(String accommodationStartTime) {
        this.accommodationStartTime = accommodationStartTime;
    }

    public String getAccommodationEndTime() {
        return accommodationEndTime;
    }

    public void setAccommodationEndTime(String accommodationEndTime) {
        this.accommodationEndTime = accommodationEndTime;
    }

    public String getAccommodationPlace() {
        return accommodationPlace;
    }

    public void setAccommodationPlace(String accommodationPlace) {
        this.accommodationPlace = accommodationPlace;
    }

    public String getAccommodationDescribe() {
        return accommodationDescribe;
    }

    public void setAccommodationDescribe(String accommodationDescribe) {
        this.accommodationDescribe = accommodationDescribe;
    }

    public String getIsOrganizer() {
        return isOrganizer;
    }

    public void setIsOrganizer(String isOrganizer) {
        this.isOrganizer = isOrganizer;
    }

    public List<ELeHuiSleepBean> getMoreArranges() {
        return moreArranges;
    }

    public void setMoreArranges(List<ELeHuiSleepBean> moreArranges) {
        this.moreArranges = moreArranges;
    }
}
