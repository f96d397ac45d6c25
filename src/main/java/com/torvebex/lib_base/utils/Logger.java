/*
 * Both overloads forward to AppLogUtil; a Throwable is logged under the tag Logger.
 */
package com.torvebex.lib_base.utils;

/**
 * 日志，写到AppLogUtil
 */
public class Logger {
    public static void e(String msg) {
        AppLogUtil.e(msg);
    }

    public static void e(Throwable t) {
        AppLogUtil.e("Logger", t);
    }
}
