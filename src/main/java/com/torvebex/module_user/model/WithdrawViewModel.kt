/*
 * Submits a withdrawal application and reports the server's answer through withdrawResultBean.
 * withdraw packs the amount, payee details and stored credentials into a string map, posts it as
 * JSON, and a LoadingCallBack forwards events to a CallbackBuilder that writes success or error
 * Resources.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.zhouyou.http.exception.ApiException

class WithdrawViewModel : RxBaseViewModel() {

    /**
     * The response is kept as an untyped Any and passed through unchanged on success.
     */
    val withdrawResultBean = MutableLiveData<Resource<Any>>()

    /**
     * All inputs are sent as given; price stays a string, so any formatting or range check rests
     * with the caller or the server.
     */
    fun withdraw(price: String, name: String, phone: String, type: String) {
        val params = HashMap<String, String>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["price"] = price
        params["type"] = type
        params["name"] = name
        // The phone argument is sent under the key account, not phone.
        params["account"] = phone
        // refer is fixed to android for every request from this method.
        params["refer"] = "android"

        val builder = CallbackBuilder<Any>().apply {
            onSuccess { data ->
                withdrawResultBean.value = Resource.success(data)
            }
            // Failure yields Resource.error with the server message and the code as text, e.g. 403
            // becomes "403".
            onFailure { throwable ->
                withdrawResultBean.value = Resource.error(throwable.displayMessage, throwable.code.toString())
            }
        }

        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/addApply",
                params,
                // Loading callback that forwards every event to the builder's handlers
                object : LoadingCallBack<Any>(this) {
                    override fun onSuccess(result: Any) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        builder.onFailureFunc.invoke(e)
                    }

                    // onCompleted and onStart invoke builder defaults, since this method sets only
                    // the success and failure handlers.
                    override fun onCompleted() {
                        super.onCompleted()
                        builder.onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        builder.onStartFunc.invoke()
                    }
                })
        )
    }
}
