/*
 * Fetches help content and version data for a screen and exposes each result as a Resource in
 * LiveData. Each method posts a JSON map through EasyHttpHelper with a LoadingCallBack bound to
 * this view model and registers the returned handle with addToDisposable. Success wraps the parsed
 * bean, which may be null. Failure wraps the exception's display message and its code as a string.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.VersionBean
import com.zhouyou.http.exception.ApiException

class ShareViewModel: RxBaseViewModel() {
    /**
     * Filled only by getHelpInfo. A new request overwrites the value from the previous one.
     */
    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()
    val newVersionBean = MutableLiveData<Resource<VersionBean>>()

    fun getNewVersion() {
        // No parameters are added, so the posted map is empty.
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
    fun getHelpInfo(id: String) {
        val params: MutableMap<String, Any> = HashMap()
        // The caller's id is sent unchanged as the only field.
        params["id"] = id
        addToDisposable(EasyHttpHelper.postJson<HelpInfoBean>("/index.php/api/app/help", params,
            object : LoadingCallBack<HelpInfoBean>(this) {
                override fun onSuccess(result: HelpInfoBean?) {
                    helpBean.value = Resource.success(result)
                }
                override fun onFailure(e: ApiException) {
                    // The parent callback's failure handling runs before the error is published.
                    super.onFailure(e)
                    helpBean.value = Resource.error(e.displayMessage, e.code.toString())
                }
            }))
    }
}
