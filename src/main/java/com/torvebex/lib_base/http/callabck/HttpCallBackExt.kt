/*
 * Builds anonymous callbacks from a DSL block. The block runs once on a new CallbackBuilder, and
 * each lifecycle event of the returned callback is forwarded to the stored lambdas.
 * loadingCallback runs the LoadingCallBack behaviour before the user code, while simpleCallback
 * forwards only to the user lambdas.
 */
package com.torvebex.lib_base.http.callabck

import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

/**
 * @ Description   : 回调DSL扩展
 */

/**
 * 加载框回调DSL，内部有加载框处理
 */
inline fun <reified T> loadingCallback(viewModel: RxBaseViewModel, lambda: CallbackBuilder<T>.() -> Unit): LoadingCallBack<T> {
    val builder = CallbackBuilder<T>().apply(lambda)
    return object : LoadingCallBack<T>(viewModel) {
        // BaseCallBack.onError also reaches this method when the error code is 1, and then t is
        // null.
        override fun onSuccess(t: T) {
            builder.onSuccessFunc(t)
        }

        override fun onFailure(e: ApiException) {
            // Super runs first, so the loading flag is cleared and the error is posted even if the
            // user lambda throws.
            super.onFailure(e)
            builder.onFailureFunc(e)
        }

        //以下方法不重写也没事，这里只是关联了一下
        override fun onCompleted() {
            super.onCompleted()
            builder.onCompletedFunc()
        }

        override fun onStart() {
            super.onStart()
            builder.onStartFunc()
        }
    }
}

/**
 * 简单回调DSL
 */
inline fun <reified T> simpleCallback(viewModel: RxBaseViewModel, lambda: CallbackBuilder<T>.() -> Unit): SimpleCallBack<T> {
    val builder = CallbackBuilder<T>().apply(lambda)
    return object : SimpleCallBack<T>(viewModel) {
        override fun onSuccess(t: T) {
            builder.onSuccessFunc(t)
        }

        // Unlike loadingCallback, this posts no loading or error state and only runs the user
        // lambda.
        override fun onFailure(e: ApiException) {
            builder.onFailureFunc(e)
        }

        //以下方法不重写也没事，这里只是关联了一下
        override fun onCompleted() {
            builder.onCompletedFunc()
        }

        override fun onStart() {
            builder.onStartFunc()
        }
    }
}
