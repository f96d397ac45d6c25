/*
 * Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 28.
 */
package com.torvebex.lib_base.utils;

public class SizeUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Utils.getApp().getResources().getDisplayMetrics().density + 0.5f);
    }
}
