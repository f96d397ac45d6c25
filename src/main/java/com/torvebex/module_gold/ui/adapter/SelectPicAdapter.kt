/*
 * Shows chosen images plus an add-picture placeholder. An item with neither image_url nor path is
 * the placeholder. Taps on the image and on the delete button are registered as child clicks for
 * the owner to handle.
 */
package com.torvebex.module_gold.ui.adapter

import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.module_gold.R

class SelectPicAdapter : BaseQuickAdapter<ImageBean,BaseViewHolder>(R.layout.item_select_pic) {

    override fun convert(helper: BaseViewHolder?, item: ImageBean) {
        val imageIv = helper!!.getView<ImageView>(R.id.iv_image)
        if (TextUtils.isEmpty(item.image_url) && TextUtils.isEmpty(item.path)) {
            Glide.with(mContext).load(R.mipmap.feedback_ic_add_pic).into(imageIv)
        }else {
            // When both fields are set, path takes precedence over image_url.
            Glide.with(mContext).load( if (TextUtils.isEmpty(item.path)) item.image_url else item.path).into(imageIv)
        }
        // The delete button is visible only when the item has a source, so the placeholder never
        // shows it.
        helper.setGone(R.id.btn_delete, !TextUtils.isEmpty(item.image_url) || !TextUtils.isEmpty(item.path))
        // The owner's child-click listener tells add from delete by the clicked view's id.
        helper.addOnClickListener(R.id.btn_delete)
        helper.addOnClickListener(R.id.iv_image)
    }

}
