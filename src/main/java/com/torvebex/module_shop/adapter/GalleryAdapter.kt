/*
 * Shows a list of images, loading each ImageBean's image_url into the iv_album view with Glide and
 * showing the launcher icon as a placeholder until the image arrives.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.module_shop.R

class GalleryAdapter(private val mContext: Context, data: List<ImageBean>) : BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_gallery, data) {
    override fun convert(helper: BaseViewHolder, item: ImageBean) {
        val mImageView = helper.getView<ImageView>(R.id.iv_album)
        // Glide is bound to the item view's context, not to mContext.
        Glide.with(helper.itemView.context).load(item.image_url).placeholder(R.mipmap.ic_launcher).into(mImageView)
    }
}
