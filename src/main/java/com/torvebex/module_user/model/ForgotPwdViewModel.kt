/*
 * Posts a password-reset request to /index.php/api/user/findPwd and publishes the result on
 * loginBean as Resource<Any>. forgot fills a String map and builds handlers in a CallbackBuilder
 * that write success or error to the LiveData. An anonymous LoadingCallBack bound to this view
 * model runs its base hooks, then calls the builder's functions. The request is handed to
 * addToDisposable.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.zhouyou.http.exception.ApiException

class ForgotPwdViewModel : RxBaseViewModel(){
    /**
     * The success payload is untyped (Any), so observers get whatever the callback delivers.
     */
    val loginBean = MutableLiveData<Resource<Any>>()

    fun forgot(phone:String,pre_code:String,password:String) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        // The pre_code argument is sent under the key "code".
        map["code"] = pre_code
        map["refer"] = "android"
        map["password"] = password
        val builder = CallbackBuilder<Any>().apply {
            onSuccess {
                // The explicit <Any> type argument matches the LiveData's Resource<Any> type.
                loginBean.value = Resource.success<Any>(it)
            }
            onFailure {
                // The error Resource carries displayMessage and the code as a string, e.g. 500
                // becomes "500".
                loginBean.value = Resource.error(it.displayMessage, it.code.toString())
            }
        }
        // Loading callback that forwards every event to the builder's handlers
        addToDisposable(
            EasyHttpHelper.postJson(url = "/index.php/api/user/findPwd",params = map, callback = object : LoadingCallBack<Any>(this@ForgotPwdViewModel) {
                override fun onSuccess(result: Any) {
                    builder.onSuccessFunc.invoke(result)
                }

                override fun onFailure(e: ApiException) {
                    // The base failure handling runs before the builder's handler updates
                    // loginBean.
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
