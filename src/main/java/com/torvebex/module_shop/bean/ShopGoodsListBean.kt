/*
 * Wraps a single goods list in a data class.
 */
package com.torvebex.module_shop.bean

data class ShopGoodsListBean(
    var list: List
)
