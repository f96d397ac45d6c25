/*
 * A single-page fragment pager whose only page is built from the send_blessing ARouter route, with
 * one matching title.
 */
package com.torvebex.module_gold.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter

import java.util.ArrayList

class GoldSendPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private var mFragmentList: ArrayList<Fragment>? = ArrayList()
    private var mTitleList: ArrayList<String>? = null

    init {
        // The fragment is built once, at construction, and getItem returns it for position 0.
        // getCount follows the list size, so the pager has one page.
        mFragmentList?.add(ARouter.getInstance().build("/gold/send_blessing").navigation() as Fragment)
        mTitleList = arrayListOf("发祝福")
    }

    override fun getCount(): Int {
        return mFragmentList?.size!!
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return mTitleList?.get(position) ?: super.getPageTitle(position)
    }

    override fun getItem(position: Int): Fragment {
        return mFragmentList?.get(position)!!
    }
}
