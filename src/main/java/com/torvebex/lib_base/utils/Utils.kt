/*
 * init must run once with the Application before getApp is used or any helper that calls it, such
 * as AppUtil, ScreenUtil and SizeUtil.
 */
package com.torvebex.lib_base.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.zenrelor.core.mAppContext

/**
 * Holds the Application and keeps the activity stack of ActivityExt.kt: every activity is pushed
 * when created and popped when destroyed.
 */
object Utils {
    fun init(app: Application) {
        mAppContext = app
        // Only create and destroy are used here; the other callbacks stay empty because the stack
        // tracks whether an activity exists, not whether it is visible.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = activity.pushToStack()
            override fun onActivityDestroyed(activity: Activity) = activity.popFromStack()
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    /**
     * JvmStatic lets Java call Utils.getApp() as a static method, as the Java helpers do.
     */
    @JvmStatic
    fun getApp(): Application = mAppContext
}
