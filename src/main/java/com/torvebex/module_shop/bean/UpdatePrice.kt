/*
 * Pairs two strings, symbol and varue, in a mutable data class.
 */
package com.torvebex.module_shop.bean

data class UpdatePrice(
    var symbol: String,
    var varue: String
)
