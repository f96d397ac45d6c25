package com.zenrelor.common

/**
 * 公用常量
 */

object AppConstant {
    //微信appid
    const val WECHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER"

    //微信appSecret
    const val WECHAT_APP_SECRET = "WECHAT_APP_SECRET_PLACEHOLDER"
    //传递参数
    const val DATA_TYPE = "data_type"
    /**
     * Same key string as DATA_TYPE, so extras put under either name overwrite each other.
     */
    const val DATA_SHOP_TYPE = "data_type"

    //腾讯地图key
    const val TENCENT_MAP_KEY = "TENCENT_MAP_KEY_PLACEHOLDER"
    //支付宝支付
    const val PAY_TYPE_ZFB=1
    //微信支付
    const val PAY_TYPE_WECHAT=2
    //银行支付
    const val PAY_TYPE_BANK=3
    //余额支付
    const val PAY_TYPE_BALANCE=4
    //余额支付 1余额 2支付宝 3微信
    const val PAY_ORDER_TYPE_BALANCE=1
    /**
     * These order codes are numbered differently from PAY_TYPE_*: ZFB is 2 here but 1 there, so do
     * not mix the two sets.
     */
    const val PAY_ORDER_TYPE_ZFB=2
    const val PAY_ORDER_TYPE_WECHAT=3
}
