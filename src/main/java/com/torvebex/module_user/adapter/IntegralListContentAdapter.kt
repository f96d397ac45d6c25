/*
 * Binds one ranking row. The avatar is loaded circle-cropped, with icon_man as placeholder. The
 * rank number is the row position plus one, and the top three rows also get a medal image.
 * Username and intro are shown as given, and grade is shown after a fixed prefix.
 */
package com.torvebex.module_user.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_user.R
import com.torvebex.module_user.bean.IntegralRankItemBean

class IntegralListContentAdapter() : BaseQuickAdapter<IntegralRankItemBean, BaseViewHolder>(R.layout.item_intergral_list){

    override fun convert(helper: BaseViewHolder, item: IntegralRankItemBean) {
        val ivRank = helper.getView<ImageView>(R.id.item_iv_integral_num)
        val ivHead = helper.getView<ImageView>(R.id.item_iv_integral_avater)


            Glide.with(helper.itemView.context)
                .load(item.avatarUrl)
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .placeholder(R.mipmap.icon_man)
                .into(ivHead)

        // The rank comes from adapter position, not from any field of the item; position 0 shows
        // "1" and position 3 shows "4".
        helper.setText(R.id.item_tv_integral_num,(helper.adapterPosition+1).toString())
            .setText(R.id.tv_name,item.username)
            .setText(R.id.tv_integral_grade,item.intro)
            .setText(R.id.tv_level,"会员等级"+item.grade)

        // Recycled views may have been hidden for a lower rank
        ivRank.visibility = View.VISIBLE
        // Positions 0 to 2 get icon_num1 to icon_num3; from position 3 on, the image is hidden.
        when(helper.adapterPosition){
            0 -> ivRank.setImageResource(R.mipmap.icon_num1)
            1 -> ivRank.setImageResource(R.mipmap.icon_num2)
            2 -> ivRank.setImageResource(R.mipmap.icon_num3)
            else -> {
                ivRank.visibility = View.GONE
            }
        }

    }
}
