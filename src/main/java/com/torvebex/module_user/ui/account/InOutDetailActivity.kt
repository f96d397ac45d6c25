/*
 * Shows the balance history as a paged list. page holds the next page to ask for: the first load
 * and refresh send 1, each successful page advances it, and load-more asks for whatever it holds.
 * A page 1 result replaces the list, later pages append, and the server's page counters decide
 * when loading stops.
 */
package com.torvebex.module_user.ui.account

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_user.R
import com.torvebex.module_user.adapter.InOutDetailAdapter
import com.torvebex.module_user.bean.InOutItemBean
import com.torvebex.module_user.model.InOutDetailViewModel
import kotlinx.android.synthetic.main.activity_in_out_detail.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 余额明细，下拉刷新、上拉加载下一页
 */
@Route(path = "/user/wallet_detail")
class InOutDetailActivity : BaseVMActivity<InOutDetailViewModel>() {

    /**
     * Passed to the adapter and changed in place, followed by notifyDataSetChanged.
     */
    val list = arrayListOf<InOutItemBean>()
    lateinit var mAdapter: InOutDetailAdapter
    var page = 1

    override fun providerVMClass() = InOutDetailViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_in_out_detail

    override fun initView() {
        toolbar.initToolbar(this)
        mAdapter = InOutDetailAdapter(this, list)
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { mViewModel.getList(page) }, rv_content)
        srl_root.setOnRefreshListener {
            page = 1
            mViewModel.getList(page)
        }
    }

    override fun initData() {
        mViewModel.getList(page)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.listBean.observe(this, Observer {
            val data = it.data
            // A non-success status or missing data leaves both the list and the refresh spinner as
            // they are.
            if (it.status != Status.SUCCESS || data == null) return@Observer
            srl_root.isRefreshing = false
            if (page == 1) list.clear()
            page++
            list.addAll(data.data)
            // current_page below last_page keeps loading open: 2 of 5 continues, and 5 of 5 ends.
            if (data.current_page < data.last_page) mAdapter.loadMoreComplete() else mAdapter.loadMoreEnd()
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showErrorToast(it.msg)
        })
    }
}
