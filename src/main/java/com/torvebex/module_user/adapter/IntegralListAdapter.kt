/*
 * Supplies five tab pages for a view pager. Each page is a fragment fetched from the
 * /integral/list route with data_type 1 to 5, built once in the constructor and kept for the
 * adapter's lifetime. Page titles come from a parallel list matched by index, so position 0 is
 * titled 5公里 and shows the data_type 1 fragment.
 */
package com.torvebex.module_user.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

class IntegralListAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val mFragmentList = ArrayList<Fragment>()
    private var mTitleList: ArrayList<String>? = null

    init {

        mFragmentList.add(ARouter.getInstance().build("/integral/list")
            .withInt("data_type", 1).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/integral/list")
            .withInt("data_type", 2).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/integral/list")
            .withInt("data_type", 3).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/integral/list")
            .withInt("data_type", 4).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/integral/list")
            .withInt("data_type", 5).navigation() as Fragment)

        // Titles must keep the same order and count as mFragmentList, because getCount uses the
        // fragment list while getPageTitle indexes this one directly.
        mTitleList = arrayListOf("5公里", "县区", "市", "省", "全国")

    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {

        return mTitleList?.get(position) ?: return super.getPageTitle(position)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList.get(position)
    }
}
