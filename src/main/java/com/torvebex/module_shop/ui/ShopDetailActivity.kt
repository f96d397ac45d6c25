/*
 * Shows a store's goods in a two-column grid, filtered by category and ordered by the sort radio
 * buttons. The filter state (categoryId, sort, priceType) and the next page number live in fields.
 * Every filter change goes through reload, which sets those fields, resets page to 1 and fetches.
 * The result observer clears the list on page 1, appends on later pages and advances page.
 * Categories arrive separately and are rebuilt as radio buttons, with an "all" entry first.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.RadioButton

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.bean.GoodsItemBean
import com.torvebex.lib_base.bean.UserShopCategoryBean
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.ShopGoodsAdapter
import com.torvebex.module_shop.model.ShopDetailViewModel

import kotlinx.android.synthetic.main.activity_shop_detail.*

import luyao.util.ktx.base.BaseVMActivity

/**
 * 店铺详情：分类、排序和商品列表，点商品进商品详情
 */
@Route(path = "/shop/detail")
class ShopDetailActivity : BaseVMActivity<ShopDetailViewModel>() {

    lateinit var mAdapter: ShopGoodsAdapter
    /**
     * The adapter gets this same object, so it is changed in place.
     */
    var goodsList = arrayListOf<GoodsItemBean>()
    /**
     * Empty when the "storeId" extra is missing; both requests still run with it.
     */
    var storeId = ""
    /**
     * Empty means no category filter, which matches the "all" button.
     */
    var categoryId = ""
    var sort = ""
    var priceType = ""
    /**
     * Next page to request; it becomes 2 after the first page arrives.
     */
    var page = 1

    override fun providerVMClass(): Class<ShopDetailViewModel> = ShopDetailViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_shop_detail

    override fun initView() {
        toolbar.initToolbar(this)
        mAdapter = ShopGoodsAdapter(this, goodsList)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = GridLayoutManager(this, 2)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { getGoodsList() }, rv_content)
        // Pull-to-refresh keeps the current category and sort and starts again from page 1.
        srl_root.setOnRefreshListener { reload(sort, priceType) }
        // sort 1 销量 2 新品；price_type 1 低到高 2 高到低，再点价格切换
        rb_sort_default.setOnClickListener { reload("", "") }
        rb_sort_sales.setOnClickListener { reload("1", "") }
        rb_sort_new.setOnClickListener { reload("2", "") }
        // Price toggles from "" or "2" to "1", and from "1" to "2". Sort is cleared, so price
        // ordering replaces sales or new.
        rb_sort_price.setOnClickListener { reload("", if (priceType == "1") "2" else "1") }
    }

    override fun initData() {
        storeId = intent.getStringExtra("storeId") ?: ""
        mViewModel.getCategoryList(storeId)
        getGoodsList()
    }

    private fun reload(sort: String, priceType: String) {
        this.sort = sort
        this.priceType = priceType
        page = 1
        getGoodsList()
    }

    private fun getGoodsList() = mViewModel.getGoodsList(storeId, "", page, categoryId, sort, priceType)

    override fun startObserve() {
        super.startObserve()
        mViewModel.categoryList.observe(this, Observer {
            if (it.status != Status.SUCCESS) return@Observer
            rg_category.removeAllViews()
            (listOf(UserShopCategoryBean("", "全部")) + (it.data ?: arrayListOf())).forEach { category ->
                rg_category.addView(RadioButton(this).apply {
                    text = category.name
                    // Checks the button whose id equals the current filter, so the selection
                    // survives a rebuild; at first "" checks "all".
                    isChecked = category.category_id == categoryId
                    setOnClickListener {
                        categoryId = category.category_id
                        reload(sort, priceType)
                    }
                })
            }
        })
        mViewModel.shopGoodsListBean.observe(this, Observer {
            if (it.status != Status.SUCCESS) return@Observer
            val data = it.data?.list ?: return@Observer
            srl_root.isRefreshing = false
            // page is 1 only at start or right after reload, so a first page replaces the list and
            // later pages append.
            if (page == 1) goodsList.clear()
            page++
            goodsList.addAll(data.data)
            // A short page ends paging: with per_page 10, 7 items call loadMoreEnd and stop
            // further requests, while exactly 10 keeps loading open.
            if (data.data.size < data.per_page) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showErrorToast(this, it.msg)
        })
    }
}
