/*
 * One record with a money amount, type, add_time, user_id and order_sn.
 */
package com.torvebex.module_user.bean

data class InOutItemBean(
    var add_time: String,
    var money: String,
    var type: String,
    var user_id: String,
    var order_sn: String
)
