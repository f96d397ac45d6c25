/*
 * Supplies a ViewPager with five order-list pages, each a fragment obtained through ARouter from
 * the same "/user/order_fgm" route. The first page gets no dataType; the others get "payment",
 * "delivery", "received" and "comment". All fragments are created once in the constructor and
 * reused for the adapter's lifetime. Page titles come from a parallel list read by the same index,
 * so both lists must keep the same length and order.
 */
package com.torvebex.module_user.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.alibaba.android.arouter.launcher.ARouter

class OrderCheckInAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val mFragmentList = arrayListOf<Fragment>()
    private var mTitleList: ArrayList<String>? = null

    init {
        mFragmentList.add(ARouter.getInstance().build("/user/order_fgm").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/user/order_fgm").withString("dataType", "payment").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/user/order_fgm").withString("dataType", "delivery").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/user/order_fgm").withString("dataType", "received").navigation() as Fragment)
        mFragmentList.add(ARouter.getInstance().build("/user/order_fgm").withString("dataType", "comment").navigation() as Fragment)
        mTitleList = ArrayList()
        mTitleList!!.add("全部")
        mTitleList!!.add("待付款")
        mTitleList!!.add("待发货")
        mTitleList!!.add("配送中")
        mTitleList!!.add("售后")
    }

    override fun getCount(): Int = mFragmentList.size

    override fun getItem(position: Int): Fragment {
        // The position lies in 0 to 4, as getCount bounds it, and the same fragment instance comes
        // back on every call.
        return mFragmentList[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (mTitleList == null) super.getPageTitle(position) else mTitleList!![position]
    }
}
