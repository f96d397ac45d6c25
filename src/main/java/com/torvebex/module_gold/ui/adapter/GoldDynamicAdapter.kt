/*
 * Builds a two-page fragment pager from ARouter routes, the receive page first and the send_out
 * page second, with a title for each page at the same index.
 */
package com.torvebex.module_gold.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

class GoldDynamicAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mFragmentList: ArrayList<Fragment>? = ArrayList()
    private var mTitleList: ArrayList<String>? = null

    init {
        // The fragments are created once, in this order, and getItem returns these same instances.
        // The title list must keep the matching order.
        mFragmentList?.add(ARouter.getInstance().build("/gold/receive").navigation() as Fragment)
        mFragmentList?.add(ARouter.getInstance().build("/gold/send_out").navigation() as Fragment)
        mTitleList = arrayListOf("收到的金豆", "我发出的金豆")
    }

    override fun getCount(): Int {
        return mFragmentList?.size!!
    }

    /**
     * The superclass title is used only when the title list is null. Otherwise the title comes
     * from the list by position.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList?.get(position) ?: super.getPageTitle(position)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList?.get(position)!!
    }
}
