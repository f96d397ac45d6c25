/*
 * Shows a store's goods as rows with image, name, price and purchase count. Tapping a row routes
 * to the goods detail page with the item's id.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.bean.GoodsItemBean
import com.torvebex.module_shop.R
import java.util.ArrayList

class ShopGoodsAdapter(private val mContext: Context, data: ArrayList<GoodsItemBean>) :
    BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.item_user_shop_list, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItemBean) {
        val iv_pic = helper.getView<ImageView>(R.id.item_user_shop_pic)
        // Images are disk-cached in both source and resized form to speed up rebinding.
        Glide.with(helper.itemView.context).load(item.image_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_pic)
        helper.setText(R.id.item_user_shop_name, item.name)
            .setText(R.id.tv_price, "￥" + item.price)
            .setText(R.id.tv_num, "已有" + item.sales_num + "人购买")
        // The listener is set on the whole row on every bind. It captures the current item, so a
        // recycled row opens the right goods.
        helper.itemView.setOnClickListener {
            ARouter.getInstance()
                .build("/shop/goods_detail")
                .withString("itemId", item.item_id)
                .navigation()
        }
    }
}
