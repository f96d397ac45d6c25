package com.torvebex.lib_base.event

/**
 * 支付宝支付结果，code 为 resultStatus（"9000" 成功）
 */
class AliPayResultEvent(val code: String?)
