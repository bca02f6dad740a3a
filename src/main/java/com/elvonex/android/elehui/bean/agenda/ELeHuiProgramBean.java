/*
 * Holds one show entry of a schedule: ids, subject, start and end times, place, describe text, an
 * isOrganizer string and a showMenu list of ELeHuiProgramArrangeBean. Every value is stored and
 * returned unchanged, and times stay raw strings. It does not implement Serializable.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

public class ELeHuiProgramBean {
    private String scheduleId;
    private String showId;
    private String showSubject;
    private String showStartTime;
    private String showEndTime;
    private String showPlace;
    /**
     * Named showDescribes, with a trailing s, unlike the describe fields of the sibling beans; any
     * mapping by property name must use this exact spelling.
     */
    private String showDescribes;
    /**
     * A String, not a boolean, and null until set.
     */
    private String isOrganizer;
    /**
     * Null until set; the getter hands out the same list reference the setter stored.
     */
    private List<ELeHuiProgramArrangeBean> showMenu;

    public String getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(String scheduleId) {
        this.scheduleId = scheduleId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getShowSubject() {
        return showSubject;
    }

    public void setShowSubject(String showSubject) {
        this.showSubject = showSubject;
    }

    public String getShowStartTime() {
        return showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowEndTime() {
        return showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }

    public String getShowPlace() {
        return showPlace;
    }

    public void setShowPlace(String showPlace) {
        this.showPlace = showPlace;
    }

    public String getShowDescribes() {
        return showDescribes;
    }

    public void setShowDescribes(String showDescribes) {
        this.showDescribes = showDescribes;
    }

    public String getIsOrganizer() {
        return isOrganizer;
    }

    public void setIsOrganizer(String isOrganizer) {
        this.isOrganizer = isOrganizer;
    }

    public List<ELeHuiProgramArrangeBean> getShowMenu() {
        return showMenu;
    }

    public void setShowMenu(List<ELeHuiProgramArrangeBean> showMenu) {
        this.showMenu = showMenu;
    }
}
