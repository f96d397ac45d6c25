/*
 * Shows one shop order's details and lets the store ship it by entering a courier company and
 * tracking number. initData takes the order id from the intent and asks the view model for that
 * order for the logged-in store. The observers set up in startObserve fill the views when the
 * detail result succeeds. The ship button opens a dialog whose text is expected as
 * "company|number", and that text is split before updateOrderStatus is called. When the update
 * succeeds, the screen posts an OrderEvent and closes.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.torvebex.lib_base.dialog.EditDialog
import com.torvebex.lib_base.event.OrderEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.bean.ShopOrderDetailBean
import com.torvebex.module_shop.model.OrderDetailViewModel
import kotlinx.android.synthetic.main.activity_shop_order_detail.*
import luyao.util.ktx.base.BaseVMActivity
import org.greenrobot.eventbus.EventBus

@Route(path = "/shop/order_detail")
class ShopOrderDetailActivity : BaseVMActivity<OrderDetailViewModel>() {
    /**
     * Null when the intent has no "orderId" extra; then no detail is requested and confirming the
     * delivery dialog does nothing.
     */
    var orderId: String? = null

    override fun providerVMClass() = OrderDetailViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_shop_order_detail

    override fun initData() {
        this.orderId = intent.getStringExtra("orderId")
        orderId?.let {
            // The result comes back through orderDetailBean, which startObserve observes.
            mViewModel.getOrderDetail(LoginManager.getStoreId(), it)
        }
    }

    override fun initView() {
        toolbar.initToolbar(this)
        btn_delivery.clickWithTrigger {
            showDeliveryDialog()
        }
    }

    // 初始化界面
    private fun initOrderData(data: ShopOrderDetailBean) {
        tv_store_name.text = ""
        tv_status.text = "状态：" + data.order_status_name
        tv_name.text = data.title
        // Shows the unit price times the quantity, e.g. price 9.9 and pay_num 2 give "￥9.9X2"; the
        // amount actually paid is shown on the next line.
        tv_price.text = "￥" + data.price + "X" + data.pay_num
        tv_real_price.text = "实付款：￥" + data.total_price
        tv_order_no.text = data.order_no
        tv_create_order_time.text = data.create_time
        tv_pay_time.text = data.pay_time
        tv_receiver.text = data.address.name + " " + data.address.phone
        val region = data.address.region
        // The parts are joined with no separators, and the address-copy button builds the same
        // string.
        tv_address.text = "${region.province}${region.city}${region.region}${data.address.detail}"
        Glide.with(this).load(data.item_img).into(iv_order_detail_pic)

        // 地址复制
        btn_address_copy.clickWithTrigger {
            // The handler captures the rendered data, so it copies the address of the order passed
            // to this call.
            data.address.region.let { region ->
                val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(
                    ClipData.newPlainText(
                        "地址",
                        "" + region.province + region.city + region.region + data.address.detail
                    )
                )
                showInfoToast(this, "复制成功")
            }
        }
        // 收货人复制
        btn_receiver_copy.clickWithTrigger {
            val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the name and phone with a single space between them, matching tv_receiver.
            cm.setPrimaryClip(ClipData.newPlainText("收货人", "" + data.address.name + " " + data.address.phone))
            showInfoToast(this, "复制成功")
        }
    }

    /**
     * 输入物流信息（公司|单号）进行发货
     */
    private fun showDeliveryDialog() {
        val dialog = EditDialog(this)
        dialog.apply {
            setTitle("物流信息")
                .setIsNumber(false)
                .setHint("请输入物流公司", "请输入物流单号")
                .setOnClickListener(object : EditDialog.onClickEnterListener {
                    override fun onLeft() {
                    }

                    override fun onRight(content: String) {
                        if (TextUtils.isEmpty(content)) {
                            showInfoToast(this@ShopOrderDetailActivity, "请输入完整的物流信息")
                            return
                        }
                        // For example, "SF|123" splits into ["SF", "123"]. Input with no bar gives
                        // one element and is rejected below, and segments after the second are
                        // ignored.
                        val list = content.split("|")
                        if (list.size < 2) {
                            showInfoToast(this@ShopOrderDetailActivity, "请输入完整的物流信息")
                            return
                        }
                        // Both parts must be non-empty, so "|123" and "SF|" are both refused.
                        if (TextUtils.isEmpty(list[0]) || TextUtils.isEmpty(list[1])) {
                            showInfoToast(this@ShopOrderDetailActivity, "请输入完整的物流信息")
                            return
                        }
                        orderId?.let {
                            // The outcome arrives through updateStatusBean, which is observed in
                            // startObserve.
                            mViewModel.updateOrderStatus(LoginManager.getStoreId(), it, list[0], list[1])
                        }
                    }
                })
            show()
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.errorState.observe(this, Observer {
            // Any error the view model reports, whether from loading or from shipping, is shown as
            // a toast.
            showErrorToast(this, it.msg)
        })
        mViewModel.orderDetailBean.observe(this, Observer { resource ->
            when (resource.status) {
                // Only SUCCESS is handled; other statuses leave the screen unchanged.
                Status.SUCCESS -> {
                    resource.data?.let {
                        // 初始化界面
                        initOrderData(it)
                    }
                }
            }
        })
        mViewModel.updateStatusBean.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // The event is posted before finish(), so subscribers hear of the shipment
                    // even though this screen closes.
                    EventBus.getDefault().post(OrderEvent().also { event ->
                        event.flag = 4
                    })
                    showInfoToast(this, "发货成功")
                    finish()
                }
            }
        })
    }
}
