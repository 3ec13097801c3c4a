/*
 * Robolectric tests of CircularQueue's overwrite and order after it wraps around, and of the spans
 * that TextViewUtil.setAppendCustomText puts on the text it appends.
 */
package com.cylalix.dlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.cylalix.dlive.util.CircularQueue;
import com.cylalix.dlive.util.TextViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void circularQueueKeepsTheLastFourInOrderAcrossAWrapAround() {
        // Capacity 4 with keys 1 to 6: keys 1 and 2 are overwritten, so showArray gives "3456" and
        // the front is 3.
        CircularQueue queue = new CircularQueue(4);
        for (int key = 1; key <= 6; key++) {
            queue.enQueue(key);
        }
        assertEquals("3456", queue.showArray());
        assertEquals(3, queue.getFront());
    }

    @Test
    public void appendsTextSizedAndColouredOverItsLength() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("a");
        // Appends "bc" to "a"; the spans must cover only the appended part, from index 1 to 3.
        TextViewUtil.setAppendCustomText(view, "bc", 20, Color.RED);

        Spanned text = (Spanned) view.getText();
        assertEquals("abc", text.toString());
        AbsoluteSizeSpan size = text.getSpans(0, 3, AbsoluteSizeSpan.class)[0];
        ForegroundColorSpan colour = text.getSpans(0, 3, ForegroundColorSpan.class)[0];
        // getDip true means the size 20 is in density-independent pixels, not raw pixels.
        assertTrue(size.getDip());
        assertEquals(20, size.getSize());
        assertEquals(Color.RED, colour.getForegroundColor());
        assertEquals(1, text.getSpanStart(colour));
        assertEquals(3, text.getSpanEnd(size));
    }
}
