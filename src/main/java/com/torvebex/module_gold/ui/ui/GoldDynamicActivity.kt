/*
 * Shows a tab strip bound to a view pager whose pages come from GoldDynamicAdapter over the
 * activity's fragment manager. initView sizes a status bar spacer to the real status bar height,
 * wires the pager to the tabs, starts both on the first page and closes the screen from the back
 * button.
 */
package com.torvebex.module_gold.ui.ui

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.constraintlayout.widget.ConstraintLayout

import com.torvebex.lib_base.utils.BarUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_gold.R
import com.torvebex.module_gold.ui.adapter.GoldDynamicAdapter

import kotlinx.android.synthetic.main.activity_gold_dynamic.*

import luyao.util.ktx.base.BaseActivity

@Route(path = "/gold/dynamic")
class GoldDynamicActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_gold_dynamic
    }

    override fun initData() {

    }

    override fun initView() {
        val layoutParams= view_statusbar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height=BarUtil.getStatusBarHeight()
        view_statusbar.layoutParams=layoutParams
        val contentAdapter = GoldDynamicAdapter(supportFragmentManager)
        vp_content.adapter=contentAdapter
        tab_layout.setViewPager(vp_content)
        tab_layout.currentTab=0
        // Setting the limit to the page count keeps every page loaded, so switching tabs doesn't
        // recreate fragments.
        vp_content.offscreenPageLimit=contentAdapter.count
        vp_content.currentItem=0

        toolbar_back.clickWithTrigger {
            finish()
        }
    }
}
