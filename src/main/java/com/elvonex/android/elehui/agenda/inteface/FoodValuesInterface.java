/*
 * Groups two nested callback interfaces, each with a getvalue method; one receives an
 * ELeHuiAgendaFoodBean and the other an ELeHuiAgendaTrainBean.
 */
package com.elvonex.android.elehui.agenda.inteface;

import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaFoodBean;
import com.elvonex.android.elehui.bean.agenda.ELeHuiAgendaTrainBean;

public class FoodValuesInterface {
    public interface getDiningValue{
        void getvalue(ELeHuiAgendaFoodBean bean);
    }

    public interface getTrafficValue{
        void getvalue(ELeHuiAgendaTrainBean bean);
    }
}
