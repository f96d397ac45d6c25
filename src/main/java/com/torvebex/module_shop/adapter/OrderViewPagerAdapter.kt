/*
 * Supplies four fixed pages to a ViewPager, each a Fragment fetched from ARouter by path, with tab
 * titles in a parallel list. The page count comes from the fragment list and titles are looked up
 * by the same position, so both lists must keep the same length and order.
 */
package com.torvebex.module_shop.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter

class OrderViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mFragmentList = arrayListOf<Fragment>()
    private var mTitleList: ArrayList<String>? = null

    init {
        // The cast fails at construction if any route does not yield a Fragment; the fragments are
        // built once here and getItem reuses them.
        mFragmentList.add(ARouter.getInstance().build("/shop/statistics").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/manager").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/manager_category").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/order").navigation() as Fragment)
        mTitleList = arrayListOf()
        mTitleList!!.add("商品统计")
        mTitleList!!.add("商品管理")
        mTitleList!!.add("商品分类")
        mTitleList!!.add("订单管理")
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Titles line up by index with the routes above: position 0 pairs with /shop/statistics
        // and 3 with /shop/order.
        return mTitleList?.get(position) ?: super.getPageTitle(position)
    }

    override fun getItem(position: Int): Fragment = mFragmentList[position]
}
