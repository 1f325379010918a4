/*
 * An EditText that moves the cursor to the end of the text whenever a selection change leaves it
 * in one of the first four layout lines. If the text ends with "Notiz:" and a newline, it first
 * adds one more newline.
 */
package de.miritec.library.Widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

/* **********************************************************************************************************************************
 * EditTextCursorWatcher
 * -------------------------------------------------------------------------------------------------------------------------------
 * Setzt den Cursor ans Textende, solange er in den ersten vier Zeilen steht
 * **********************************************************************************************************************************/
public class EditTextCursorWatcher extends EditText {

    public EditTextCursorWatcher(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public EditTextCursorWatcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCursorWatcher(Context context) {
        super(context);
    }

    private static int getCurrentCursorLine(EditText editText) {
        // Yields the zero-based line of the selection start, or -1 if there is no selection or no
        // layout yet. Lines are wrapped display lines, not newline-separated ones.
        int selectionStart = Selection.getSelectionStart(editText.getText());
        Layout layout = editText.getLayout();

        if (!(selectionStart == -1) && layout != null) {
            return layout.getLineForOffset(selectionStart);
        }
        return -1;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        int line = getCurrentCursorLine(this);

        // Cursor in den ersten vier Zeilen: ans Ende setzen
        if (line >= 0 && line < 4) {
            // "Kunde\nNotiz:\n" becomes "Kunde\nNotiz:\n\n", which no longer ends with "Notiz:\n",
            // so the extra newline is added only once.
            if (getText().toString().endsWith("Notiz:\n")) {
                setText(getText().toString() + "\n");
            }
            // setText and setSelection trigger onSelectionChanged again. Once the end lies beyond
            // the first four lines, the check fails and the cursor stays put.
            setSelection(getText().length());
        }
    }
}
