/*
 * Serializable container for one organization with department lists and a person list, filled
 * through setters and read through matching getters.
 */
package com.elvonex.android.elehui.bean.address;

import java.io.Serializable;
import java.util.List;

public class ELeHuiAddressOrgManagementModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * department and departments are separate lists of the same type. Each accessor pair touches
     * only its own field, so filling one leaves the other null.
     */
    private List<ELeHuiDepartmentModel> department;
    private List<ELeHuiDepartmentModel> departments;
    private ELeHuiOrganizationModel organization;
    private List<ELeHuiPersonModel> persons;

    /**
     * Returns the stored list itself, so a caller's edits change this model's list.
     */
    public List<ELeHuiDepartmentModel> getDepartment() {
        return department;
    }

    public void setDepartment(List<ELeHuiDepartmentModel> department) {
        this.department = department;
    }

    public List<ELeHuiDepartmentModel> getDepartments() {
        return departments;
    }

    public void setDepartments(List<ELeHuiDepartmentModel> departments) {
        this.departments = departments;
    }

    public ELeHuiOrganizationModel getOrganization() {
        return organization;
    }

    public void setOrganization(ELeHuiOrganizationModel organization) {
        this.organization = organization;
    }

    public List<ELeHuiPersonModel> getPersons() {
        return persons;
    }

    public void setPersons(List<ELeHuiPersonModel> persons) {
        this.persons = persons;
    }
}
