/*
 * Keeps ExitDlg's OK button, which leaves through exitActivity, and turns cancel into a continue
 * button by relabelling it and replacing its listener, so it now dismisses and calls
 * refreshActivity.
 */
package com.cylalix.dlive.dlg;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.cylalix.dlive.R;

/**
 * The exit dialog whose second button continues watching: it dismisses and calls refreshActivity.
 */
public class Ctv_serviceExitDlg extends ExitDlg {

    public Ctv_serviceExitDlg(Context context, String title, String message, Exitlistner exitlistner, final Ctv_serviceExitlistner serviceExitlistner) {
        super(context, title, message, exitlistner);

        Button continueButton = (Button) findViewById(R.id.dlg_cancel);
        continueButton.setText("계속 시청");
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                serviceExitlistner.refreshActivity();
            }
        });
    }
}
