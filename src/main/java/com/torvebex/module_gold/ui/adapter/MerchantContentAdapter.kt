/*
 * Renders merchant-box items, each of which is either an ad (a non-null ad) or a merchant slot,
 * and turns taps into MerchantBoxEvent posts on the default EventBus. The hasStore flag, set by
 * the owner, decides whether merchant-slot taps do anything beyond a toast.
 */
package com.torvebex.module_gold.ui.adapter

import android.content.Context
import android.widget.ImageView
import android.widget.Toast

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_gold.R
import com.torvebex.module_gold.bean.MerchantItemBean
import com.torvebex.module_gold.event.MerchantBoxEvent

import es.dmoral.toasty.Toasty

import org.greenrobot.eventbus.EventBus

class MerchantContentAdapter(private val mContext: Context,data: List<MerchantItemBean>) : BaseQuickAdapter<MerchantItemBean,BaseViewHolder>(R.layout.item_merchant,data) {
    /**
     * Read at tap time, not at bind time, so changing it takes effect without rebinding. While it
     * is false, merchant taps show a prompt and post nothing.
     */
    var hasStore = false // 是否入驻了商家
    override fun convert(helper: BaseViewHolder, item: MerchantItemBean) {
        // An ad shows its image in iv_pic and hides the plus and price views. A merchant slot
        // hides the image and shows the plus and price instead.
        if (item.ad != null) {//广告
            Glide.with(helper.itemView.context).load(item.ad!!.img_url)
                .centerCrop()
                .into(helper.getView<ImageView>(R.id.iv_pic))//图片
            helper.setGone(R.id.iv_pic, true)
                .setGone(R.id.tv_plus,false)
                .setGone(R.id.tv_price,false)
        }else {//商家
            helper.setGone(R.id.iv_pic, false)
                .setGone(R.id.tv_plus,true)
                .setGone(R.id.tv_price,true)
        }
        // Set for both kinds of item even though ads hide it, so a price of 20 becomes "￥20".
        helper.setText(R.id.tv_price,"￥" + item.price)
        // FLAG_PICK_BOX posts an ad tap and FLAG_OCCUPY_BOX a merchant tap, each carrying the tapped item.
        helper.itemView.clickWithTrigger {
            if (item.ad == null) {//商家
                // 不是商家禁止点击
                if (!hasStore) {
                    Toasty.info(helper.itemView.context, "请先入驻成为商家", Toast.LENGTH_SHORT,true).show()
                    // Returns from the click lambda only, so no event is posted for this tap.
                    return@clickWithTrigger
                }
                val event = MerchantBoxEvent()
                event.flag = MerchantBoxEvent.FLAG_OCCUPY_BOX
                event.content = item
                EventBus.getDefault().post(event)
            }else { //广告
                val event = MerchantBoxEvent()
                event.flag = MerchantBoxEvent.FLAG_PICK_BOX
                event.content = item
                EventBus.getDefault().post(event)
            }
        }

    }

}
