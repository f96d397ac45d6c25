/*
 * Pay status as a mutable text string paired with an Int varue; equality compares both.
 */
package com.torvebex.module_shop.bean

data class PayStatus(
    var text: String,
    var varue: Int
)
