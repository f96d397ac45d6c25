/*
 * Bridges order-creation responses from the library's loading callback to a CallbackBuilder.
 * Start, failure and completion each run the base class handling first and then the builder's
 * matching function.
 */
package com.torvebex.module_user.model

import com.torvebex.lib_base.bean.CreateOrderInfoBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class CreateOrderCallback(private val builder: CallbackBuilder<CreateOrderInfoBean?>,
                          model: RxBaseViewModel
): LoadingCallBack<CreateOrderInfoBean?>(model) {

    /**
     * Does not call super, so a success reaches only the builder.
     */
    override fun onSuccess(result: CreateOrderInfoBean?) {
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
