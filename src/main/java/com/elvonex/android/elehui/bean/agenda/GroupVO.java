/*
 * Group row model mixing server-style String fields (canCancelSelect, isSelected, personGroupVo)
 * with two local boolean flags, isCheck and isVisibility, that start false. Accessors only read
 * and write fields.
 */
package com.elvonex.android.elehui.bean.agenda;

public class GroupVO {
    private String canCancelSelect;
    private String groupId;
    private String groupName;
    /**
     * isSelected is a String, separate from the boolean isCheck; setting one never updates the
     * other.
     */
    private String isSelected;
    /**
     * Holds a String, not an object or list.
     */
    private String personGroupVo;
    /**
     * Both boolean flags start false for every new instance.
     */
    private boolean isCheck = false;
    private boolean isVisibility = false;

    public boolean isVisibility() {
        return isVisibility;
    }

    /**
     * The parameter name differs from the field, so the plain assignment reaches the field without
     * this.
     */
    public void setVisibility(boolean visibility) {
        isVisibility = visibility;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getPersonGroupVo() {
        return personGroupVo;
    }

    public void setPersonGroupVo(String personGroupVo) {
        this.personGroupVo = personGroupVo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getCanCancelSelect() {
        return canCancelSelect;
    }

    public void setCanCancelSelect(String canCancelSelect) {
        this.canCancelSelect = canCancelSelect;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }
}
