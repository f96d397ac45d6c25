/*
 * Holds a display text paired with an integer varue, both mutable.
 */
package com.torvebex.lib_base.bean

data class OrderStatus(
    var text: String,
    var varue: Int
)
