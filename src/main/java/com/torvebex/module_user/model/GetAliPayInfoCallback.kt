/*
 * Forwards the Alipay order-info response, typed only as Any?, to a CallbackBuilder. Start,
 * failure and completion run the base loading callback first, while success goes straight to the
 * builder without calling super.
 */
package com.torvebex.module_user.model

import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class GetAliPayInfoCallback(private val builder: CallbackBuilder<Any?>,
                           model: RxBaseViewModel
): LoadingCallBack<Any?>(model) {

    override fun onSuccess(result: Any?) {
        builder.onSuccessFunc(result)
    }
    override fun onFailure(e: ApiException) {
        super.onFailure(e)
        builder.onFailureFunc(e)
    }

    override fun onCompleted() {
        super.onCompleted()
        builder.onCompletedFunc()
    }

    override fun onStart() {
        super.onStart()
        builder.onStartFunc()
    }
}
