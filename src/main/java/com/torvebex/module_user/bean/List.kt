/*
 * Wraps one page of OrderItemBean entries, but unlike the ranking page, its current_page is a
 * String.
 */
package com.torvebex.module_user.bean

import com.torvebex.lib_base.bean.OrderItemBean

import java.util.ArrayList

data class List(
    var current_page: String,
    var data: ArrayList<OrderItemBean>,
    var last_page: Int,
    var per_page: Int,
    var total: Int
)
