package com.torvebex.jindou.main

import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.SimpleCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

/**
 * Forwards each SimpleCallBack event to the matching function stored in the builder. This lets the
 * view model give its handlers as lambdas.
 */
class MainViewModelGetSplashCallBack(
    private val builder: CallbackBuilder<Any>,
    model: RxBaseViewModel,
    private val viewModel: RxBaseViewModel,
    private val outer: MainViewModel
) : SimpleCallBack(model) {

    override fun onSuccess(result: Any) {
        builder.onSuccessFunc.invoke(result)
    }


    override fun onCompleted() {
        builder.onCompletedFunc.invoke()
    }

    override fun onStart() {
        builder.onStartFunc.invoke()
    }


    override fun onFailure(e: ApiException) {
        builder.onFailureFunc.invoke(e)
    }


}
