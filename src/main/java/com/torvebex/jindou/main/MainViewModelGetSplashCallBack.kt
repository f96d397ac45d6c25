/*
 * Adapts the lambdas held in a CallbackBuilder to SimpleCallBack's hooks. Start, success, failure
 * and completion of the splash request each call the matching builder function. The view model
 * goes straight to the SimpleCallBack constructor.
 */
package com.torvebex.jindou.main

import com.torvebex.jindou.bean.SplashBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.SimpleCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class MainViewModelGetSplashCallBack(
    private val builder: CallbackBuilder<SplashBean?>,
    model: RxBaseViewModel
) : SimpleCallBack<SplashBean?>(model) {

    /**
     * The result may be null and is forwarded unchanged.
     */
    override fun onSuccess(result: SplashBean?) {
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
