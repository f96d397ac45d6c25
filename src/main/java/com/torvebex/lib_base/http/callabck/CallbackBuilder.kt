/*
 * Stores the four lifecycle lambdas that the DSL functions copy into a concrete callback. Each
 * setter replaces the earlier lambda, so only the last call counts.
 */
package com.torvebex.lib_base.http.callabck

import com.zhouyou.http.exception.ApiException

//DSL构造器，各回调函数需要的定义
class CallbackBuilder<T> {

    /**
     * Defaults do nothing, so any handler the DSL block leaves out is skipped.
     */
    var onStartFunc: () -> Unit = {}
    var onCompletedFunc: () -> Unit = {}
    var onFailureFunc: (ApiException) -> Unit = {}
    var onSuccessFunc: (T) -> Unit = {}

    @CallbackDSL
    fun onStart(lambda: () -> Unit) {
        onStartFunc = lambda
    }

    @CallbackDSL
    fun onFailure(lambda: (ApiException) -> Unit) {
        onFailureFunc = lambda
    }

    @CallbackDSL
    fun onCompleted(lambda: () -> Unit) {
        onCompletedFunc = lambda
    }

    @CallbackDSL
    fun onSuccess(lambda: (T) -> Unit) {
        onSuccessFunc = lambda
    }
}
