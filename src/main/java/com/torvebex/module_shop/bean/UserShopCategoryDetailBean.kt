/*
 * Pairs an integer c_id with a name in a mutable data class.
 */
package com.torvebex.module_shop.bean

data class UserShopCategoryDetailBean(
    var c_id: Int,
    var name: String
)
