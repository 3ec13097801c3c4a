/*
 * A title-less dialog on the dlg_confirm layout, with title and message set through TextViewUtil
 * at sizes 26 and 20 in white and light gray. Subclasses reuse its views and override these button
 * listeners by setting their own after this constructor returns.
 */
package com.cylalix.dlive.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cylalix.dlive.R;
import com.cylalix.dlive.util.TextViewUtil;

/**
 * Asks to confirm leaving: OK dismisses and calls exitActivity, cancel only dismisses.
 */
public class ExitDlg extends Dialog {

    public ExitDlg(Context context, String title, String message, final Exitlistner exitlistner) {
        super(context);
        // Must come before setContentView, or Android throws when the feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_confirm);

        TextViewUtil.setAppendCustomText((TextView) findViewById(R.id.dlg_title), title, 26, Color.WHITE);
        TextViewUtil.setAppendCustomText((TextView) findViewById(R.id.dlg_message), message, 20, Color.LTGRAY);

        findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog is closed before the activity starts leaving.
                dismiss();
                exitlistner.exitActivity();
            }
        });
        findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
