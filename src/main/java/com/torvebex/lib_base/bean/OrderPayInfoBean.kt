package com.torvebex.lib_base.bean

/**
 * @Description: 订单信息
 */
data class OrderPayInfoBean(
    var type:String,
    var pay_data:PayResultBean,
    var alipay_value:String//alipay
)
