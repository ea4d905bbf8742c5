package com.torbedor.iReader.plugin.config.util;

import android.net.Uri;

public class Util {

    /**
     * Reads the query parameter key as an int; defaultValue when it is absent or not a number.
     */
    public static int getIntValueFromUri(Uri uri, String key, int defaultValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well, so an absent key, a
            // non-number or an out-of-range int all give defaultValue.
            return Integer.parseInt(uri.getQueryParameter(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
