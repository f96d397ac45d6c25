/*
 * Shows the order pages in a ViewPager linked to tab_layout. Everything is set up in initView,
 * starting on the first page, with no data loading of its own.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.ShopOrderFgmAdapter

import kotlinx.android.synthetic.main.fragment_shop_order.*

import luyao.util.ktx.base.BaseFragment

@Route(path = "/shop/order")
class ShopOrderFragment : BaseFragment() {

    override fun initData() {

    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_shop_order
    }

    override fun initView() {

        vp_content.apply {
            adapter = ShopOrderFgmAdapter(childFragmentManager)
            tab_layout.setViewPager(vp_content)

            //设置0
            tab_layout.currentTab = 0

            //设置0
            currentItem = 0
            // Keeps up to six pages on each side of the current one alive, so switching tabs does
            // not recreate them.
            offscreenPageLimit = 6
        }
    }
}
