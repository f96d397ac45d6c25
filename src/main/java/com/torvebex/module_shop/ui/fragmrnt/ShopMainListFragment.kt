/*
 * Lists shops for the scope passed as "data_type" (default 1), paging through
 * ShopViewModel.getShopList. The first load, load-more and refresh all ask for the current page.
 * The observer advances page after each success, and refresh is the only place that resets it to
 * 1.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.ShopListAdapter
import com.torvebex.module_shop.bean.ShopItemBean
import com.torvebex.module_shop.model.ShopViewModel

import kotlinx.android.synthetic.main.fragment_shop_main_list.*

import luyao.util.ktx.base.BaseVMFragment

/**
 * 商城-按范围（data_type 1 5公里 … 5 全国）的店铺列表
 */
@Route(path = "/shop/main_list")
class ShopMainListFragment : BaseVMFragment<ShopViewModel>() {

    lateinit var mAdapter: ShopListAdapter
    var shopList = arrayListOf<ShopItemBean>()
    /**
     * Read from the arguments in initView and sent as text.
     */
    var type = 1
    var page = 1

    override fun providerVMClass(): Class<ShopViewModel> = ShopViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_shop_main_list

    override fun initView() {
        type = arguments?.getInt("data_type", 1) ?: 1
        mAdapter = ShopListAdapter(activity!!, shopList)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(activity!!)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page already points one past the last page received, so this asks for the next one.
            mViewModel.getShopList("", page, "$type")
        }, rv_content)
        srl_root.setOnRefreshListener {
            page = 1
            mViewModel.getShopList("", page, "$type")
        }
    }

    override fun initData() {
        mViewModel.getShopList("", page, "$type")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.shopListBean.observe(this, Observer {
            if (it.status != Status.SUCCESS) return@Observer
            val data = it.data ?: return@Observer
            srl_root.isRefreshing = false
            // 第一页替换列表，之后的页追加
            if (page == 1) shopList.clear()
            page++
            shopList.addAll(data.data)
            // Uses the server's page counters: current_page 3 of last_page 3 ends loading, while 2
            // of 3 allows another request.
            if (data.current_page >= data.last_page) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showErrorToast(this, it.msg)
        })
    }
}
