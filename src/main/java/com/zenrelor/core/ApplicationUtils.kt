/*
 * Keeps the Application in a top-level property for app-wide access.
 */
package com.zenrelor.core

import android.app.Application

/**
 * Reading this before init runs throws UninitializedPropertyAccessException.
 */
lateinit var mAppContext:Application

object ApplicationUtils {
    fun init(app: Application) {
        mAppContext = app
    }
}
