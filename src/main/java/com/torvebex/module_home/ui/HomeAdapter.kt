/*
 * Renders HomeJindouBean items as rows of item_home_jindou, showing only each title.
 */
package com.torvebex.module_home.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.torvebex.module_home.R
import com.torvebex.module_home.ui.bean.HomeJindouBean

class HomeAdapter : BaseQuickAdapter<HomeJindouBean, BaseViewHolder>(R.layout.item_home_jindou) {
    override fun convert(helper: BaseViewHolder, item: HomeJindouBean) {
        // The title goes into the view named item_home_jindou_logo.
        helper.setText(R.id.item_home_jindou_logo, item.title)
    }
}
