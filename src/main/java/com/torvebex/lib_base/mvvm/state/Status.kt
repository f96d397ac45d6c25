/*
 * The three states a Resource can report for a request.
 */
package com.torvebex.lib_base.mvvm.state

/**
 * @desc: 网络请求状态封装，用于状态管理类.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
