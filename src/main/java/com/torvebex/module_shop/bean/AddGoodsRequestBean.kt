/*
 * Holds the fields sent when adding goods to a store, with list fields for content, images, colors
 * and specs.
 */
package com.torvebex.module_shop.bean

data class AddGoodsRequestBean(
    var category_id: Int,
    var content: ArrayList<String>,
    var images: ArrayList<String>,
    var item_color: ArrayList<String>,
    var name: String,
    var price: String,
    var sales_initial: Float,
    var sort: Int,
    var spec: ArrayList<String>,
    var stock_num: Int,
    var store_id: Int,
    var token: String,
    var uid: Int
)
