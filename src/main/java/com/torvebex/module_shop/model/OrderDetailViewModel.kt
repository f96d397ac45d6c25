/*
 * Loads a store order's details and submits its logistics data, and exposes each result to
 * observers as a Resource in LiveData. Both methods build a parameter map from the logged-in
 * user's id and token plus the store and order ids. They register success and failure handlers on
 * a CallbackBuilder, then post JSON with an anonymous LoadingCallBack that relays each request
 * event to the builder's functions. The handle returned by postJson is passed to addToDisposable.
 */
package com.torvebex.module_shop.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_shop.bean.ShopOrderDetailBean
import com.zhouyou.http.exception.ApiException

class OrderDetailViewModel : RxBaseViewModel() {

    /**
     * Latest order-detail outcome: success wraps the parsed bean, and error wraps the display
     * message with the numeric code turned into a string, so code 401 is stored as "401".
     */
    val orderDetailBean: MutableLiveData<Resource<ShopOrderDetailBean>> = MutableLiveData()
    fun getOrderDetail(storeId: String, orderId: String) {
        val map: MutableMap<String, Any?> = hashMapOf()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["store_id"] = storeId
        map["order_id"] = orderId
        val builder = CallbackBuilder<ShopOrderDetailBean>()
        builder.onSuccess {
            // Assigning value must happen on the main thread, so this depends on the HTTP callback
            // being delivered there.
            orderDetailBean.value = Resource.success(it)
        }
        builder.onFailure {
            orderDetailBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        // Loading callback that forwards every event to the builder's handlers
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user_store/orderDetail", map,
                object : LoadingCallBack<ShopOrderDetailBean>(this) {
                    override fun onSuccess(result: ShopOrderDetailBean) {
                        // Unlike the other overrides, this one does not call super and passes the
                        // result straight to the builder.
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // super runs first, so LoadingCallBack's own failure handling comes before
                        // the LiveData update.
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
     * Outcome of the status update, typed Any, so observers receive whatever the response was
     * parsed into.
     */
    val updateStatusBean: MutableLiveData<Resource<Any>> = MutableLiveData()

    /**
     * Adds the courier company and tracking number to the same user, store and order fields that
     * the detail request sends.
     */
    fun updateOrderStatus(
        storeId: String,
        orderId: String, logisticsCompany: String, logisticsOrder: String
    ) {
        val map: MutableMap<String, Any?> = hashMapOf()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["store_id"] = storeId
        map["order_id"] = orderId
        map["logistics_company"] = logisticsCompany
        map["logistics_order"] = logisticsOrder
        val builder = CallbackBuilder<Any>()
        builder.onSuccess {
            updateStatusBean.value = Resource.success(it)
        }
        builder.onFailure {
            updateStatusBean.value = Resource.error(it.displayMessage, it.code.toString())
        }
        // Loading callback that forwards every event to the builder's handlers
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user_store/updateStatus", map,
                object : LoadingCallBack<Any>(this) {
                    override fun onSuccess(result: Any) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        super.onFailure(e)
                        // Produces the same error Resource shape as the detail request, so
                        // observers can handle both failures alike.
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
