package com.torvebex.lib_base.bean

import java.util.ArrayList

/**
 * Every property is a var with no default, so all of them must be given when the bean is built.
 * The generated equals and hashCode read every field, so changing one after the bean is used as a
 * hash key breaks lookups.
 */
data class OrderItemBean(
    //买家留言
    var buyer_remark: String,
    //订单优惠券ID
    var coupon_id: Int,
    //优惠券金额
    var coupon_price: String,
    //创建时间
    var create_time: String,
    //发货状态
    var delivery_status: DeliveryStatus,
    //发货时间
    var delivery_time: Int,
    //物流公司
    var express_company: String,
    //配送方式ID
    var express_id: Int,
    //物流编号
    var express_no: String,
    //运费金额
    var express_price: String,
    //规格信息
    var goods_attr: String,
    //商品图片
    var image_url: String,
    //商品主图
    var item_img: String,
    //评论状态
    var is_comment: Int,
    //商品列表
    var item: ArrayList<String>,
    //商品id
    var item_id: Int,
    //订单ID
    var order_id: String,
    //订单号
    var order_no: String,
    //订单状态
    var order_status: OrderStatus,
    //订单状态名称
    var order_status_name: String,
    //购买数量
    var pay_num: Int,
    //实际付款金额
    var pay_price: String,
    //支付状态
    var pay_status: PayStatus,
    //支付时间
    var pay_time: Int,
    //商品价格
    var price: String,
    //收货状态
    var receipt_status: ReceiptStatus,
    //收货时间
    var receipt_time: Int,
    var refer: String,
    var status: Int,
    //店铺id
    var store_id: Int,
    //商品名称
    var title: String,
    //订单总额
    var total_price: String,
    //支付流水号
    var transaction_id: String,
    //后台改价信息
    var update_price: UpdatePrice,
    //用户ID
    var user_id: Int,

    )
