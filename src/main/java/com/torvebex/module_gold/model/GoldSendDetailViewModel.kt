/*
 * Fetches a gold log list filtered by a type and posts a send request, publishing each result to
 * its own LiveData as a Resource. getList builds a parameter map and relays events through an
 * anonymous LoadingCallBack, as the gold pool requests do. send serializes a request bean with
 * uploadGson and uses the loadingCallback helper to register the same success and failure handling
 * in a shorter form. Both methods read credentials from LoginManager when called.
 */
package com.torvebex.module_gold.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.apis.GoldApi
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_gold.bean.GoldDetailListBean
import com.torvebex.module_gold.bean.GoldSendRequestBean
import com.torvebex.module_shop.model.uploadGson
import com.zhouyou.http.exception.ApiException

class GoldSendDetailViewModel : RxBaseViewModel() {

    val listBean = MutableLiveData<Resource<GoldDetailListBean>>()

    val sendBean = MutableLiveData<Resource<Any>>()

    fun getList(type: Int) {
        val map = hashMapOf<String, Any>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        // type is sent as a string, so 2 becomes "2".
        map["type"] = type.toString()
        addToDisposable(EasyHttpHelper.postJson(
            "/index.php/api/score/jinbiLog",
            map,
            CallbackBuilder<GoldDetailListBean>().run {
                onSuccess {
                    listBean.value = Resource.success(it)
                }
                onFailure {
                    listBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
                // Forwards the loading callback events to the handlers registered above
                object : LoadingCallBack<GoldDetailListBean>(this@GoldSendDetailViewModel) {
                    /**
                     * The object is what run returns, so postJson receives this relay and not the
                     * builder.
                     */
                    override fun onSuccess(result: GoldDetailListBean) {
                        onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // super runs first so the base failure handling happens before listBean
                        // gets the error.
                        super.onFailure(e)
                        onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        super.onStart()
                        onStartFunc.invoke()
                    }
                }
            }))
    }

    /**
     * 发祝福，图片以 base64 文本随 JSON 发送
     */
    fun send(bean: GoldSendRequestBean) {
        // The caller's bean is changed in place: uid and token are overwritten before
        // serialization, so any values set on it earlier are replaced.
        bean.uid = LoginManager.getUserId()
        bean.token = LoginManager.getToken()
        // The bean is posted as a JSON string built by uploadGson, not as a field map like the one
        // getList uses.
        addToDisposable(EasyHttpHelper.postJson(GoldApi.GOLD_SEND, uploadGson.toJson(bean), loadingCallback<Any?>(this) {
            onSuccess { sendBean.value = Resource.success(it) }
            // Errors reach sendBean in the same form as listBean's: the display message, plus the
            // code as a String.
            onFailure { sendBean.value = Resource.error(it.displayMessage, it.code.toString()) }
        }))
    }
}
