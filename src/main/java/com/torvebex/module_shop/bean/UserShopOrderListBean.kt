/*
 * Holds one page of a paged order list, with its page numbers, page size and total.
 */
package com.torvebex.module_shop.bean

import com.torvebex.lib_base.bean.OrderItemBean

data class UserShopOrderListBean(
    var current_page: Int,
    var data: ArrayList<OrderItemBean>,
    var last_page: Int,
    var per_page: Int,
    var total: Int
)
