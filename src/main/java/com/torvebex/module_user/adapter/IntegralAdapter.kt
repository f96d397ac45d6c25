/*
 * Binds one points-history row. The time is shown as given. The string model code picks the label,
 * the sign and the colour shown before score. Gains use colorAccent with a plus sign, and
 * deductions use black_4e4e4c with a minus sign.
 */
package com.torvebex.module_user.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_user.R
import com.torvebex.module_user.bean.IntegralItemBean

class IntegralAdapter(private val mContext: Context, data: MutableList<IntegralItemBean>) : BaseQuickAdapter<IntegralItemBean, BaseViewHolder>(R.layout.item_integral, data) {

    override fun convert(helper: BaseViewHolder, item: IntegralItemBean) {
        helper.setText(R.id.tv_time,item.add_time)

        // For example, model "4" with score 30 shows 收到的积分 and "+30" in colorAccent, while "3"
        // with the same score shows "-30" in black_4e4e4c.
        when(item.model) {
            "2" -> {
                // Each branch sets label, colour and text together, so a recycled row never keeps
                // the previous row's sign or colour.
                helper.setText(R.id.tv_type,"发金豆得分")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                    .setText(R.id.tv_num,"+" + item.score)
            }

            "3" -> {
                helper.setText(R.id.tv_type,"赠送的积分")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                    .setText(R.id.tv_num,"-" + item.score)
            }

            "4" -> {
                // Codes "5" and "6" have their own branches below. Every other value, including
                // "1", falls to the last branch and is shown as 系统回收 with a deduction.
                helper.setText(R.id.tv_type,"收到的积分")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                    .setText(R.id.tv_num,"+" + item.score)
            }

            "5" -> {
                //系统赠送积分
                helper.setText(R.id.tv_type,"系统赠送积分")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.colorAccent))
                    .setText(R.id.tv_num,"+" + item.score)
            }

            "6" -> {
                //系统回扣积分
                helper.setText(R.id.tv_type,"系统回扣积分")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                    .setText(R.id.tv_num,"-" + item.score)
            }
            else -> {
                //系统回收
                helper.setText(R.id.tv_type,"系统回收")
                    .setTextColor(R.id.tv_num,helper.itemView.context.resources.getColor(R.color.black_4e4e4c))
                    .setText(R.id.tv_num,"-" + item.score)
            }
        }

    }
}
