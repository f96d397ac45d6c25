/*
 * Lists map search results by title and address. A tap posts a MapAddressEvent carrying the tapped
 * MapItemBean on the default EventBus, so any subscriber can take the chosen place.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.MapItemBean
import com.torvebex.lib_base.event.MapAddressEvent
import com.torvebex.module_shop.R
import org.greenrobot.eventbus.EventBus

class MapAddressAdapter(private val mContext: Context, data: List<MapItemBean>) : BaseQuickAdapter<MapItemBean, BaseViewHolder>(R.layout.item_map_address, data) {
    override fun convert(helper: BaseViewHolder, item: MapItemBean) {
        helper.setText(R.id.tv_address, item.address)
                .setText(R.id.tv_title, item.title)

        helper.itemView.setOnClickListener {
            EventBus.getDefault().post(MapAddressEvent().apply {
                // Subscribers tell events apart by flag; this adapter always sends 1.
                flag = 1
                content = item
            })
        }
    }
}
