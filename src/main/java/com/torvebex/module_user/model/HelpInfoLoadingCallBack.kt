/*
 * Adapts the LoadingCallBack lifecycle of a help-info request to the lambdas held in a
 * CallbackBuilder, so a view model supplies only the handlers it needs.
 */
package com.torvebex.module_user.model

import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class HelpInfoLoadingCallBack(
    private val builder: CallbackBuilder<HelpInfoBean?>,
    baseViewModel: RxBaseViewModel
) : LoadingCallBack<HelpInfoBean?>(baseViewModel) {

    /**
     * Does not call super, so the builder's success lambda alone handles the result, which may be
     * null.
     */
    override fun onSuccess(result: HelpInfoBean?) {
        builder.onSuccessFunc.invoke(result)
    }

    override fun onFailure(e: ApiException) {
        // Base failure handling runs before the builder's lambda; onCompleted and onStart keep the
        // same order.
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
