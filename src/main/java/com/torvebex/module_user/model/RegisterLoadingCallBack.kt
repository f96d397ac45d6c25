/*
 * Connects the registration request's LoadingCallBack events to a CallbackBuilder, so the view
 * model's lambdas receive the LoginBean reply or the ApiException.
 */
package com.torvebex.module_user.model

import com.torvebex.module_user.bean.LoginBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class RegisterLoadingCallBack(
    private val builder: CallbackBuilder<LoginBean?>,
    baseViewModel: RxBaseViewModel
) : LoadingCallBack<LoginBean?>(baseViewModel) {

    /**
     * Success bypasses the base class and passes the nullable reply to the builder unchanged.
     */
    override fun onSuccess(result: LoginBean?) {
        builder.onSuccessFunc.invoke(result)
    }

    /**
     * The base failure step comes first, then the builder's failure lambda gets the same
     * exception.
     */
    override fun onFailure(e: ApiException) {
        super.onFailure(e)
        builder.onFailureFunc.invoke(e)
    }

    override fun onCompleted() {
        super.onCompleted()
        builder.onCompletedFunc()
    }

    override fun onStart() {
        super.onStart()
        builder.onStartFunc.invoke()
    }
}
