/*
 * Pairs a text label with an integer varue; both fields are reassignable.
 */
package com.torvebex.lib_base.bean

data class PayStatus(
    var text: String,
    var varue: Int
)
