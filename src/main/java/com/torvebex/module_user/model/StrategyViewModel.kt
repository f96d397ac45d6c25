/*
 * Fetches a QR code and help text from the server and publishes each result as a Resource on its
 * own LiveData for the UI to observe. Each request fills a CallbackBuilder with success and
 * failure handlers, wraps it with loadingCallback, and keeps the request with addToDisposable.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.VersionBean
import com.zhouyou.http.exception.ApiException

class StrategyViewModel : RxBaseViewModel() {
    val codeBean = MutableLiveData<Resource<VersionBean>>()
    /**
     * Set to success with the bean, or to error with the exception's display message and code.
     */
    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()

    //获取二维码
    fun getCode() {
        val map = HashMap<String, Any?>()
        val builder = CallbackBuilder<VersionBean>()
        builder.onSuccess { bean ->
            codeBean.value = Resource.success(bean)
        }
        // The numeric code becomes a string, so code 1001 yields the error code "1001".
        builder.onFailure { e ->
            codeBean.value = Resource.error(e.displayMessage, e.code.toString())
        }
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/index/getQrCode", map, loadingCallback(builder)))

    }

    //获取帮助信息
    fun getHelpInfo(id: String) {
        val map = HashMap<String, Any?>()
        map["id"] = id
        val builder = CallbackBuilder<HelpInfoBean>()
        builder.onSuccess { bean ->
            helpBean.value = Resource.success(bean)
        }
        builder.onFailure { e ->
            helpBean.value =  Resource.error(e.displayMessage, e.code.toString())
        }
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/app/help", map, loadingCallback(builder)))
    }

    //把LoadingCallBack的回调转发给builder中设置的函数
    private inline fun <reified T> loadingCallback(builder: CallbackBuilder<T>) =
        object : LoadingCallBack<T>(this@StrategyViewModel) {
            // Unlike the other three overrides, this one does not call the superclass, so only the
            // builder's success function runs.
            override fun onSuccess(result: T) {
                builder.onSuccessFunc.invoke(result)
            }

            override fun onFailure(e: ApiException) {
                // The superclass handles the failure first; the builder's handler then sets the
                // error value.
                super.onFailure(e)
                builder.onFailureFunc.invoke(e)
            }

            override fun onCompleted() {
                super.onCompleted()
                builder.onCompletedFunc.invoke()
            }

            override fun onStart() {
                super.onStart()
                builder.onStartFunc.invoke()
            }
        }

}
