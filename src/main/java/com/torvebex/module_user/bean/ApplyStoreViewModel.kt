/*
 * Submits a store application: the request bean is stamped with the logged-in user's id,
 * serialized to JSON with Gson and posted to the store-apply endpoint. The returned subscription
 * is handed to addToDisposable, and LoadingCallBack events are relayed to a CallbackBuilder's
 * handlers.
 */
package com.torvebex.module_user.bean

import com.google.gson.Gson
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.zhouyou.http.exception.ApiException

class ApplyStoreViewModel : RxBaseViewModel() {

    val gson = Gson()

    fun applyStore(requestBean: ApplyStoreRequestBean) {
        requestBean.apply {
            // Overwrites any uid the caller set, so the posted JSON always carries the current
            // login's id.
            uid = LoginManager.getUserId()
        }

        val jsonRequestBody = gson.toJson(requestBean)
        val builder = CallbackBuilder<String>().apply {
            // Both handlers are empty, so the server's reply and any error are not read here
            // beyond the base callback's own handling.
            onSuccess { }
            onFailure { }
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/store/apply",
                jsonRequestBody,
                // Forwards every callback event to the builder's handlers
                object : LoadingCallBack<String>(this) {
                    override fun onSuccess(result: String) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // Base-class handling runs before the builder's failure handler.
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
            )
        )
    }

}
