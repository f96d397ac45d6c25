/*
 * Wraps a request result as a status with optional data, message and code. The companion factories
 * set the status; only error sets code, and loading never carries a message.
 */
package com.torvebex.lib_base.mvvm.state

/**
 * @desc: 网络请求资源通用类.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?,val code:String?=null) {

    companion object {

        fun <T> success(data: T?= null,message: String?=null): Resource<T> {
            return Resource(Status.SUCCESS, data, message)
        }

        fun <T> error(msg: String?,code:String?=null,data: T?=null): Resource<T> {
            return Resource(Status.ERROR, data, msg,code)
        }

        fun <T> loading(data:T?=null): Resource<T> {
            return Resource(Status.LOADING, data, null)
        }
    }
}
