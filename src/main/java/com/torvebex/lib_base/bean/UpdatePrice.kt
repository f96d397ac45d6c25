/*
 * Pairs a symbol with its varue, and equality compares both strings.
 */
package com.torvebex.lib_base.bean

data class UpdatePrice(
    var symbol: String,
    var varue: String
)
