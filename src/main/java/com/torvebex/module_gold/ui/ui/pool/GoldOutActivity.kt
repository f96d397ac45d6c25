/*
 * Lets the user convert gold to balance. The pool figures come either from the "info" parcel
 * passed in or from a fetch, and the amount typed in et_price goes to goldOut. A successful
 * conversion shows a toast and calls getGoldPoolInfo again; that result flows back through
 * listBean into showInfo, so the labels show the figures from the last successful fetch.
 */
package com.torvebex.module_gold.ui.ui.pool

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_gold.R
import com.torvebex.module_gold.bean.GoldPoolBean
import com.torvebex.module_gold.model.GoldOutViewModel
import kotlinx.android.synthetic.main.activity_gold_out.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 金币转出到余额；转出后重新取金币池信息
 */
@Route(path = "/gold/out")
class GoldOutActivity : BaseVMActivity<GoldOutViewModel>() {

    override fun providerVMClass() = GoldOutViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_gold_out

    override fun initData() {
        // showInfo returns Unit, so let gives a non-null value whenever the extra exists, and the
        // fetch runs only when no "info" parcel was passed.
        intent.getParcelableExtra<GoldPoolBean>("info")?.let { showInfo(it) } ?: mViewModel.getGoldPoolInfo()
    }

    override fun initView() {
        toolbar.initToolbar(this)
        // Whitespace is trimmed, but the text is otherwise sent as typed, including an empty
        // string.
        btn_out.clickWithTrigger { mViewModel.goldOut(et_price.text.toString().trim()) }
    }

    private fun showInfo(info: GoldPoolBean) {
        tv_my_gold.text = info.myjinbi
        tv_my_gold_price.text = "￥${info.myjinbiPrice}"
    }

    override fun startObserve() {
        super.startObserve()
        // Only a SUCCESS result with data updates the labels; other statuses leave the last shown
        // values.
        mViewModel.listBean.observe(this, Observer { if (it.status == Status.SUCCESS) it.data?.let { info -> showInfo(info) } })
        mViewModel.goldOutBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                showInfoToast("转出成功")
                mViewModel.getGoldPoolInfo()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
