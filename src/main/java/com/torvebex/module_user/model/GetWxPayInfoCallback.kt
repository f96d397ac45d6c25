/*
 * Relays the WeChat pay parameters response to a CallbackBuilder typed on a nullable
 * PayResultBean. Start, failure and completion each call the base loading callback before the
 * builder's function. Success skips super and hands the possibly null result to the builder alone.
 */
package com.torvebex.module_user.model

import com.torvebex.lib_base.bean.PayResultBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class GetWxPayInfoCallback(private val builder: CallbackBuilder<PayResultBean?>,
                           model: RxBaseViewModel
): LoadingCallBack<PayResultBean?>(model) {

    override fun onSuccess(result: PayResultBean?) {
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
