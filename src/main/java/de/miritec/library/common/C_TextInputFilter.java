/*
 * Filters typed or pasted text character by character through three protected hooks that
 * subclasses override. filter keeps a character only if isCharAllowed accepts it, isCharForbidden
 * rejects it not, and checkString passes on the text kept so far in this call. With the defaults
 * every character passes, so filter returns null and the edit goes through unchanged.
 */
package de.miritec.library.common;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * A {@link InputFilter} that allows to remove certain characters from the input.
 */
public class C_TextInputFilter implements InputFilter {
    protected boolean checkString(String value){
        return true;
    }
//**************************************************************************************
    protected boolean isCharAllowed(char c) {
        return true;
    }
//***************************************************************************************
    protected boolean isCharForbidden(char c) {
        return false;
    }
//***************************************************************************************
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        StringBuilder sb = new StringBuilder(end - start);
        boolean removed = true;

        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // checkString sees the characters accepted before c, not the field's full content from
            // dest.
            if (isCharAllowed(c) && !isCharForbidden(c) && checkString(sb.toString())) {
                sb.append(c);
            } else {
                removed = false;
            }
        }

        // every character was accepted: keep the source unchanged
        if (removed) {
            return null;
        }

        // Styled input keeps its spans: those over source from start are copied onto the kept
        // text.
        if (source instanceof Spanned) {
            SpannableString sp = new SpannableString(sb);
            TextUtils.copySpansFrom((Spanned) source, start, start + sb.length(),
                    null, sp, 0);
            return sp;
        } else {
            return sb;
        }
    }
}
