/*
 * Called by the dialogs after dismissing, on a right password or on continue.
 */
package com.cylalix.dlive.dlg;

public interface Ctv_serviceExitlistner {

    void refreshActivity();

}
