/*
 * Loads each string item as an image source through Glide, center-cropped into the row's iv_album
 * view, one image per row.
 */
package com.torvebex.module_gold.ui.adapter

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_gold.R

class GoldGalleryAdapter(private val mContext: Context,data: List<String>) : BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_gold_gallery,data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val albumIv = helper.getView<ImageView>(R.id.iv_album)
        Glide.with(helper.itemView.context).load(item).centerCrop().into(albumIv)
    }
}
