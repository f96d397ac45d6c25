/*
 * Wraps one page of ShopItemBean entries together with its paging counters.
 */
package com.torvebex.module_shop.bean

data class ShopListBean(
    var current_page: Int,
    var data: ArrayList<ShopItemBean>,
    var last_page: Int,
    var per_page: Int,
    var total: Int
)
