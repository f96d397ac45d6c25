/*
 * Forwards each event of the WeChat login request to a CallbackBuilder's lambdas, calling the
 * LoadingCallBack base step before the lambda in every case except success.
 */
package com.torvebex.module_user.model

import com.torvebex.module_user.bean.LoginBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class RealLoginLoadingCallBack(
    private val builder: CallbackBuilder<LoginBean?>,
    baseViewModel: RxBaseViewModel
) : LoadingCallBack<LoginBean?>(baseViewModel) {

    /**
     * No super call here, so only the builder's lambda sees the result.
     */
    override fun onSuccess(result: LoginBean?) {
        builder.onSuccessFunc.invoke(result)
    }

    override fun onFailure(e: ApiException) {
        super.onFailure(e)
        builder.onFailureFunc.invoke(e)
    }

    override fun onCompleted() {
        super.onCompleted()
        builder.onCompletedFunc()
    }

    /**
     * The base start step runs before the builder's start lambda.
     */
    override fun onStart() {
        super.onStart()
        builder.onStartFunc.invoke()
    }
}
