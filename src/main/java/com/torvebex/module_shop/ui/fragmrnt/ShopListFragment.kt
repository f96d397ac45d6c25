/*
 * Shows the shop pages in a ViewPager with a linked tab strip. The pages are built only when the
 * first LocationSuccessEvent arrives after the view is created. hasInit stops later location
 * events from rebuilding the pager. onDestroyView resets hasInit, so a recreated view builds the
 * pager again.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.event.LocationSuccessEvent
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.ShopFgmAdapter

import kotlinx.android.synthetic.main.fragment_shop_list.*

import luyao.util.ktx.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/shop/main")
class ShopListFragment: BaseFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_shop_list
    }

    var hasInit = false
    override fun initData() {
        EventBus.getDefault().register(this)

    }

    override fun initView() {
        toolbar_shop.initToolbar(activity!!)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationSuccessEvent) {
        // Later location events are ignored while this view exists.
        if(hasInit){
            return
        }
        hasInit = true


        setView()
    }

    private fun setView() {

            val adapter = ShopFgmAdapter(childFragmentManager)
            vp_content.adapter = adapter

            // The tab strip is bound after the adapter is set, so it reads the page list from the
            // pager.
            tl_integral.setViewPager(vp_content)

            tl_integral.currentTab = 0

            vp_content.currentItem = 0
            //设置预加载5个分页
            vp_content.offscreenPageLimit = 5


    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset together with unregistering, so the next view waits for a new location event.
        hasInit = false
        EventBus.getDefault().unregister(this)
    }
}
