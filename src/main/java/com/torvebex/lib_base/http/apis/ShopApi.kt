/*
 * Relative paths for browsing stores and their goods, and for placing orders either by submitting
 * an order or by buying directly.
 */
package com.torvebex.lib_base.http.apis

/**
 * @ Description   :  店铺列表
 */

object ShopApi {
    //普通列表
    const val SHOP_LIST = "/index.php/api/store/lists"

    const val SHOP_GOODS_LIST = "/index.php/api/item/lists" //店铺商品列表

    const val SHOP_GOODS_DETAIL = "/index.php/api/item/detail" //店铺商品详情

    const val CREATE_ORDER = "/index.php/api/order/submitOrder"  //创建订单
    //立即购买

    const val PAY_NOW = "/index.php/api/order/buyNow"
}
