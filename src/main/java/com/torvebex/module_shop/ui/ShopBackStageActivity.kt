/*
 * Hosts the shop back-office pages in a ViewPager tied to a tab layout, starting on the first
 * page. It listens on EventBus from initData until onDestroy so that a category event can move the
 * pager.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.event.ShopCategoryEvent
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.OrderViewPagerAdapter

import kotlinx.android.synthetic.main.activity_shop_back_stage.*

import luyao.util.ktx.base.BaseActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/shop/back_stage")
class ShopBackStageActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_shop_back_stage
    }

    override fun initView() {
        toolbar.initToolbar(this)
        val fragmentAdapter = OrderViewPagerAdapter(supportFragmentManager)
        vp_content.adapter = fragmentAdapter
        tab_layout.setViewPager(vp_content)
        tab_layout.currentTab = 0
        // Keeps every page of the adapter alive, so switching tabs does not destroy and rebuild
        // fragments.
        vp_content.offscreenPageLimit = fragmentAdapter.count
        vp_content.currentItem = 0

    }

    override fun initData() {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEditCategoryEvent(shopCategoryEvent: ShopCategoryEvent) {
        when(shopCategoryEvent.flag){
            // Flag 3 switches to the third page (index 2); other flags are ignored.
            3->{
                vp_content.currentItem=2
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
