/*
 * Hosts the merchant tab pages from MechantFgmAdapter, plus a help dialog behind the toolbar's
 * right button. The help text is fetched on demand and kept in the ViewModel's helpBean, which
 * both the click handler and the observer read.
 */
package com.torvebex.module_gold.ui.ui.merchat

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.module_gold.R
import com.torvebex.module_gold.model.MerchantViewModel
import com.torvebex.module_gold.ui.adapter.MechantFgmAdapter
import kotlinx.android.synthetic.main.activity_merchant.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 商家圈：五个范围的格子列表，右上角说明
 */
@Route(path = "/gold/merchant")
class MerchantActivity : BaseVMActivity<MerchantViewModel>() {

    override fun providerVMClass() = MerchantViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_merchant

    override fun initData() {
    }

    override fun initView() {
        toolbar.initToolbar(this)
        toolbar.setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onRight() {
                // The first tap finds no content and requests help id 10018; the helpBean observer
                // then opens the dialog when it arrives. Later taps reuse the stored content
                // without a request, and a failed fetch is simply retried on the next tap.
                val help = mViewModel.helpBean.value?.data?.content
                if (help == null) mViewModel.getHelpInfo("10018") else showHelpDialog(help)
            }

            override fun onLeft() {
            }
        })
        val contentAdapter = MechantFgmAdapter(supportFragmentManager)
        vp_content.adapter = contentAdapter
        // Keeps every page alive, however many pages the adapter reports.
        vp_content.offscreenPageLimit = contentAdapter.count
        tab_layout.setViewPager(vp_content)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.helpBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) it.data?.content?.let { content -> showHelpDialog(content) }
        })
    }

    private fun showHelpDialog(content: String) {
        // A null cancel text hides the left button, leaving a single confirm button.
        HintDialog(this).setContent(getString(R.string.tips), content).setBtnContent(getString(R.string.confirm), null).show()
    }
}
