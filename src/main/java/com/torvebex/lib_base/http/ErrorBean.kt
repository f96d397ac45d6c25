package com.torvebex.lib_base.http

/**
 * 请求失败信息，msg 为服务端返回的提示
 */
data class ErrorBean(val msg: String, val code: Int)
