/*
 * Fetches the splash entry by posting JSON to the getFlash endpoint and publishes the outcome as
 * LiveData. getSplash puts success and failure lambdas into a CallbackBuilder and wraps it in
 * MainViewModelGetSplashCallBack. It then registers the request's disposable with the view model
 * so the request can be cancelled with it. Observers of splashBean receive a success or error
 * Resource.
 */
package com.torvebex.jindou.main

import androidx.lifecycle.MutableLiveData

import com.torvebex.jindou.bean.SplashBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource

class MainViewModel : RxBaseViewModel() {
    fun getSplash() {
            val callbackBuilder = CallbackBuilder<SplashBean?>()
            callbackBuilder.onSuccess {
                    splashBean.value = Resource.success(it)
                }
            callbackBuilder.onFailure {
                    // The error carries the display message and the numeric code as a string.
                    splashBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
            addToDisposable(
                EasyHttpHelper.postJson(
                    "/index.php/api/index/getFlash",
                    MainViewModelGetSplashCallBack(callbackBuilder, this)
                )
            )
    }

    /**
     * Built lazily on first access, so observers and getSplash share one instance.
     */
    val splashBean: MutableLiveData<Resource<SplashBean>> by lazy {
        MutableLiveData<Resource<SplashBean>>()
    }

}
