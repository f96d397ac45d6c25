/*
 * Holds one order's detail as mutable fields: a nested address plus item, price, quantity and
 * status values, all required since none has a default.
 */
package com.torvebex.lib_base.bean

/**
 * As a data class, equals and copy cover all sixteen fields; copy shares the same address object.
 */
data class UserOrderDetailBean(
    var address: AddressBean,

    var buyer_remark: String,

    var create_time: String,

    var goods_attr: String,

    var item_id: Int,

    var item_img: String,

    var order_id: Int,

    var order_no: String,

    var pay_num: Int,

    var pay_price: Double,

    var price: Double,

    var status: Int,

    var status_name: String,

    var store_id: Int,

    var title: String,

    var user_id: Int
)
