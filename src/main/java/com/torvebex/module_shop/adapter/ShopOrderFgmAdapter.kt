/*
 * Supplies a view pager with six order-list fragments, all obtained through ARouter from one route
 * and told which orders to show by a dataType string, with the first tab passing none. Titles sit
 * in a parallel list, so the same index in both lists describes one tab.
 */
package com.torvebex.module_shop.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter

class ShopOrderFgmAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragmentList: ArrayList<Fragment> = ArrayList()
    private var mTitleList: ArrayList<String>? = null
    init {
        // Fragments are created once at construction and reused by getItem; each route result is
        // cast to Fragment, so a route resolving to anything else throws here.
        mFragmentList.add(ARouter.getInstance().build("/shop/order_list").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/order_list").withString("dataType","delivery").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/order_list").withString("dataType","receipt").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/order_list").withString("dataType","pay").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/order_list").withString("dataType","complete").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/order_list").withString("dataType","cancel").navigation() as Fragment)
        // Titles are added in the same order as the fragments above, one per tab.
        mTitleList = ArrayList()
        mTitleList!!.add("全部")
        mTitleList!!.add("待发货")
        mTitleList!!.add("待收货")
        mTitleList!!.add("待付款")
        mTitleList!!.add("已完成")
        mTitleList!!.add("已取消")
    }
    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
       // Uses the same position order as getItem.
       return  mTitleList?.get(position) ?: super.getPageTitle(position)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }
}
