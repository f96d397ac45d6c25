/*
 * Drives a recharge. createOrder asks the server for an order, then uses the pay type to fetch
 * either WeChat or Alipay parameters for that order id and hands them to the matching payment SDK.
 * WeChat results and any parameter-fetch failure reach the screen through payResultInfoBean, while
 * the Alipay outcome is posted on the event bus. Each HTTP request and the Alipay task are added
 * to the view model's disposables.
 */
package com.torvebex.module_user.model

import android.app.Activity
import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.alipay.sdk.app.PayTask
import com.torvebex.lib_base.bean.CreateOrderInfoBean
import com.torvebex.lib_base.bean.PayResultBean
import com.torvebex.lib_base.event.AliPayResultEvent
import com.torvebex.lib_base.http.EasyHttpHelper
import com.torvebex.lib_base.http.callabck.CallbackBuilder
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.RxBaseViewModel
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.lib_base.utils.ActivityUtil
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zhouyou.http.EasyHttp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class RechargeViewModel:RxBaseViewModel() {

    /**
     * Carries the WeChat parameters on success, or the error message and code when either
     * parameter request fails.
     */
    val payResultInfoBean = MutableLiveData<Resource<PayResultBean?>>()

    /**
     * price and type are sent as given; type also picks the follow-up step once the order comes
     * back.
     */
    fun createOrder(price:String,type:String){
        val params = HashMap<String, Any?>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["price"] = price
        params["type"] = type
        params["refer"] = "android"
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/pay/payMoney", params, CreateOrderCallback(
                CallbackBuilder<CreateOrderInfoBean?>().apply {
                    onSuccess {
                        // Type "1" goes to WeChat and "2" to Alipay; for example, type "2" with
                        // order_id "A1" calls getAliPayInfo("A1"). Any other type, a null body or
                        // a null order_id stops here with nothing posted.
                        if(type == "1"){
                            if(null!=it && null!= it.order_id){
                                it.order_id?.let { orderId -> getWxPayInfo(orderId) }
                            }
                        }else{
                            if(type == "2") {
                                if (null != it && null != it.order_id) {
                                    it.order_id?.let { orderId -> getAliPayInfo(orderId) }
                                }
                            }
                        }
                    }
                    onFailure {

                    }
                }
                , this)))
    }

    fun getWxPayInfo(orderId:String){
        val params = HashMap<String, Any?>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["order_id"] = orderId
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/pay/wxPay", params, GetWxPayInfoCallback(
                CallbackBuilder<PayResultBean?>().apply {
                    onSuccess {
                        // Published before the null check, so observers can receive a success
                        // holding null, in which case WeChat is not opened.
                        payResultInfoBean.value = Resource.success(it)
                        if(null!=it){
                            // Uses the HTTP library's context rather than an activity to reach the
                            // WeChat SDK.
                            goWechatPay(EasyHttp.getContext(),it)
                        }
                    }
                    onFailure {
                        payResultInfoBean.value = Resource.error(it.displayMessage, it.code.toString())
                    }
                }
                , this)))
    }
    /**
     * Copies the server's fields one for one into a PayReq and sends it through an API object
     * created with the app id literal.
     */
    fun goWechatPay(context: Context, data: PayResultBean) {
        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(context, "WECHAT_APP_ID")
        val payRequest = PayReq()
        payRequest.appId=data.appid
        payRequest.partnerId=data.partnerid
        payRequest.prepayId=data.prepayid
        payRequest.nonceStr=data.noncestr
        // String concatenation turns the timestamp into the text PayReq holds; for example, 12345
        // becomes "12345".
        payRequest.timeStamp =""+data.timestamp
        payRequest.packageValue=data.packageX
        payRequest.sign=data.sign
        iwxapi.sendReq(payRequest)
    }

    fun getAliPayInfo(orderId:String){
        val params = HashMap<String, Any?>()
        params["uid"] = LoginManager.getUserId()
        params["token"] = LoginManager.getToken()
        params["order_id"] = orderId
        addToDisposable(
            EasyHttpHelper.postJson("/index.php/api/pay/appPay", params, GetAliPayInfoCallback(
                CallbackBuilder<Any?>().apply {
                    onSuccess {
                        if(null!=it){
                            // The untyped body is passed in its toString form, and the SDK runs
                            // against whichever activity is on top at that moment.
                            goAliPay(it.toString(), ActivityUtil.getTopActivity())
                        }
                    }
                    onFailure {
                        payResultInfoBean.value = Resource.error(it.displayMessage, it.code.toString())
                    }
                }
                , this)))
    }

    // Runs the Alipay SDK off the main thread and posts the result status on the event bus; a pay
    // call that fails or returns no status posts a null status, shown as a failure.
    fun goAliPay(alipayValue: String, activity: Activity){
        val aliPayDisposable :Disposable = Observable.fromCallable {
            val payTask = PayTask(activity)
            val aliPayMap = payTask.payV2(alipayValue, true)
            // The value under resultStatus becomes the emitted item. A null here makes
            // fromCallable fail, which lands in the error handler below.
            aliPayMap["resultStatus"]
        }.doOnNext {
            EventBus.getDefault().post(
                AliPayResultEvent(
                    it
                )
            )
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, { EventBus.getDefault().post(AliPayResultEvent(null)) })
        addToDisposable(aliPayDisposable)
    }
}
