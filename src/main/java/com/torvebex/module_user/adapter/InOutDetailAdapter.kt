/*
 * Binds one balance ledger row. Time and order number are shown as they arrive. The string type
 * code picks a label, a sign prefix and a text colour for money. Incoming types get colorAccent
 * with a plus sign, and outgoing ones get black_4e4e4c with a minus sign.
 */
package com.torvebex.module_user.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_user.R
import com.torvebex.module_user.bean.InOutItemBean

class InOutDetailAdapter(private val mContext: Context, data: MutableList<InOutItemBean>) : BaseQuickAdapter<InOutItemBean, BaseViewHolder>(R.layout.item_in_out, data) {

    override fun convert(helper: BaseViewHolder, item: InOutItemBean) {
        // order_sn is appended to a fixed label, so the prefix is shown even when the number
        // itself is empty.
        helper.setText(R.id.tv_time, item.add_time)
            .setText(R.id.tv_order_id,"订单号："+item.order_sn)

        // Codes are compared as strings and must match exactly; for example, type "3" with money
        // "12.5" shows 购买商品 and "-12.5" in black_4e4e4c.
        when(item.type){
          "1" ->{
              // Every branch sets label, colour and amount together, which resets all three when a
              // row is recycled from a different type.
              helper.setText(R.id.tv_type,"充值")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                  .setText(R.id.tv_num,"+"+item.money)

          }
          "3" ->{
              helper.setText(R.id.tv_type,"购买商品")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                  .setText(R.id.tv_num,"-"+item.money)

          }
          "4" ->{
              helper.setText(R.id.tv_type,"收包")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                  .setText(R.id.tv_num,"+"+item.money)

          }
          "5" ->{
              helper.setText(R.id.tv_type,"发包")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                  .setText(R.id.tv_num,"-"+item.money)

          }
          "6" ->{
              helper.setText(R.id.tv_type,"其他增加")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                  .setText(R.id.tv_num,"+"+item.money)

          }
          "7" ->{
              helper.setText(R.id.tv_type,"其他减少")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                  .setText(R.id.tv_num,"-"+item.money)

          }
          "8" ->{
              helper.setText(R.id.tv_type,"卖出商品")
                  .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                  .setText(R.id.tv_num,"+"+item.money)

          }
            else->{
                // Any code not listed above falls here, including "2", "0" or a value the list
                // does not know, and is shown as 提现 with a minus sign.
                helper.setText(R.id.tv_type,"提现")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                    .setText(R.id.tv_num,"-"+item.money)
            }
        }



    }
}
