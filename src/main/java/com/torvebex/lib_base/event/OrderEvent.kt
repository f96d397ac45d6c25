/*
 * Event pairing an int flag, default 0, with an optional order id.
 */
package com.torvebex.lib_base.event

class OrderEvent {
    var flag = 0
    var orderId: String? = null
}
