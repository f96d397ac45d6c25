/*
 * Returns the last element of mActivityList, typed non-null, with no fallback for an empty list.
 */
package com.torvebex.lib_base.utils

import android.app.Activity

object ActivityUtil {
    /**
     * The most recently created activity that is not yet destroyed.
     */
    fun getTopActivity(): Activity = mActivityList.last()
}
