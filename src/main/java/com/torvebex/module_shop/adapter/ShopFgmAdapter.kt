/*
 * Supplies five shop-list tabs that come from one routed fragment and differ only in data_type,
 * from 1 to 5. Each tab has a title matched by index, ranging from a 5 km radius through county,
 * city and province to nationwide. The fragments are created once, up front, and kept for the
 * adapter's lifetime.
 */
package com.torvebex.module_shop.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import java.util.ArrayList

class ShopFgmAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragmentList = ArrayList<Fragment>()
    private var mTitleList: ArrayList<String>? = null

    init {
        // Each navigation() call builds a new fragment instance. The int data_type extra is what
        // separates the tabs.
        mFragmentList.add(ARouter.getInstance().build("/shop/main_list").withInt("data_type", 1).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/main_list").withInt("data_type", 2).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/main_list").withInt("data_type", 3).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/main_list").withInt("data_type", 4).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/shop/main_list").withInt("data_type", 5).navigation() as Fragment)

        mTitleList = ArrayList<String>()
        // The titles must stay in the same order as the fragments above, because both lists are
        // read by position.
        mTitleList!!.add("5公里")
        mTitleList!!.add("县区")
        mTitleList!!.add("市")
        mTitleList!!.add("省")
        mTitleList!!.add("全国")
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (mTitleList != null) mTitleList!![position] else super.getPageTitle(position)
    }

    /**
     * Returns the pre-built instance. FragmentPagerAdapter calls this only when the manager holds
     * no fragment for that position.
     */
    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

}
