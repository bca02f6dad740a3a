/*
 * Pairs a list of ELeHuiDepartmentModel with a list of ELeHuiPersonBean, both null until set. The
 * getters return the stored lists themselves, so a caller's edits change this holder.
 */
package com.elvonex.android.elehui.bean.agenda;

import com.elvonex.android.elehui.bean.address.ELeHuiDepartmentModel;

import java.util.List;

public class ELeHuiAgendadepartmentsAndPersons {

    private List<ELeHuiDepartmentModel> departments;
    private List<ELeHuiPersonBean> persons;

    public List<ELeHuiDepartmentModel> getDepartments() {
        return departments;
    }

    public void setDepartments(List<ELeHuiDepartmentModel> departments) {
        this.departments = departments;
    }

    public List<ELeHuiPersonBean> getPersons() {
        return persons;
    }

    public void setPersons(List<ELeHuiPersonBean> persons) {
        this.persons = persons;
    }
}
