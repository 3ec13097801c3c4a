/*
 * Reuses ExitDlg's layout but replaces both button listeners after the parent constructor sets
 * them, so ExitDlg's own OK behaviour does not apply here. A right password stores the
 * confirmation before dismissing and calling refreshActivity.
 */
package com.cylalix.dlive.dlg;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cylalix.dlive.R;
import com.cylalix.dlive.util.ShareData;

/**
 * Asks for the adult password. The stored SUB_CTV_ADULT_PASS confirms it (SUB_ADULT_CONFIRM "Y")
 * and calls refreshActivity; cancel calls exitActivity.
 */
public class Ctv_AdultDlg extends ExitDlg {

    public Ctv_AdultDlg(final Context context, final Exitlistner exitlistner, final Ctv_serviceExitlistner serviceExitlistner) {
        super(context, "성인 인증", "성인 인증 비밀번호를 입력해 주세요.", exitlistner);
        // Neither the back key nor a touch outside can close the dialog without an answer.
        setCancelable(false);

        final EditText passView = (EditText) findViewById(R.id.dlg_pass);
        passView.setVisibility(View.VISIBLE);

        findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pass = passView.getText().toString();
                // Empty input never passes. Example: typing 0000 when 1234 is stored shows a
                // toast, clears the field and leaves the dialog open with the confirmation
                // unchanged.
                if (pass.length() > 0 && pass.equals(ShareData.getSharString(context, ShareData.MAIN_SETTING, ShareData.SUB_CTV_ADULT_PASS))) {
                    ShareData.setSharString(context, ShareData.MAIN_SETTING, ShareData.SUB_ADULT_CONFIRM, "Y");
                    // Dismissed before refreshActivity, so the dialog is gone when the activity
                    // reacts.
                    dismiss();
                    serviceExitlistner.refreshActivity();
                } else {
                    Toast.makeText(context, "비밀번호가 맞지 않습니다.", Toast.LENGTH_SHORT).show();
                    passView.setText("");
                }
            }
        });
        findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                exitlistner.exitActivity();
            }
        });
    }
}
