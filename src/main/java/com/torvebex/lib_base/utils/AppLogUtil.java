/*
 * Wraps android.util.Log. v and the one-argument e use the tag AppLog, while d and the Throwable
 * variant of e take the caller's tag and pass the message through String.valueOf, so a null
 * message prints as "null".
 */
package com.torvebex.lib_base.utils;

import android.util.Log;

/**
 * 日志
 */
public class AppLogUtil {
    private static final String TAG = "AppLog";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
