/*
 * Public-field holder for a meal's start and end times, place, describe text and a list of info
 * beans.
 */
package com.elvonex.android.elehui.bean.agenda;

import java.util.List;

public class ELeHuiAgendaFoodBean {
public String starttime;
public String endtime;
public String place;
public String describe;
public List<ELeHuiAgendaInfoBean> list;

}
