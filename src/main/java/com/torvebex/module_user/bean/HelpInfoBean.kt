/*
 * Holds one help entry: its text content and its numeric help_id.
 */
package com.torvebex.module_user.bean

data class HelpInfoBean(
    var content: String,
    var help_id: Int
)
