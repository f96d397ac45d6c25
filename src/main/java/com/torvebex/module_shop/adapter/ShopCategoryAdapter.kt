/*
 * Shows shop categories as editable rows and reports save and delete actions through EventBus as
 * ShopCategoryEvent. The flag tells the actions apart: 1 for save, 2 for delete. Each bean's
 * isEdit field decides whether its row is in edit mode when the row is bound. The row is also
 * switched in place when Edit is tapped.
 */
package com.torvebex.module_shop.adapter

import android.content.Context
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.lib_base.bean.UserShopCategoryBean
import com.torvebex.lib_base.event.ShopCategoryEvent
import com.torvebex.lib_base.widget.SimpleTextWatcher
import com.torvebex.module_shop.R
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList

class ShopCategoryAdapter(private val mContext: Context, data: ArrayList<UserShopCategoryBean>): BaseQuickAdapter<UserShopCategoryBean, BaseViewHolder>(R.layout.item_shop_category, data) {
    override fun convert(helper: BaseViewHolder, item: UserShopCategoryBean) {
        helper.setText(R.id.et_name, item.name)
                .setGone(R.id.tv_edit, !item.isEdit)
                .setGone(R.id.tv_save, item.isEdit)
        helper.setEnabled(R.id.et_name, item.isEdit)

        val et = helper.getView<EditText>(R.id.et_name)
        
        // Recycled rows may still carry a SimpleTextWatcher in this tag, so it is detached first.
        // Otherwise it could fire for the new item's text.
        if (et.getTag(R.id.et_name) is SimpleTextWatcher) {
            val simpleTextWatcher = et.getTag(R.id.et_name) as SimpleTextWatcher
            et.removeTextChangedListener(simpleTextWatcher)
        }

        // Save writes the field's current text into the bean in place before posting it.
        // Subscribers therefore get the same instance the list holds.
        helper.setOnClickListener(R.id.tv_save) {
            val event = ShopCategoryEvent()
            event.flag = 1
            event.content = item.apply { name = et.text.toString() }
            EventBus.getDefault().post(event)
            et.clearFocus()
        }.setOnClickListener(R.id.tv_edit) {
            // Edit updates the visible views directly without a rebind. It also sets isEdit, so a
            // later rebind keeps the row editable.
            helper.setGone(R.id.tv_edit, false).setGone(R.id.tv_save, true)
            item.isEdit = true
            helper.setEnabled(R.id.et_name, true)
        }.setOnClickListener(R.id.tv_delete) {
            // Delete posts the unchanged bean with flag 2.
            val event = ShopCategoryEvent()
            event.flag = 2
            event.content = item
            EventBus.getDefault().post(event)
        }
    }
}
