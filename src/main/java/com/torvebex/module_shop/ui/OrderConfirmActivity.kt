/*
 * Confirms and pays for one existing order. It loads the order detail by id, shows the item, price
 * and delivery address, and lets the user pick a pay method and a different address before paying.
 * Data flows from ShopOrderViewModel LiveData into the views, while address picks and Alipay or
 * WeChat results arrive as EventBus events, so the activity stays registered from initData until
 * onDestroy. The buy button goes through a confirmation dialog to pay(), which will not call the
 * ViewModel until an address id is set. Every success path shows a toast, opens the user order
 * list at position 2 and closes this screen.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torvebex.lib_base.bean.UserOrderDetailBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.dialog.PayStyleDialog
import com.torvebex.lib_base.event.AliPayResultEvent
import com.torvebex.lib_base.event.ShippingEvent
import com.torvebex.lib_base.event.WechatPayResultEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.model.ShopOrderViewModel

import kotlinx.android.synthetic.main.activity_order_confirm.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.zenrelor.common.AppConstant

@Route(path = "/shop/confirm_order")
class OrderConfirmActivity : BaseVMActivity<ShopOrderViewModel>() {

    /**
     * Id of the delivery address sent with the payment; empty means none is chosen, which stops
     * pay() early.
     */
    var addressId: String = ""
    var orderId:String = ""
    /**
     * Defaults to balance; the dialog below switches it to Alipay or WeChat.
     */
    var payType = AppConstant.PAY_ORDER_TYPE_BALANCE

    override fun providerVMClass(): Class<ShopOrderViewModel> = ShopOrderViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_order_confirm

    override fun initData() {
        // The launching route must supply orderId; both the detail request and the later payment
        // use it.
        orderId = intent.getStringExtra("orderId")
        mViewModel.getOrderDetail(orderId)
        // Events posted before this registration are not delivered to this screen.
        EventBus.getDefault().register(this)
    }

    private fun initInfo(data: UserOrderDetailBean) {
        // Falls back to empty when the order has no address, so the user has to pick one before
        // paying.
        addressId = data.address?.address_id?:""
        Glide.with(this).load(data.item_img)
            .into(iv_order_detail_pic)
        tv_name.text = data.title
        tv_num.text = "X${data.pay_num}"
        tv_price.text = "￥${data.price}"
        tv_price_info.text = "共${data.pay_num}件商品，合计：￥${data.pay_price}"
        tv_real_price.text="￥${data.pay_price}"
        // The region line is filled only when the order carries an address id; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(data.address?.address_id?:"")){
            data.address?.region?.also {
                tv_address.text = "${it.province}${it.city}${it.region}"
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShippingEvent(shippingEvent: ShippingEvent) {
        // Only flag 5 is handled here and other flags are ignored; the address it carries replaces
        // the one from the order detail.
        when (shippingEvent.flag) {
            5 -> {
                shippingEvent.content?.also {
                    addressId = it.address_id
                    tv_address.text = "${it.province}${it.city}${it.region}${it.name}"
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxPayResultEvent(wxPayResultEvent: WechatPayResultEvent) {
        // 0 is treated as success and -2 as a cancel; any other code shows a failure toast and
        // leaves the screen open for another try.
        when (wxPayResultEvent.code) {
            0 -> {
                showInfoToast(this, "支付成功")
                ARouter.getInstance().build("/user/order_list")
                    .withInt("pos", 2).navigation()
                finish()
            }
            -2 -> {
                showInfoToast(this, "取消支付")
            }
            else -> {
                showErrorToast(this, "支付失败")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAliPayResultEvent(aliPayResultEvent: AliPayResultEvent) {
        // Only the result string 9000 counts as success; every other code shows a failure toast.
        when (aliPayResultEvent.code) {
            "9000" -> {
                showInfoToast(this, "支付成功")
                ARouter.getInstance().build("/user/order_list")
                    .withInt("pos", 2).navigation()
                finish()
            }
            else -> {
                showErrorToast(this, "支付失败")
            }
        }
    }

    override fun initView() {
        toolbar.initToolbar(this)
        ll_address.clickWithTrigger {
            ARouter.getInstance().build("/user/shipping_list").navigation()
        }
        btn_buy.clickWithTrigger {
            showConfirmDialog()
        }
        ll_pay_style.clickWithTrigger {
            // The dialog is given the current type; the listener stores the picked type and
            // updates label and icon. A type matching none of the three constants still changes
            // payType but leaves the label as it was.
            val payDialog = PayStyleDialog(this, payType)
            payDialog.setOnClickListener(object :
                PayStyleDialog.onClickEnterListener {
                override fun onPayType(type: Int) {
                    payType = type
                    when (payType) {
                        AppConstant.PAY_ORDER_TYPE_BALANCE -> {
                            tv_pay_type.text = "余额支付"
                            iv_pay_icon.setImageResource(R.mipmap.icon_wallet)
                        }
                        AppConstant.PAY_ORDER_TYPE_ZFB -> {
                            tv_pay_type.text = "支付宝支付"
                            iv_pay_icon.setImageResource(R.mipmap.icon_zfb)
                        }
                        AppConstant.PAY_ORDER_TYPE_WECHAT -> {
                            tv_pay_type.text = "微信支付"
                            iv_pay_icon.setImageResource(R.mipmap.icon_wechat)
                        }
                    }
                }
            })
            payDialog.show()
        }
    }

    private fun showConfirmDialog() {
        val dialogHint = HintDialog(this)
        dialogHint.setContent(
            this.getString(R.string.tips), "确认支付吗?")
            .setBtnContent(this.getString(R.string.confirm),
                this.getString(R.string.cancel))
            .setOnClickListener(object :
                HintDialog.onClickEnterListener {
                override fun onLeft() {
                }

                override fun onRight() {
                    pay()
                }
            })
        dialogHint.show()
    }

    private fun pay() {
        // Checked after the confirmation dialog, so the user confirms first and only then is told
        // to pick an address.
        if (TextUtils.isEmpty(addressId)) {
            showInfoToast(this, "请选择收货地址")
            return
        }
        // The remark is trimmed; payType is the last one chosen in the pay-style dialog, balance
        // if none was chosen.
        mViewModel.pay(orderId,addressId,et_remark.text.toString().trim(),payType)
    }

    override fun startObserve() {
        super.startObserve()
        // Non-success states change nothing on screen.
        mViewModel.userOrderDetailBean.observe(this, Observer {
            when(it.status){
                Status.SUCCESS->{
                    it.data?.also {data->
                        initInfo(data)
                    }
                }
                else->{

                }
            }
        })
        // Same exit as the payment result events: order list at position 2, then finish.
        mViewModel.payBean.observe(this, Observer {
            when(it.status){
                Status.SUCCESS->{
                    showInfoToast(this,"支付成功")
                    ARouter.getInstance().build("/user/order_list")
                        .withInt("pos",2)
                        .navigation()
                    finish()
                }
                else->{

                }
            }
        })

        mViewModel.errorState.observe(this, Observer {
            showErrorToast(this,it.msg)
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData so the bus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(this)
    }

}
