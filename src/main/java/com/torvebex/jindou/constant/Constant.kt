/*
 * Keeps app-wide constant values; currently only WX_APP_ID.
 */
package com.torvebex.jindou.constant

object Constant {
    const val WX_APP_ID = "YOUR_WX_APP_ID"
}
