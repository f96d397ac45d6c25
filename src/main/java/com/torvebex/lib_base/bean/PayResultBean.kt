package com.torvebex.lib_base.bean

import com.google.gson.annotations.SerializedName

/**
 * 微信支付参数
 */
data class PayResultBean(
    var appid: String,
    var noncestr: String,
    @SerializedName(value = "package")
    var packageX: String,
    var partnerid: String,
    var prepayid: String,
    var sign: String,
    var timestamp: String
)
