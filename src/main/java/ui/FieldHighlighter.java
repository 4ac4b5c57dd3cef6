/*
 * highlight paints the field with the translucent red mark at once, then posts a task on the
 * field's own queue that puts back the caller's background colour after MARK_MILLIS.
 */
package ui;

import android.graphics.Color;
import android.widget.EditText;

/** Marks an input field that is missing or wrong, then gives it back its normal background. */
public class FieldHighlighter {
    static final int MARK = Color.argb(160, 255, 80, 80);
    static final long MARK_MILLIS = 600;

    public static void highlight(final EditText field, final int background) {
        field.setBackgroundColor(MARK);
        field.postDelayed(new Runnable() {
            @Override
            public void run() {
                field.setBackgroundColor(background);
            }
        }, MARK_MILLIS);
    }
}
