/*
 * Lists the shop's own goods for management, showing image, name, price and sales count. The Edit
 * and Delete buttons each post a ShopGoodsEditEvent carrying the bean through EventBus, with flag
 * 1 for edit and 2 for delete. The adapter itself never removes or changes list items.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.GoodsItemBean
import com.torvebex.lib_base.event.ShopGoodsEditEvent
import com.torvebex.module_shop.R
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class ShopEditGoodsAdapter(private val mContext: Context, data: ArrayList<GoodsItemBean>) :
    BaseQuickAdapter<GoodsItemBean, BaseViewHolder>(R.layout.item_shop_manager_list, data) {
    override fun convert(helper: BaseViewHolder, item: GoodsItemBean) {
        val iv_pic = helper.getView<ImageView>(R.id.iv_order_detail_pic)
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, so rebinding
        // a scrolled row reloads quickly.
        Glide.with(helper.itemView.context).load(item.image_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_pic)
        helper.setText(R.id.tv_order_detail_style, item.name)
            .setText(R.id.tv_order_detail_price, "￥" + item.price)
            .setText(R.id.tv_order_detail_pay, "销量：" + item.sales_num)
        helper.setOnClickListener(R.id.tv_edit) {
            ShopGoodsEditEvent().let {
                // Flag 1 marks the edit request.
                it.flag = 1
                it.content = item
                EventBus.getDefault().post(it)
            }
        }.setOnClickListener(R.id.tv_delete) {
            ShopGoodsEditEvent().let {
                // Flag 2 marks the delete request, with the same bean instance as content.
                it.flag = 2
                it.content = item
                EventBus.getDefault().post(it)
            }
        }
    }
}
