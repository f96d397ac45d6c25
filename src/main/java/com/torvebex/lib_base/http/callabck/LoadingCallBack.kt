/*
 * Ties a request to the view model's LiveData. Start sets loading to true, completion or failure
 * sets it to false, and a failure also posts the message and code.
 */
package com.torvebex.lib_base.http.callabck

import com.torvebex.lib_base.http.ErrorBean
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

abstract class LoadingCallBack<T>(
    private val viewModel: RxBaseViewModel
) : BaseCallBack<T>() {

    override fun onStart() {
        viewModel.loadingState.postValue(true)
    }

    override fun onCompleted() {
        viewModel.loadingState.postValue(false)
    }

    override fun onFailure(e: ApiException) {
        viewModel.loadingState.postValue(false)
        // toString turns a null message into the text "null".
        viewModel.errorState.postValue(ErrorBean(e.message.toString(), e.code))
    }
}
