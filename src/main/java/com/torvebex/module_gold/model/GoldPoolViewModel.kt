/*
 * Loads the gold pool info, submits a withdrawal amount and fetches a help entry, each by posting
 * fields to a server path and publishing the outcome to its own LiveData as a Resource success or
 * error. All three requests have the same shape: a CallbackBuilder registers onSuccess and
 * onFailure handlers, an anonymous LoadingCallBack bound to this view model relays its events to
 * them, and the resulting subscription goes to addToDisposable. The calls share no state beyond
 * credentials read from LoginManager at call time, so they can run in any order. GoldOutViewModel
 * extends this class unchanged.
 */
package com.torvebex.module_gold.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_gold.bean.GoldPoolBean
import com.zhouyou.http.exception.ApiException

open class GoldPoolViewModel : RxBaseViewModel() {

    /**
     * Each LiveData keeps only the latest Resource, and a later call overwrites it.
     */
    val listBean = MutableLiveData<Resource<GoldPoolBean>>()
    /**
     * The withdrawal response is kept as Any, so observers read only its success or error state,
     * not typed fields.
     */
    val goldOutBean = MutableLiveData<Resource<Any>>()
    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()

    fun getGoldPoolInfo() {
        val map = hashMapOf<String, Any>()
        // uid and token are read from LoginManager on every call, so a request made after a new
        // login carries the new credentials.
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        addToDisposable(EasyHttpHelper.postJson(
            "/index.php/api/user/goldPool",
            map,
            CallbackBuilder<GoldPoolBean>().run {
                onSuccess {
                    listBean.value = Resource.success(it)
                }
                onFailure {
                    // On failure the display message is kept, and the numeric code is turned into
                    // a String, for example 401 becomes "401", because that is the form
                    // Resource.error takes here.
                    listBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
                // Forwards the loading callback events to the handlers registered above
                object : LoadingCallBack<GoldPoolBean>(this@GoldPoolViewModel) {
                    /**
                     * The anonymous object is the last expression of run, so run returns this
                     * object and postJson receives it, not the builder.
                     */
                    override fun onSuccess(result: GoldPoolBean) {
                        onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // super runs first, so the base LoadingCallBack handling for this view
                        // model sees the error before listBean is updated.
                        super.onFailure(e)
                        onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        // super runs first so the base completion handling finishes before the
                        // registered completion handler runs.
                        super.onCompleted()
                        onCompletedFunc.invoke()
                    }

                    override fun onStart() {
                        // super runs first so the base start handling for this view model runs
                        // before the registered start handler.
                        super.onStart()
                        onStartFunc.invoke()
                    }
                }
            }))
    }

    fun goldOut(price: String) {
        val map = hashMapOf<String, Any>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        // price is sent exactly as the caller gives it, for example "10.5", with no parsing or
        // range check in this method.
        map["price"] = price
        addToDisposable(EasyHttpHelper.postJson(
            "/index.php/api/user/outPrice",
            map,
            CallbackBuilder<Any>().run {
                onSuccess {
                    goldOutBean.value = Resource.success(it)
                }
                onFailure {
                    // goldOutBean gets the same error shape as listBean, so observers can handle
                    // both in the same way.
                    goldOutBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
                // This uses the same relay as getGoldPoolInfo, typed Any so the untyped body
                // reaches goldOutBean.
                object : LoadingCallBack<Any>(this@GoldPoolViewModel) {
                    override fun onSuccess(result: Any) {
                        onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // The base failure handling runs before the handler that writes the error
                        // to goldOutBean.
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
            }
        ))
    }

    fun getHelpInfo(id: String) {
        val map = hashMapOf<String, Any>()
        // Only the help entry id is sent here; unlike the other two requests, no uid or token is
        // added.
        map["id"] = id
        addToDisposable(EasyHttpHelper.postJson(
            "/index.php/api/app/help",
            map,
            CallbackBuilder<HelpInfoBean>().run {
                onSuccess {
                    // A result from any help id lands in the same helpBean, so two quick calls
                    // leave whichever finished last.
                    helpBean.value = Resource.success(it)
                }
                onFailure {
                    helpBean.value = Resource.error(it.displayMessage, it.code.toString())
                }
                object : LoadingCallBack<HelpInfoBean>(this@GoldPoolViewModel) {
                    override fun onSuccess(result: HelpInfoBean) {
                        onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // The base failure handling runs before helpBean receives the error.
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
}
