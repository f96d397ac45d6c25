/*
 * Posts a phone-binding request to /index.php/api/user/bindPhone and publishes the outcome on
 * loginBean as a Resource. bindPhone builds a String map from its arguments, a fixed refer value
 * and the current LocationManager values. A CallbackBuilder holds the handlers that write to the
 * LiveData. An anonymous LoadingCallBack tied to this view model runs its base behaviour and then
 * forwards to those handlers. The request is passed to addToDisposable.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.LoginBean
import com.zhouyou.http.exception.ApiException

class BindPhoneViewModel : RxBaseViewModel(){
    /**
     * Set to success with the returned LoginBean or to error; it changes only when a request
     * finishes.
     */
    val loginBean = MutableLiveData<Resource<LoginBean>>()

    fun bindPhone(phone:String,pre_code:String,userId:String) {
        val map = HashMap<String, String>()
        map["phone"] = phone
        map["pre_code"] = pre_code
        map["user_id"] = userId
        map["refer"] = "android"
        // The code and coordinates are read from LocationManager at call time. The coordinates are
        // converted with toString so every map value stays a String.
        map["code"] = LocationManager.CODE
        map["latitude"] = LocationManager.LAT.toString()
        map["longitude"] = LocationManager.LNG.toString()
        val builder = CallbackBuilder<LoginBean>().apply {
            onSuccess {
                // LiveData.value must be set on the main thread, so this relies on the callback
                // being delivered there.
                loginBean.value = Resource.success(it)
            }
            onFailure {
                // The numeric error code is stored as text, e.g. code 401 becomes "401".
                loginBean.value = Resource.error(it.displayMessage, it.code.toString())
            }
        }
        // Loading callback that forwards every event to the builder's handlers
        addToDisposable(
            EasyHttpHelper.postJson(url = "/index.php/api/user/bindPhone",params = map, callback = object : LoadingCallBack<LoginBean>(this@BindPhoneViewModel) {
                override fun onSuccess(result: LoginBean) {
                    builder.onSuccessFunc.invoke(result)
                }

                override fun onFailure(e: ApiException) {
                    // super runs first so the base loading handling finishes before observers see
                    // the error.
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
