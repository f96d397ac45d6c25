/*
 * Holds a delivery address tied to an order, keeping region ids as strings next to a nested
 * RegionBean.
 */
package com.torvebex.module_shop.bean

import com.torvebex.lib_base.bean.RegionBean

data class Address(
    var city_id: String,
    var detail: String,
    var name: String,
    var order_address_id: String,
    var order_id: String,
    var phone: String,
    var province_id: String,
    var region: RegionBean,
    var region_id: String,
    var user_id: String
)
