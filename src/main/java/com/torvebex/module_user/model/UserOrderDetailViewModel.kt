/*
 * Loads one order's details and sends a cancel request, both identified by the logged-in user's id
 * and token plus the order id. Detail results are published as a Resource on userOrderDetailBean,
 * while the cancel request updates no LiveData. Each call builds its parameter map, fills a
 * CallbackBuilder, and passes the request through loadingCallback to addToDisposable.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.bean.UserOrderDetailBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.zhouyou.http.exception.ApiException

class UserOrderDetailViewModel : RxBaseViewModel() {
    val userOrderDetailBean = MutableLiveData<Resource<UserOrderDetailBean>>()

    //获取订单详情
    fun getOrderDetail(orderId: String) {
        val map = HashMap<String, Any?>()
        // The id and token are read from LoginManager on each call, so every request uses the
        // current login.
        map.put("uid", LoginManager.getUserId())
        map.put("token", LoginManager.getToken())
        map.put("order_id", orderId)
        val builder = CallbackBuilder<UserOrderDetailBean>()
        builder.onSuccess { bean ->
            userOrderDetailBean.value = Resource.success(bean)
        }
        // Each failure replaces the previous value; an ApiException with code 500 yields an error
        // Resource with code "500".
        builder.onFailure { e ->
            userOrderDetailBean.value = Resource.error(e.displayMessage, e.code.toString())
        }
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/user_order/detail", map, loadingCallback(builder)))
    }

    //取消订单
    fun cancelOrder(orderId: String) {
        val map = HashMap<String, Any?>()
        map.put("uid", LoginManager.getUserId())
        map.put("token", LoginManager.getToken())
        map.put("order_id", orderId)
        val builder = CallbackBuilder<UserOrderDetailBean>()
        builder.onSuccess { _ ->
        }
        builder.onFailure { _ ->

        }
        addToDisposable(EasyHttpHelper.postJson("/index.php/api/user_order/cancel", map, loadingCallback(builder)))
    }

    //把LoadingCallBack的回调转发给builder中设置的函数
    private inline fun <reified T> loadingCallback(builder: CallbackBuilder<T>) =
        object : LoadingCallBack<T>(this@UserOrderDetailViewModel) {
            // Only the builder's function runs here; the superclass success handling is not
            // called.
            override fun onSuccess(result: T) {
                builder.onSuccessFunc.invoke(result)
            }

            override fun onFailure(e: ApiException) {
                // The superclass runs first here and in the onCompleted and onStart overrides
                // below, and the builder's function runs after it.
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

}
