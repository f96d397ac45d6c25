/*
 * Holds shop statistics, with every count and price field typed as String rather than a number.
 */
package com.torvebex.module_shop.bean

data class UserShopStatisticsBean(
    var item_count: String,
    var order_count: String,
    var today_order_num: String,
    var today_price: String,
    var total_order_cnt: String,
    var total_price: String,
    var yes_order_num: String,
    var yes_price: String
)
