/*
 * Shows the user's orders as tabbed pages: a pager filled by OrderCheckInAdapter is linked to the
 * tab strip, and both open on the tab index from the "pos" extra (0 if absent).
 */
package com.torvebex.module_user.ui.order

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.module_user.R
import com.torvebex.module_user.adapter.OrderCheckInAdapter
import kotlinx.android.synthetic.main.activity_order_list.*
import luyao.util.ktx.base.BaseActivity

/**
 *@Description 订单列表
 */
@Route(path = "/user/order_list")
class OrderListActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_order_list
    }

    override fun initView() {
        val index = intent.getIntExtra("pos", 0)
        vp_content.adapter = OrderCheckInAdapter(supportFragmentManager)
        tab_layout.setViewPager(vp_content)
        tab_layout.currentTab = index
        vp_content.currentItem = index
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // recreate them.
        vp_content.offscreenPageLimit = 5
        toolbar.initToolbar(this)
    }

    override fun initData() {

    }

}
