/*
 * Binds each picture-picker cell: an entry with neither a remote URL nor a local path shows an
 * add-picture placeholder, and any other entry shows its picture.
 */
package com.torvebex.module_shop.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.module_shop.R

class SelectPicAdapter : BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.item_select_pic) {
    override fun convert(helper: BaseViewHolder, item: ImageBean) {
        val iv = helper.getView<ImageView>(R.id.iv_image)
        if (TextUtils.isEmpty(item.image_url) && TextUtils.isEmpty(item.path)) {
            Glide.with(mContext).load(R.mipmap.feedback_ic_add_pic).into(iv)
        } else {
            // When both are set, the local path wins over the remote URL.
            Glide.with(mContext).load(if (TextUtils.isEmpty(item.path)) item.image_url else item.path).into(iv)
        }
        // The delete button shows only for filled entries, so the placeholder cannot be deleted;
        // both child clicks go through the adapter's child-click listener.
        helper.setGone(R.id.btn_delete, !TextUtils.isEmpty(item.image_url) || !TextUtils.isEmpty(item.path))
        helper.addOnClickListener(R.id.btn_delete)
        helper.addOnClickListener(R.id.iv_image)
    }
}
