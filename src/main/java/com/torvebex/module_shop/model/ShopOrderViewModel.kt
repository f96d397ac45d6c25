/*
 * Runs the shop order flow: it loads an order's detail, submits a new order and pays for it. Each
 * request builds a string map holding the logged-in user's uid and token, posts it as JSON through
 * EasyHttpHelper, and passes the subscription to addToDisposable. The outcome is published on a
 * LiveData as a Resource success or error. Payment branches on its type: a balance payment reports
 * through payBean, Alipay runs PayTask on an io thread and reports through EventBus, and WeChat
 * sends a PayReq to the WeChat SDK. Because of this split, callers cannot watch payBean alone to
 * learn the result of a non-balance payment.
 */
package com.torvebex.module_shop.model

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.torvebex.lib_base.bean.OrderPayInfoBean
import com.torvebex.lib_base.bean.PayResultBean
import com.torvebex.lib_base.bean.UserOrderDetailBean
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.LoadingCallBack
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.lib_base.utils.ActivityUtil
import com.torvebex.lib_base.event.AliPayResultEvent
import com.torvebex.module_shop.bean.OrderInfoBean
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.alipay.sdk.app.PayTask
import com.zhouyou.http.EasyHttp
import com.zhouyou.http.exception.ApiException
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import java.util.HashMap
import com.zenrelor.common.AppConstant

class ShopOrderViewModel : RxBaseViewModel() {
    /**
     * Only createOrder posts here. A success carries the parsed body, which may be null. An error
     * carries the server message and the code as text.
     */
    val orderInfoBean = MutableLiveData<Resource<OrderInfoBean>>()
    val payBean = MutableLiveData<Resource<OrderPayInfoBean>>()
    val gson = Gson()

    //订单详情
    val userOrderDetailBean = MutableLiveData<Resource<UserOrderDetailBean>>()
    /**
     * Posts its result to userOrderDetailBean. The nullable body is passed through unchanged, so a
     * success can hold null.
     */
    fun getOrderDetail(orderId: String) {
        val map = HashMap<String, String>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["order_id"] = orderId
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/user_order/detail", map, object : LoadingCallBack<UserOrderDetailBean>(this) {

                override fun onSuccess(t: UserOrderDetailBean?) {
                    userOrderDetailBean.value = Resource.success(t)
                }

                override fun onFailure(e: ApiException) {
                    // The base callback's failure handling runs first, then the error is posted
                    // with its numeric code turned into text, for example 401 becomes "401".
                    super.onFailure(e)
                    userOrderDetailBean.value =
                        Resource.error(e.displayMessage, e.code.toString())
                }
            })
        )
    }


    val payResultInfoBean = MutableLiveData<Resource<PayResultBean>>()


    /**
     * 提交订单
     */
    @SuppressLint("CheckResult")
    fun createOrder(itemId: String, itemNum: Int, itemSpec: String) {
        val map = HashMap<String, String>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["item_id"] = itemId
        // Every map value must be a String, so the count is sent as decimal text, for example 3
        // becomes "3".
        map["item_num"] = "$itemNum"
        map["item_spec"] =
            itemSpec
        // The same refer value is sent with every submitted order.
        map["refer"] = "android"
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/order/submitOrder", map, object : LoadingCallBack<OrderInfoBean>(this) {

                override fun onSuccess(t: OrderInfoBean?) {
                    orderInfoBean.value = Resource.success(t)
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    orderInfoBean.value =
                        Resource.error(e.displayMessage, e.code.toString())
                }
            })
        )
    }

    /**
     * 支付订单
     */
    @SuppressLint("CheckResult")
    fun pay(orderId: String, addressId: String, remark: String, type: Int) {
        val map = HashMap<String, String>()
        map["uid"] = LoginManager.getUserId()
        map["token"] = LoginManager.getToken()
        map["order_id"] = orderId
        map["address_id"] = addressId
        map["remark"] = remark
        // The same type value goes to the server as text and drives the branch below, so it must
        // match one of the AppConstant pay types to reach any SDK.
        map["type"] = "$type"
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/order/buyNow", map, object : LoadingCallBack<OrderPayInfoBean>(this) {
                override fun onSuccess(t: OrderPayInfoBean?) {
                    t?.let {
                        // Only a balance payment posts a success to payBean. Alipay and WeChat hand
                        // the order to their SDK, and any other type, or a null body, posts
                        // nothing.
                        when (type) {
                            AppConstant.PAY_ORDER_TYPE_BALANCE -> {
                                payBean.value = Resource.success(it)
                            }
                            AppConstant.PAY_ORDER_TYPE_ZFB -> {
                                // The Alipay SDK is given whatever activity is on top when the
                                // response arrives.
                                goAliPay(it.alipay_value, ActivityUtil.getTopActivity())
                            }
                            AppConstant.PAY_ORDER_TYPE_WECHAT -> {
                                goWechatPay(EasyHttp.getContext(), it.pay_data)
                            }
                        }
                    }
                }

                override fun onFailure(e: ApiException) {
                    super.onFailure(e)
                    // Unlike success, a failure posts to payBean for every pay type, including
                    // Alipay and WeChat.
                    payBean.value = Resource.error(e.displayMessage, e.code.toString())
                }
            })
        )
    }

    /**
     * 跳转微信支付
     */
    private fun goWechatPay(
        context: Context,
        data: PayResultBean
    ) {
        val iwxapi =
            WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID")
        // Each field the server sent is copied one to one into the request, with the package value
        // taken from packageX.
        val req = PayReq()
        req.appId = data.appid
        req.partnerId = data.partnerid
        req.prepayId = data.prepayid
        req.nonceStr = data.noncestr
        req.timeStamp = data.timestamp
        req.packageValue = data.packageX
        req.sign = data.sign
        // The SDK request is only sent here; the payment result is not observed in this class.
        iwxapi.sendReq(req)
    }

    /**
     * 跳转支付宝
     */
    private fun goAliPay(alipayValue: String, activity: Activity) {
        addToDisposable(
            Observable.fromCallable<String> {
                // payV2 blocks until the Alipay flow ends, so it runs inside fromCallable, which
                // is subscribed on Schedulers.io().
                val payTask = PayTask(activity)
                val payResult = payTask.payV2(alipayValue, true)
                // Only the resultStatus entry of the result map is passed on; the other entries
                // are dropped.
                payResult["resultStatus"]
            }.doOnNext {
                // doOnNext sits upstream of observeOn, so this success event is posted on the io
                // thread, while the error event in subscribe is posted on the main thread.
                EventBus.getDefault().post(AliPayResultEvent(it))
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // A pay call that fails or returns no status posts a null status, shown as a failure.
                .subscribe({}, { EventBus.getDefault().post(AliPayResultEvent(null)) })
        )
    }
}
