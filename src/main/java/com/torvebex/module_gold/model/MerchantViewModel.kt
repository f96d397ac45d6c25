/*
 * Sends five merchant and grid-box requests as JSON posts and publishes each outcome as a success
 * or error Resource on a LiveData field, one field per request. Each public method builds a
 * parameter map, most of them adding the logged-in user id and token, and hands the request's
 * disposable to addToDisposable. The first three methods wrap a CallbackBuilder in a
 * LoadingCallBack subclass that forwards lifecycle events to the builder. The last two use the
 * loadingCallback helper with the same mapping from success and failure to Resource. Results are
 * written through value assignment, which LiveData only allows on the main thread.
 */
package com.torvebex.module_gold.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.HelpInfoBean
import com.torvebex.lib_base.bean.HongbaoInfoBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.apis.GoldApi
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.http.callabck.loadingCallback
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_gold.bean.MerchantListBean
import com.zhouyou.http.exception.ApiException

class MerchantViewModel : RxBaseViewModel() {
    /**
     * Each field keeps only the latest result of its request, so a new call replaces the previous
     * Resource.
     */
    val listBean = MutableLiveData<Resource<MerchantListBean>>()

    val pickGoldBean = MutableLiveData<Resource<HongbaoInfoBean>>()

    val helpBean = MutableLiveData<Resource<HelpInfoBean>>()

    /**
     * Has the same type as helpBean but is set only by getBoxDetail, so observers can tell the two
     * responses apart.
     */
    val boxDetailBean = MutableLiveData<Resource<HelpInfoBean>>()

    /**
     * Typed as Any because the occupy response body is never read here; observers act only on
     * success or the error message.
     */
    val occupyBean = MutableLiveData<Resource<Any>>()

    /**
     * 商家列表
     */
    fun getList(type: String,lat:String,lng:String,code:String) {
        val map = hashMapOf<String, Any?>()
        // The user id and token are read from LoginManager each time the method is called. The
        // latitude and longitude strings are sent unchanged.
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["type"] = type
        map["latitude"] = lat
        map["longitude"] = lng
        map["code"] = code
        val builder = CallbackBuilder<MerchantListBean?>()
        builder.onSuccess {
            listBean.value = Resource.success(it)
        }
        builder.onFailure {
            // The second error argument carries the ApiException code as text, so a code of 401
            // becomes "401".
            listBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                url = "/index.php/api/lattice/index",
                params = map,
                callback = object : LoadingCallBack<MerchantListBean?>(this) {
                    override fun onSuccess(result: MerchantListBean?) {
                        // Unlike the other three overrides, this one does not call super, so the
                        // base class handles only start, failure and completion. The success
                        // handler registered above runs here.
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // super runs first so the base loading behaviour finishes before the
                        // LiveData error is posted.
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
    /**
     * 领取红包
     */
    fun pickGold(id: String) {
        val map = hashMapOf<String, Any?>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["id"] = id
        // Every pick request sends type "1"; callers cannot change it.
        map["type"] = "1"
        val builder = CallbackBuilder<HongbaoInfoBean?>()
        builder.onSuccess {
            // Overwrites the response id with the requested id so observers can match the result
            // to the packet that was picked. A null result skips this step through the safe call,
            // but it is still posted as a success holding null.
            it?.id = id
            pickGoldBean.value = Resource.success(it)
        }
        builder.onFailure {
            // Unlike the other failures, the second argument here is the requested id instead of
            // the error code, so the failed packet can be identified.
            pickGoldBean.value = Resource.error(it.displayMessage, id)
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                url = "index.php/api/packet/gain",
                params = map,
                callback = object : LoadingCallBack<HongbaoInfoBean?>(this) {
                    override fun onSuccess(result: HongbaoInfoBean?) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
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

    /**
     * 获取帮助信息
     */
    fun getHelpInfo(id: String) {
        val map = hashMapOf<String, Any?>()
        // Only the id is sent; this request carries no uid or token.
        map["id"] = id
        val builder = CallbackBuilder<HelpInfoBean?>()
        builder.onSuccess {
            helpBean.value = Resource.success(it)
        }
        builder.onFailure {
            helpBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        addToDisposable(
            EasyHttpHelper.postJson(
                url = "/index.php/api/app/help",
                params = map,
                callback = object : LoadingCallBack<HelpInfoBean?>(this) {
                    override fun onSuccess(result: HelpInfoBean?) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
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

    /**
     * 金豆或格子广告详情
     */
    fun getBoxDetail(type: String, id: String) {
        val map = hashMapOf<String, Any?>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["type"] = type
        map["id"] = id
        // The loadingCallback DSL replaces the explicit builder-and-override pattern, and its
        // onSuccess and onFailure blocks map results the same way.
        addToDisposable(EasyHttpHelper.postJson(GoldApi.BOX_DETAIL, map, loadingCallback<HelpInfoBean?>(this) {
            onSuccess { boxDetailBean.value = Resource.success(it) }
            onFailure { boxDetailBean.value = Resource.error(it.displayMessage, it.code.toString()) }
        }))
    }

    /**
     * 占位：用店铺余额买下格子，content 为广告内容
     */
    fun occupy(id: String, content: String) {
        val map = hashMapOf<String, Any?>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["id"] = id
        map["content"] = content
        // The response is typed as Any? while the field holds Resource<Any>, so a successful
        // response with no body is posted as success holding null.
        addToDisposable(EasyHttpHelper.postJson(GoldApi.BOX_OCCUPY, map, loadingCallback<Any?>(this) {
            onSuccess { occupyBean.value = Resource.success(it) }
            onFailure { occupyBean.value = Resource.error(it.displayMessage, it.code.toString()) }
        }))
    }
}
