/*
 * Called when leaving is confirmed, after the dialog has dismissed.
 */
package com.cylalix.dlive.dlg;

public interface Exitlistner {

    void exitActivity();

}
