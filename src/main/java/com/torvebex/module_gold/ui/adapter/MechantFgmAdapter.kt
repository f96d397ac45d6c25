/*
 * A five-page pager in which every page comes from the same merchant_list route. The pages differ
 * only by the data_type integer argument, and each has a title for its range.
 */
package com.torvebex.module_gold.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

class MechantFgmAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val mFragmentList = ArrayList<Fragment>()
    private var mTitleList: ArrayList<String>? = null

    init {
        // Position and data_type are offset by one: position 0 gets data_type 1, and position 4
        // gets data_type 5.
        mFragmentList.add(ARouter.getInstance().build("/gold/merchant_list").withInt("data_type", 1).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/gold/merchant_list").withInt("data_type", 2).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/gold/merchant_list").withInt("data_type", 3).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/gold/merchant_list").withInt("data_type", 4).navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/gold/merchant_list").withInt("data_type", 5).navigation() as Fragment)
        // These titles are read by the same index as the fragments, so they must stay in data_type
        // order from 1 to 5. Adding or removing a page means changing both lists together.
        mTitleList = arrayListOf("5公里", "县区", "市", "省", "全国")
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList?.get(position) ?: super.getPageTitle(position)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }
}
