/*
 * Runs a top-up screen: the user types an amount, picks Alipay, WeChat or bank, and submit asks
 * the view model to create an order. payType is the state shared between setPayType and submit.
 * Payment outcomes arrive later as EventBus events, handled on the main thread. The activity
 * subscribes in initData and unsubscribes in onDestroy. On success it posts RefreshMoneyEvent so
 * other subscribers can reload the balance, shows a toast and closes.
 */
package com.torvebex.module_user.ui.account

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.torvebex.lib_base.event.AliPayResultEvent
import com.torvebex.lib_base.event.RefreshMoneyEvent
import com.torvebex.lib_base.event.WechatPayResultEvent
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.RechargeViewModel

import kotlinx.android.synthetic.main.activity_recharge.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zenrelor.common.AppConstant

@Route(path = "/user/recharge")
class RechargeActivity :BaseVMActivity<RechargeViewModel>()
{

    override fun providerVMClass(): Class<RechargeViewModel>? {
        return RechargeViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_recharge
    }

    override fun initData() {
        // Must stay paired with the unregister in onDestroy, or the bus keeps delivering to and
        // holding this activity.
        EventBus.getDefault().register(this)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResultEvent(event: WechatPayResultEvent)
    {
        // Per the toasts, 0 means paid, -2 means the user cancelled, and any other code is a
        // failure that keeps the screen open for a retry.
        when(event.code)
        {
            0->{
                EventBus.getDefault().post(RefreshMoneyEvent())
                showInfoToast("支付成功")
                // Closes only on success, after the balance refresh event is posted.
                finish()
            }
            -2->{
                showInfoToast("取消支付")
            }
            else -> {
                showErrorToast("支付失败")
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAliPayResultEvent(event: AliPayResultEvent)
    {
        // Only the string "9000" counts as paid; every other status, cancellation included, shows
        // the failure toast.
        when(event.code)
        {
            "9000"->{
                EventBus.getDefault().post(RefreshMoneyEvent())
                showInfoToast("支付成功")
                finish()
            }
            else -> {
                showErrorToast("支付失败")
            }
        }
    }

    override fun initView() {
        toolbar.initToolbar(this)

        btn_recharge.clickWithTrigger {
            submit()
        }
        // Each method can be picked from its checkbox or from its whole row, and both routes go
        // through setPayType so the boxes stay exclusive.
        cb_zfb.clickWithTrigger{
            setPayType(AppConstant.PAY_TYPE_ZFB)
        }
        cb_wechat.clickWithTrigger{
            setPayType(AppConstant.PAY_TYPE_WECHAT)
        }
        cb_bank.clickWithTrigger{
           setPayType(AppConstant.PAY_TYPE_BANK)
        }

        ll_wechat.clickWithTrigger{
            setPayType(AppConstant.PAY_TYPE_WECHAT)
        }
        ll_bank.clickWithTrigger{
            setPayType(AppConstant.PAY_TYPE_BANK)
        }
        ll_zfb.clickWithTrigger{
            setPayType(AppConstant.PAY_TYPE_ZFB)
        }


    }

    /**
     * The default "2" equals what PAY_TYPE_ZFB stores.
     */
    var payType =  "2"
    // option is one of AppConstant's PAY_TYPE_*; payType holds the code sent with the order
    fun setPayType(option: Int) {
        // PAY_TYPE_ZFB (cb_zfb) stores "2", PAY_TYPE_WECHAT (cb_wechat) stores "1", and
        // PAY_TYPE_BANK stores "3". Only the chosen box stays checked, and other values change
        // nothing.
        when(option)
        {
            AppConstant.PAY_TYPE_ZFB->{
                payType =  "2"
                cb_zfb.isChecked = true
                cb_wechat.isChecked = false
                cb_bank.isChecked = false
            }
            AppConstant.PAY_TYPE_WECHAT->{
                payType =  "1"
                cb_zfb.isChecked = false
                cb_wechat.isChecked = true
                cb_bank.isChecked = false
            }
            AppConstant.PAY_TYPE_BANK->{
                payType =  "3"
                cb_zfb.isChecked = false
                cb_wechat.isChecked = false
                cb_bank.isChecked = true
            }

        }
    }

    /**
     * The trimmed text is passed on without parsing, so only emptiness is checked here; an empty
     * amount shows a prompt and creates no order.
     */
    fun submit(){
        val money = et_money.text.toString().trim()
        if(TextUtils.isEmpty(money))
        {
            showInfoToast("请输入金额")
            return
        }
        // This screen observes only errors from the order call; success is seen only through the
        // pay result events.
        mViewModel.createOrder(money,payType)


    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.errorState.observe(this, Observer {
            showErrorToast(it.msg)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing here stops result events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }
}
