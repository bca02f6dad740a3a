/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.elvonex.android.elehui.bean.agenda;

public class ELeHuiAgendaHostUnitBean {
}
