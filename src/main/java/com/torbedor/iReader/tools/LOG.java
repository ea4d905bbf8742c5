package com.torbedor.iReader.tools;

import android.util.Log;

public class LOG {
    private static final String TAG = "iReader";

    /**
     * Writes the throwable with its stack trace to the Android log.
     */
    public static void e(Throwable throwable) {
        // The message is the throwable's toString, or "null" when throwable is null.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }
}
