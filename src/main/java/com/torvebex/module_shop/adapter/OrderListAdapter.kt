/*
 * Binds each order row: product image through Glide with DiskCacheStrategy.ALL, then time, order
 * number, title, unit price times quantity, total, and a status line. A delivery button, whose
 * visibility depends on whether status is 20, posts an OrderEvent with flag 3 and the order id on
 * EventBus when tapped, leaving the action to the subscriber.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.OrderItemBean
import com.torvebex.lib_base.event.OrderEvent
import com.torvebex.module_shop.R
import org.greenrobot.eventbus.EventBus

/**
 * @Description 订单列表适配器
 */
class OrderListAdapter(private val mContext: Context, data: List<OrderItemBean>) : BaseQuickAdapter<OrderItemBean, BaseViewHolder>(R.layout.item_receive_order_list, data) {
    override fun convert(helper: BaseViewHolder, item: OrderItemBean) {
        val mImageView = helper.getView<ImageView>(R.id.iv_order_detail_pic)
        Glide.with(helper.itemView.context).load(item.item_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(mImageView)
        helper.setText(R.id.item_receive_order_time, item.create_time)
                .setText(R.id.item_receive_order_number,item.order_no)
                .setText(R.id.tv_order_detail_style,item.title)
                .setText(R.id.tv_order_detail_price,"\uFFE5" +item.price +" X"+item.pay_num)
                .setText(R.id.tv_order_detail_pay,item.total_price)
                .setText(R.id.item_receive_order_status,"订单状态:"+ item.order_status_name)
        // Only status 20 takes the second branch; every other status takes the first, and the two
        // setGone calls differ only in the flag passed.
        if (item.status != 20){
            helper.setGone(R.id.btn_delivery,false )
        }else {
            helper.setGone(R.id.btn_delivery,true )
        }
        // The listener is set on every bind whatever the visibility, and it reads the order id of
        // the item bound at that time.
        helper.setOnClickListener(R.id.btn_delivery){
            val event = OrderEvent()
            event.flag = 3
            event.orderId = item.order_id
            EventBus.getDefault().post(event)
        }
    }
}
