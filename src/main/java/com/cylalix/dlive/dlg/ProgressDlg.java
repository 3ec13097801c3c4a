package com.cylalix.dlive.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress bar while a request is under way.
 */
public class ProgressDlg extends Dialog {

    public ProgressDlg(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
    }
}
