/*
 * Holds one shop item's details: category, text and images, color and spec options, price, stock
 * and owner ids.
 */
package com.torvebex.module_shop.bean

import com.torvebex.lib_base.bean.ImageBean

/**
 * All properties are non-null without defaults, so callers must supply each one; price and stock
 * stay strings.
 */
data class ShopDetailBean(
    var category_id: String,
    var category_name: String,
    var content1: String,
    var content_images: ArrayList<ImageBean>,
    var delivery_id: Int,
    var item_color: ArrayList<String>,
    var item_id: String,
    var item_images: ArrayList<ImageBean>,
    var name: String,
    var price: String,
    var sales_initial: String,
    var sort: String,
    var spec: ArrayList<String>,
    var status: String,
    var stock_num: String,
    var store_id: String,
    var type: String,
    var user_id: String,
    var phone: String
)
