/*
 * A TextView carrying two public int fields, curl_pos and curl_tab, for callers to set.
 */
package de.miritec.library.common;

import android.content.Context;
import android.widget.TextView;

public class C_TextView_CurlWWS1 extends TextView {
    public int curl_pos;
    public int curl_tab;

    public C_TextView_CurlWWS1(Context context) {
        super(context);
    }
}
