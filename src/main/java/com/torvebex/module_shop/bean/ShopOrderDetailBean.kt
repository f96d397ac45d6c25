package com.torvebex.module_shop.bean

import com.torvebex.lib_base.bean.DeliveryStatus
import com.torvebex.lib_base.bean.OrderStatus
import com.torvebex.lib_base.bean.PayStatus
import com.torvebex.lib_base.bean.ReceiptStatus
import com.torvebex.lib_base.bean.UpdatePrice

/**
 * 订单详情bean
 */
data class ShopOrderDetailBean(
    var address:Address,
    var buyer_remark:String,
    var coupon_id:String,
    var coupon_price:String,
    var create_time:String,
    var delivery_status:DeliveryStatus,
    var delivery_time:String,
    var express: Any,
    var express_company:String,
    var express_id:String,
    var express_no:String,
    var express_price:String,
    var goods_attr:String,
    var is_comment:String,
    var item:ArrayList<Any>,
    var item_id:String,
    var item_img:String,
    var order_id:String,
    var order_no:String,
    var order_status:OrderStatus,
    var order_status_name:String,
    var pay_num:String,
    var pay_price:String,
    var pay_status:PayStatus,
    var pay_time:String,
    var price:String,
    var receipt_status:ReceiptStatus,
    var receipt_time:String,
    var refer:String,
    var store_id:String,
    var title:String,
    var total_price:String,
    var transaction_id:String,
    var update_price:UpdatePrice,
    var user_id:String,
)
