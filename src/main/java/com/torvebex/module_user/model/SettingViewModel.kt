/*
 * Sends two JSON POST requests for a settings screen and publishes their outcomes as Resource
 * values in LiveData. One request fetches version data and the other deletes the signed-in
 * account. Each method builds a parameter map, posts it through EasyHttpHelper with a
 * LoadingCallBack bound to this view model, and passes the returned handle to addToDisposable. The
 * two methods share no state.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.VersionBean
import com.zhouyou.http.exception.ApiException

class SettingViewModel: RxBaseViewModel() {
    val newVersionBean = MutableLiveData<Resource<VersionBean>>()
    /**
     * Filled only by deleteAccount. The payload type is Any because the result is passed on
     * without being inspected.
     */
    val resultBean = MutableLiveData<Resource<Any>>()

    fun getNewVersion() {
        // The map stays empty, so the body carries no fields of its own.
        val params: MutableMap<String, Any> = HashMap()
        addToDisposable(EasyHttpHelper.postJson<VersionBean>("/index.php/api/index/getQrCode", params,
            object : LoadingCallBack<VersionBean>(this) {
                override fun onSuccess(result: VersionBean?) {
                    newVersionBean.value = Resource.success(result)
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    newVersionBean.value = Resource.error(e.displayMessage, e.code.toString())
                }
            }))
    }

    fun deleteAccount() {
        val params: MutableMap<String, Any> = HashMap()
        // Both identity fields are read from LoginManager when the call is made, so the request
        // acts on whoever is signed in at that moment.
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        addToDisposable(EasyHttpHelper.postJson<Any>("/index.php/api/user/delUser", params,
            object : LoadingCallBack<Any>(this) {
                override fun onSuccess(result: Any?) {
                    resultBean.value = Resource.success(result)
                }
                override fun onFailure(e: ApiException) {
                    // The base failure handling runs first. The code is then stored as text, so
                    // code 500 becomes "500".
                    super.onFailure(e)
                    resultBean.value = Resource.error(e.displayMessage, e.code.toString())
                }
            }))
    }
}
