/*
 * Loads a user's paged order list and sends cancel and confirm-receipt requests for single orders,
 * publishing each outcome as a Resource on its own LiveData. Every request follows the same path:
 * build a string map with the stored uid and token plus the call's own fields, bind success and
 * failure handlers in a CallbackBuilder, then POST the map as JSON through EasyHttpHelper with a
 * LoadingCallBack that relays each lifecycle event to those handlers. The three LiveData fields
 * are separate, so an observer of one never sees another call's result, and no call needs another
 * to have run first.
 */
package com.torvebex.module_user.model

import androidx.lifecycle.MutableLiveData
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.module_user.bean.UserOrderListBean
import com.zhouyou.http.exception.ApiException

class UserOrderListViewModel : RxBaseViewModel() {

    /**
     * Holds the latest list result for whatever dataType and page were last requested; each
     * response replaces the previous value, so pages are not merged here.
     */
    val userOrderListBean = MutableLiveData<Resource<UserOrderListBean>>()
    /**
     * Carries the cancel response as an untyped Any, passed through unchanged on success.
     */
    val cancelOrderBean = MutableLiveData<Resource<Any>>()
    /**
     * Same pattern as cancelOrderBean, filled by receiptOrder.
     */
    val receiptOrderBean = MutableLiveData<Resource<Any>>()

    /**
     * Requests one page of orders for dataType; page is sent as text, so page 3 goes out as "3",
     * and no check keeps it positive.
     */
    fun getOrderList(dataType: String, page: Int) {
        val params = HashMap<String, String>()
        // Credentials are read at call time, so each request carries whatever LoginManager returns
        // at that moment.
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["dataType"] = dataType
        params["page"] = page.toString()

        val builder = CallbackBuilder<UserOrderListBean>().apply {
            onSuccess { data ->
                userOrderListBean.value = Resource.success(data)
            }
            // The numeric error code is turned into text for Resource.error, e.g. code 1002
            // becomes "1002".
            onFailure { throwable ->
                userOrderListBean.value = Resource.error(throwable.displayMessage, throwable.code.toString())
            }
        }

        // The return value of postJson is handed to addToDisposable so the base view model keeps
        // hold of the request.
        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user_order/lists",
                params,
                // Loading callback that forwards every event to the builder's handlers
                object : LoadingCallBack<UserOrderListBean>(this) {
                    override fun onSuccess(result: UserOrderListBean) {
                        builder.onSuccessFunc.invoke(result)
                    }

                    override fun onFailure(e: ApiException) {
                        // super runs before the builder handler, so the base callback's own
                        // failure handling happens before the LiveData turns to error.
                        super.onFailure(e)
                        builder.onFailureFunc.invoke(e)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                        // onCompleted and onStart call builder functions this method never sets,
                        // so they run whatever defaults CallbackBuilder holds.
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
     * Cancels one order by id, sending the same credentials plus order_id.
     */
    fun cancelOrder(orderId: String) {
        val params = HashMap<String, String>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["order_id"] = orderId

        val builder = CallbackBuilder<Any>().apply {
            onSuccess { data ->
                cancelOrderBean.value = Resource.success(data)
            }
            onFailure { throwable ->
                cancelOrderBean.value = Resource.error(throwable.displayMessage, throwable.code.toString())
            }
        }

        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/user_order/cancel",
                params,
                object : LoadingCallBack<Any>(this) {
                    override fun onSuccess(result: Any) {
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
     * Confirms receipt of one order; it posts to an order endpoint rather than user_order, with
     * the same parameters as cancelOrder.
     */
    fun receiptOrder(orderId: String) {
        val params = HashMap<String, String>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["order_id"] = orderId

        val builder = CallbackBuilder<Any>().apply {
            onSuccess { data ->
                receiptOrderBean.value = Resource.success(data)
            }
            onFailure { throwable ->
                receiptOrderBean.value = Resource.error(throwable.displayMessage, throwable.code.toString())
            }
        }

        addToDisposable(
            EasyHttpHelper.postJson(
                "/index.php/api/order/receipt",
                params,
                object : LoadingCallBack<Any>(this) {
                    override fun onSuccess(result: Any) {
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
}
