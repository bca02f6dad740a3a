/*
 * One-method callback interface that passes an int position to its implementer.
 */
package com.elvonex.android.elehui.agenda.inteface;

public interface ELeHuiAdapterInterface {
    void onCtrlBtnListener(int position);
}
