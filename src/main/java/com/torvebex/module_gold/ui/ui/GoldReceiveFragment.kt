/*
 * Loads the gold list for type and shows a total line above the records. GoldSendOutFragment
 * reuses everything here by overriding type, so any change to how type is used affects both
 * screens.
 */
package com.torvebex.module_gold.ui.ui

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_gold.R
import com.torvebex.module_gold.model.GoldSendDetailViewModel
import com.torvebex.module_gold.ui.adapter.GoldDetailAdapter
import kotlinx.android.synthetic.main.fragment_gold_detail.*
import luyao.util.ktx.base.BaseVMFragment

/**
 * 金豆明细：type 1 收到的金豆（默认），2 发出的金豆
 */
@Route(path = "/gold/receive")
open class GoldReceiveFragment : BaseVMFragment<GoldSendDetailViewModel>() {
    /**
     * A getter read on every use: arguments without a type, or no arguments at all, give 1.
     */
    open val type: Int get() = arguments?.getInt("type", 1) ?: 1

    override fun providerVMClass() = GoldSendDetailViewModel::class.java

    override fun getLayoutResId() = R.layout.fragment_gold_detail

    override fun initView() {
        rv_content.layoutManager = LinearLayoutManager(activity)
    }

    override fun initData() {
        mViewModel.getList(type)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.listBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) it.data?.let { data ->
                tv_total.text = if (type == 2) "共发出${data.total_jinbi}金豆，${data.people}人领取" else "共收到${data.total_jinbi}金豆，来自${data.people}人"
                // type is passed on to the adapter as well as being used for the total line.
                rv_content.adapter = GoldDetailAdapter(activity!!, data.lists.data, type)
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
