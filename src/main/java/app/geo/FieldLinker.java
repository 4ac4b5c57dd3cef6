/*
 * Watches one text field and moves the focus to the following field once the text reaches the
 * field's length limit, so two-part entries can be typed without tapping between fields.
 */
package app.geo;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/** Moves the focus from source to next once source is full: its maxLength, or 2 characters. */
public class FieldLinker implements TextWatcher {
    final EditText source;
    final EditText next;

    public FieldLinker(EditText source, EditText next) {
        this.source = source;
        this.next = next;
    }

    @Override
    public void afterTextChanged(Editable text) {
        // Used when the field has no LengthFilter. If it has several, the last one wins. Example:
        // with maxLength 3, typing the third character moves the focus.
        int full = 2;
        for (InputFilter filter : source.getFilters())
            if (filter instanceof InputFilter.LengthFilter) full = ((InputFilter.LengthFilter) filter).getMax();
        if (text.length() >= full) next.requestFocus();
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
