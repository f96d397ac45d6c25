package com.torvebex.lib_base.event

/**
 * 微信支付结果，code 为 errCode（0 成功，-2 取消）
 */
class WechatPayResultEvent(val code: Int)
