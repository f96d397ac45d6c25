/*
 * Binds each gold-bean record to an item_gold_detail row, showing its add_time and a signed,
 * colored amount whose style is fixed by the type passed at construction.
 */
package com.torvebex.module_gold.ui.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_gold.R
import com.torvebex.module_gold.bean.GoldDetailBean

class GoldDetailAdapter(private val mContext: Context, data: List<GoldDetailBean>, private val type: Int) : BaseQuickAdapter<GoldDetailBean,BaseViewHolder>(R.layout.item_gold_detail,data) {
    override fun convert(helper: BaseViewHolder, item: GoldDetailBean) {
        helper.setText(R.id.tv_time,item.add_time)
        // Type 2 is the sent list, with a "-" prefix and black_4e4e4c. Every other value is
        // treated as received, with "+" and colorAccent. So jindou 30 shows as "-30" or "+30".
        if (type == 2) {
            helper.setText(R.id.tv_type, "发出的金豆")
            helper.setTextColor(R.id.tv_num, helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
            helper.setText(R.id.tv_num, "-" + item.jindou)
        } else {
            helper.setText(R.id.tv_type, "收到的金豆")
            helper.setTextColor(R.id.tv_num, helper.itemView.context.resources.getColor(R.color.colorAccent))
            helper.setText(R.id.tv_num, "+" + item.jindou)
        }
    }
}
