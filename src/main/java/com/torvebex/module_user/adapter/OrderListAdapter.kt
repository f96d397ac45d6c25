/*
 * Binds each OrderItemBean into an item_receive_order_list row. It loads the product image with
 * Glide, fills the text fields and shows action buttons according to the numeric status. Commit
 * opens the "/shop/confirm_order" route with the order id. Cancel and receipt act only by posting
 * an OrderEvent on the default EventBus, with flag 2 or 5, so the real work is left to whichever
 * subscriber handles that event.
 */
package com.torvebex.module_user.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.OrderItemBean
import com.torvebex.lib_base.event.OrderEvent
import com.torvebex.module_user.R

import org.greenrobot.eventbus.EventBus

class OrderListAdapter(private val mContext: Context, data: List<OrderItemBean>) : BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.item_receive_order_list, data) {
    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        val view = helper.getView<ImageView>(R.id.iv_order_detail_pic)

        // DiskCacheStrategy.ALL keeps images on disk, so a recycled row can reload its picture
        // without fetching it again.
        Glide.with(helper.itemView.context)
                .load(item.image_url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(view)

        helper.setText(R.id.item_receive_order_time, item.create_time)
                .setText(R.id.item_receive_order_number, item.order_no)
                .setText(R.id.tv_order_detail_style, item.title)
                .setText(R.id.tv_order_detail_price, "￥" + item.price.toString() + " X" + item.pay_num.toString())
                .setText(R.id.tv_order_detail_pay, item.total_price)
                .setText(R.id.item_receive_order_status, "订单状态:" + item.order_status_name)

        // Only the buttons that apply to the current status are shown
        when (item.status) {
            // Here setGone's second argument means visible, so status 10 shows cancel and commit
            // and hides receipt.
            10 -> {
                helper.setGone(R.id.btn_cancel, true)
                        .setGone(R.id.btn_commit, true)
                        .setGone(R.id.btn_receipt, false)

            }
            // Status 20 hides all three buttons, the same as any unlisted status.
            20 -> {

                helper.setGone(R.id.btn_cancel, false)
                        .setGone(R.id.btn_commit, false)
                        .setGone(R.id.btn_receipt, false)

            }
            30 -> {

                helper.setGone(R.id.btn_cancel, false)
                        .setGone(R.id.btn_commit, false)
                        .setGone(R.id.btn_receipt, true)
            }
            else -> {
                helper.setGone(R.id.btn_cancel, false)
                        .setGone(R.id.btn_commit, false)
                        .setGone(R.id.btn_receipt, false)
            }
        }

        // Listeners are set again on every bind, so a recycled row acts on the order it now shows
        // and not on an earlier one.
        helper.setOnClickListener(R.id.btn_commit, View.OnClickListener {
            ARouter.getInstance().build("/shop/confirm_order").withString("orderId", item.order_id).navigation()
        })

        helper.setOnClickListener(R.id.btn_cancel, View.OnClickListener {
            val message = OrderEvent()

            // Subscribers tell the actions apart by flag: 2 here, 5 for the receipt button.
            message.flag = 2
            message.orderId = item.order_id

            EventBus.getDefault().post(message)
        })

        helper.setOnClickListener(R.id.btn_receipt, View.OnClickListener {
            val message = OrderEvent()

            message.flag = 5
            message.orderId = item.order_id

            EventBus.getDefault().post(message)
        })

    }

}
