/*
 * Order status as a mutable text string paired with an Int varue; equality compares both.
 */
package com.torvebex.module_shop.bean

data class OrderStatus (
var text: String,
var varue: Int
)
