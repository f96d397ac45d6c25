/*
 * Shows selectable text labels whose tv_label selected state follows each bean's isCheck. Clicking
 * an unchecked label checks it, clears every other label in the list, and redraws the whole list.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_shop.R
import com.torvebex.module_shop.bean.LabelBean

class LabelAdapter(private val mContext: Context, data: List<LabelBean>) : BaseQuickAdapter<LabelBean, BaseViewHolder>(R.layout.item_label, data) {

    override fun convert(helper: BaseViewHolder, item: LabelBean) {
        helper.setText(R.id.tv_label, item.label)
        val view = helper.getView<TextView>(R.id.tv_label)
        view.isSelected = item.isCheck
        helper.itemView.setOnClickListener {
            // Clicking the label that is already checked is ignored, so a click never leaves all
            // labels unchecked.
            if (item.isCheck) {
                return@setOnClickListener
            }
            reset(item, data)
            notifyDataSetChanged()
        }
    }

    /**
     * Matching uses ==, that is equals(), and the target is unchecked when this runs, so toggling
     * sets it to true. With A checked and B not, clicking B gives A false and B true. Beans that
     * compare equal are all toggled.
     */
    private fun reset(target: LabelBean, data: List<LabelBean>){
        for(item in data){
            if(target == item){
                target.isCheck = !target.isCheck
            }else{
                item.isCheck = false
            }
        }
    }
}
