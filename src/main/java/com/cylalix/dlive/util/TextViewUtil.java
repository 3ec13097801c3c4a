/*
 * Appends text to a TextView, with one size and one colour applied to the whole string.
 */
package com.cylalix.dlive.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextViewUtil {
    public static void setAppendCustomText(TextView textView, String strText, int textSize, int textColor) {

        // A null view makes the call do nothing.
        if (textView != null) {
            SpannableStringBuilder sps = new SpannableStringBuilder(strText);
            // The true flag makes textSize a value in dip, not pixels.
            sps.setSpan(new AbsoluteSizeSpan(textSize, true), 0, strText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sps.setSpan(new ForegroundColorSpan(textColor), 0, strText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.append(sps);
        }
    }
}
