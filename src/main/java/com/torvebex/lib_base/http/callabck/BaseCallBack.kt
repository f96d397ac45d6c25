package com.torvebex.lib_base.http.callabck

import com.zhouyou.http.callback.CallBack
import com.zhouyou.http.exception.ApiException

/**
 * @ Description   : 内部层级不允许使用 LIveData的影响
 */

abstract class BaseCallBack<T> : CallBack<T>() {

    /**
     * The token check runs first (an invalid token still reaches onFailure), then code 1 becomes
     * success, and the remaining errors reach onFailure.
     */
    override fun onError(e: ApiException) {
        if (isTokenInValid(e)) {
            handleTokenInValid()
            onFailure(e)
            return
        }

        if (shouldHandleBySuccess(e)) {
            return
        }

        onFailure(e)
    }

    abstract fun onFailure(e: ApiException)


    //感觉可以在这里调用这个逻辑的代码——》 正常不应该还需要一个Callback实现这个类的逻辑
    protected fun shouldHandleBySuccess(e: ApiException): Boolean {
        // Code 1 means success without data, so onSuccess gets null and handlers must accept null.
        if (e.code == 1) {
            this.onCompleted()
            this.onSuccess(null)
            return true
        }

        return false
    }

    protected fun isTokenInValid(e: ApiException): Boolean {
        return e.code == -1
    }

    protected fun handleTokenInValid() {

    }
}
