/*
 * Holds the fields for a goods edit request: text values as strings, plus file lists for content
 * and images. Every field defaults to empty, so a blank instance can be filled field by field.
 */
package com.torvebex.module_shop.bean

import java.io.File
import java.util.ArrayList

data class EditGoodsRequestBean(
    var category_id: String = "",
    var content: ArrayList<File> = arrayListOf(),
    var images: ArrayList<File> = arrayListOf(),
    var spec: String = "",
    var item_color: String = "",
    var name: String = "",
    var price: String = "",
    var sales_initial: String = "",
    var sort: String = "",
    var stock_num: String = "",
    var store_id: String = "",
    var token: String = "",
    var uid: String = ""
)
