/*
 * Passes the user-info request's LoadingCallBack events on to a CallbackBuilder's lambdas, running
 * the base class step first for failure, completion and start.
 */
package com.torvebex.module_user.model

import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class UserInfoLoadingCallBack(
    private val builder: CallbackBuilder<UserInfoBean?>,
    baseViewModel: RxBaseViewModel
) : LoadingCallBack<UserInfoBean?>(baseViewModel) {

    /**
     * Only the builder handles success; super is not called, and a null UserInfoBean is passed
     * through.
     */
    override fun onSuccess(result: UserInfoBean?) {
        builder.onSuccessFunc.invoke(result)
    }

    override fun onFailure(e: ApiException) {
        super.onFailure(e)
        builder.onFailureFunc.invoke(e)
    }

    /**
     * Completion runs the base step and then the builder's completion lambda.
     */
    override fun onCompleted() {
        super.onCompleted()
        builder.onCompletedFunc()
    }

    override fun onStart() {
        super.onStart()
        builder.onStartFunc.invoke()
    }
}
