/*
 * Flat row model with string fields for a department and a person, plus head image and name
 * strings, an int HeadColor and a boolean selection flag. Values are stored and returned as given,
 * with no checks. It does not implement Serializable.
 */
package com.elvonex.android.elehui.bean.address;

public class OrgManagementBean {

    /**
     * Capitalised fields are assigned without this. because each setter parameter differs in case.
     * Renaming a field to match its parameter would turn the assignment into a self-assignment.
     */
    private String DepartmentName;
    private String DepartmentID;
    private String DepartmentNum;
    private String PersonId;
    private String PersonName;
    private String HeadImage;
    private String HeadName;
    /**
     * The only int field; it reads 0 until set.
     */
    private int HeadColor;
    /**
     * Defaults to false; read it through isSelete and write it through setSelete.
     */
    private boolean isSelete;
    /**
     * A String, not a boolean, so callers compare its text; it is null until set.
     */
    private String islive;
    private String PhoneNumber;
    private String state;
    private String imaccount;
    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getImaccount() {
        return imaccount;
    }

    public void setImaccount(String imaccount) {
        this.imaccount = imaccount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isSelete() {
        return isSelete;
    }

    public void setSelete(boolean isSelete) {
        this.isSelete = isSelete;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    /**
     * No this. is needed here, because the lower-case parameter name does not shadow the field.
     */
    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getDepartmentID() {
        return DepartmentID;
    }

    public void setDepartmentID(String departmentID) {
        DepartmentID = departmentID;
    }

    public String getDepartmentNum() {
        return DepartmentNum;
    }

    public void setDepartmentNum(String departmentNum) {
        DepartmentNum = departmentNum;
    }

    public String getPersonId() {
        return PersonId;
    }

    public void setPersonId(String personId) {
        PersonId = personId;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getHeadImage() {
        return HeadImage;
    }

    public void setHeadImage(String headImage) {
        HeadImage = headImage;
    }

    public String getHeadName() {
        return HeadName;
    }

    public void setHeadName(String headName) {
        HeadName = headName;
    }

    public int getHeadColor() {
        return HeadColor;
    }

    public void setHeadColor(int headColor) {
        HeadColor = headColor;
    }

    public String getIslive() {
        return islive;
    }

    public void setIslive(String islive) {
        this.islive = islive;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }
}
