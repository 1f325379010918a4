package de.miritec.library.common;

import android.content.Context;
import android.webkit.WebView;

public class HTMLTools {

    /**
     * Sets the width of the viewport by javascript to the display width in dp.
     * In the html, there has to be a tag:  id="viewport" in a meta tag
     */
    public static void setViewPortContent(Context oContext, WebView oWebView) {
        // The width is the second entry of getDisplayDp. Without an element with id "viewport",
        // getElementById yields null and the script fails inside the page.
        oWebView.loadUrl("javascript: document.getElementById('viewport').setAttribute('content','width="
                + String.valueOf(DisplayTools.getDisplayDp(oContext)[1])
                + ", initial-scale=0, user-scalable=yes');");
    }

    /**
     * Sets the width of the viewport by javascript to the given value.
     * In the html, there has to be a tag:  id="viewport" in a meta tag
     */
    public static void setViewPortContentWithValue(Context oContext, WebView oWebView, int value) {
        // value is inserted as-is, e.g. 360 gives "width=360, initial-scale=0, user-scalable=yes".
        oWebView.loadUrl("javascript: document.getElementById('viewport').setAttribute('content','width="
                + String.valueOf(value)
                + ", initial-scale=0, user-scalable=yes');");
    }

}
