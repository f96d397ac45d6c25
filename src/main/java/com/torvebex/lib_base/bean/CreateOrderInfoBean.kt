/*
 * Carries an order id string paired with an integer type.
 */
package com.torvebex.lib_base.bean

data class CreateOrderInfoBean(
    var order_id: String,
    var type: Int
)
