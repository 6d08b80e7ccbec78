/*
 * Caches two text colors in static fields, loading each from resources on first request. Zero
 * marks a color as not yet loaded, so a color whose value is zero is read again on each call.
 */
package com.gartedor.lc.view.submit;

import android.content.res.Resources;

import com.gartedor.lc.R;

public class ColorChange {
    private static int colorFocus;

    private static int colorDefault;

    public static int getFocusColor(Resources resources) {
        if (colorFocus == 0) {
            colorFocus = resources.getColor(R.color.textview_status_normal);
        }
        return colorFocus;
    }

    public static int getDefColor(Resources resources) {
        if (colorDefault == 0) {
            colorDefault = resources.getColor(R.color.textview_status_ok);
        }
        return colorDefault;
    }
}
