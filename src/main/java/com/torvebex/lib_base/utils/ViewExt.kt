/*
 * Click helpers that pass the typed view to the block.
 */
package com.torvebex.lib_base.utils

import android.os.SystemClock
import android.view.View

/**
 * A click that is ignored within [time] ms of the last one that ran.
 */
fun <T : View> T.clickWithTrigger(time: Long = 500, block: (T) -> Unit) {
    // Starting at -time lets the first click through, and each call gets its own timer. With time
    // 500, clicks at 1000, 1300 and 1500 run, are skipped, and run.
    var lastTime = -time
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now - lastTime >= time) {
            lastTime = now
            block(this)
        }
    }
}

fun <T : View> T.click(block: (T) -> Unit) = setOnClickListener { block(this) }
