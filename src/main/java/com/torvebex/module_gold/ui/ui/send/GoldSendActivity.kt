/*
 * Hosts a tabbed pager of gold sending pages under a status bar spacer. The intent extra "pos"
 * chooses both the starting tab and the starting page, and defaults to 0. The right bar text opens
 * "/gold/send_detail" with type 2, and the back icon finishes the activity.
 */
package com.torvebex.module_gold.ui.ui.send

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.flyco.tablayout.SlidingTabLayout
import com.torvebex.lib_base.utils.BarUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_gold.R
import com.torvebex.module_gold.ui.adapter.GoldSendPagerAdapter
import luyao.util.ktx.base.BaseActivity
import android.view.View

@Route(path = "/gold/send")
class GoldSendActivity : BaseActivity() {

    override fun getLayoutResId() = R.layout.activity_gold_send

    override fun initData() {

    }

    override fun initView() {
        // Pans the window instead of resizing it when the soft keyboard appears.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Sizes the spacer view to the status bar height.
        findViewById<View>(R.id.view_statusbar).apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.height = BarUtil.getStatusBarHeight()
            layoutParams = params
        }

        val pagerAdapter = GoldSendPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.vp_content).adapter = pagerAdapter
        // Runs after the adapter is set because the tab layout builds its tabs from the pager's
        // adapter.
        findViewById<SlidingTabLayout>(R.id.tab_layout).setViewPager(findViewById<ViewPager>(R.id.vp_content))
        findViewById<SlidingTabLayout>(R.id.tab_layout).currentTab = intent.getIntExtra("pos", 0)
        // A limit equal to the page count keeps every page alive, so switching tabs doesn't
        // rebuild them.
        findViewById<ViewPager>(R.id.vp_content).offscreenPageLimit = pagerAdapter.count
        findViewById<ViewPager>(R.id.vp_content).currentItem = intent.getIntExtra("pos", 0)

        findViewById<TextView>(R.id.tv_bar_right).clickWithTrigger {
            ARouter.getInstance().build("/gold/send_detail").withInt("type", 2).navigation()
        }
        findViewById<ImageView>(R.id.toolbar_back).clickWithTrigger { finish() }
    }
}
