/*
 * Fetches the logged-in user's info and exposes it through userInfoBean as a Resource. getUserInfo
 * posts the stored uid and token as JSON, and a LoadingCallBack relays each event to a
 * CallbackBuilder whose success and failure handlers write the LiveData.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.zhouyou.http.exception.ApiException

class WalletViewModel : RxBaseViewModel() {

    /**
     * Written with value from the network callback, which MutableLiveData allows only on the main
     * thread, so the HTTP layer must deliver callbacks there.
     */
    val userInfoBean = MutableLiveData<Resource<UserInfoBean>>()

    /**
     * Takes no arguments; identity comes wholly from LoginManager at call time, and each call
     * overwrites the previous result.
     */
    fun getUserInfo() {
        val params = HashMap<String, String>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()

        val builder = CallbackBuilder<UserInfoBean>().apply {
            onSuccess { data ->
                userInfoBean.value = Resource.success(data)
            }
            onFailure { throwable ->
                userInfoBean.value = Resource.error(throwable.displayMessage, throwable.code.toString())
            }
        }

        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user/getInfo",
                params,
                // Loading callback that forwards every event to the builder's handlers
                object : LoadingCallBack<UserInfoBean>(this) {
                    override fun onSuccess(result: UserInfoBean) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // Base failure handling runs first, then the error Resource is published
                        // with the code as text.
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
                })
        )
    }
}
