/*
 * Logs at error level, with a default tag when none is given. String.valueOf turns a null message
 * into the text null.
 */
package com.obbero.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtil {
    private static final String TAG = "washer";

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }
}
