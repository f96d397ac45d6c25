/*
 * Shows a list of stores with image, name and address. The detail button routes to the store page
 * by id, and the location icon starts map navigation to the store's coordinates.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.utils.MapUtils
import com.torvebex.lib_base.utils.MathUtils
import com.torvebex.module_shop.R
import com.torvebex.module_shop.bean.ShopItemBean

class ShopListAdapter(private val mContext: Context, data: List<ShopItemBean>) :
    BaseQuickAdapter<ShopItemBean, BaseViewHolder>(R.layout.item_shop_list, data) {
    /**
     * Holds the listener passed to setOnDeleteClickListener; it is null until that call.
     */
    private var mOnDeleteClickListener: OnDeleteClickListener? = null
    fun setOnDeleteClickListener(listener: OnDeleteClickListener) {
        mOnDeleteClickListener = listener
    }

    public interface OnDeleteClickListener {
        /**
         * Receives the adapter position of the row to delete.
         */
        fun onDelete(position: Int)
    }

    override fun convert(helper: BaseViewHolder, item: ShopItemBean) {
        val iv_pic = helper.getView<ImageView>(R.id.iv_shop_list_pic)
        Glide.with(helper.itemView.context).load(item.img_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_pic)
        helper.setText(R.id.tv_shop_list_name, item.store_name)
            .setText(R.id.tv_order_detail_address, item.address)
            .setOnClickListener(R.id.btn_store_detail) {
                // The store's id is passed as the storeId string extra to the detail route.
                ARouter.getInstance().build("/shop/detail").withString("storeId", item.id).navigation()
            }
        helper.setOnClickListener(R.id.iv_location) {
            // Latitude and longitude are kept as strings on the bean and converted with
            // MathUtils.parseDouble here. The address goes along as the destination label.
            MapUtils.startNavigation(
                helper.itemView.context,
                MathUtils.parseDouble(item.latitude),
                MathUtils.parseDouble(item.longitude),
                item.address
            )
        }
    }
}
