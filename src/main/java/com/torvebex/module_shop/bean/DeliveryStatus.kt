/*
 * Pairs a delivery status display text with its integer varue.
 */
package com.torvebex.module_shop.bean

data class DeliveryStatus(
    var text: String,
    var varue: Int
)
