/*
 * Shows the current store's order and sales figures in four text lines. Pull-to-refresh simply
 * calls initData again, so refresh and the first load are the same single request. The result
 * observer fills the lines, while errorState stops the refresh spinner and shows a toast.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer

import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.model.UserShopStatisticsViewModel

import kotlinx.android.synthetic.main.fragment_shop_statistics.*

import luyao.util.ktx.base.BaseVMFragment

/**
 * 商家后台-商品统计
 */
@Route(path = "/shop/statistics")
class ShopStatisticsFragment : BaseVMFragment<UserShopStatisticsViewModel>() {

    override fun providerVMClass(): Class<UserShopStatisticsViewModel> = UserShopStatisticsViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_shop_statistics

    override fun initView() {
        srl_root.setOnRefreshListener { initData() }
    }

    override fun initData() {
        mViewModel.getStatisticsInfo(LoginManager.getStoreId())
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.userShopStatisticsBean.observe(this, Observer {
            // Non-success statuses return before the spinner is stopped; only a success or
            // errorState ends it.
            if (it.status != Status.SUCCESS) return@Observer
            srl_root.isRefreshing = false
            // A null data leaves the previous figures on screen.
            it.data?.run {
                tv_today.text = "今日订单：${today_order_num}  今日销售额：￥${today_price}"
                tv_yesterday.text = "昨日订单：${yes_order_num}  昨日销售额：￥${yes_price}"
                tv_total.text = "已付款订单：${order_count}  总销售额：￥${total_price}"
                tv_count.text = "商品数：${item_count}  订单总数：${total_order_cnt}"
            }
        })
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showErrorToast(this, it.msg)
        })
    }
}
