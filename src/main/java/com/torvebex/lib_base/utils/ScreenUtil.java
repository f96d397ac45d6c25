/*
 * Both sizes come from the Application's display metrics, read again on every call.
 */
package com.torvebex.lib_base.utils;

/**
 * 屏幕宽高(像素)
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getApp().getResources().getDisplayMetrics().heightPixels;
    }
}
