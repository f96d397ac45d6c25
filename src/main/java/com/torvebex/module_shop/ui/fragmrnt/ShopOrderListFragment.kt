/*
 * Shows the store's orders for the "dataType" argument, paging on the server's page counters.
 * Load-more sends the current page, and each successful page advances it. It also reacts to
 * OrderEvent on EventBus: flag 3 opens the order detail, and flag 4 reloads from the first page.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.bean.OrderItemBean
import com.torvebex.lib_base.event.OrderEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.OrderListAdapter
import com.torvebex.module_shop.model.UserShopOrderViewModel

import kotlinx.android.synthetic.main.fragment_shop_order_list.*

import luyao.util.ktx.base.BaseVMFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商家后台-订单列表，dataType 为空是全部
 */
@Route(path = "/shop/order_list")
class ShopOrderListFragment : BaseVMFragment<UserShopOrderViewModel>() {

    lateinit var mAdapter: OrderListAdapter
    var orderList = arrayListOf<OrderItemBean>()
    /**
     * Sent unchanged with every request.
     */
    var dataType = ""
    var page = 1

    override fun providerVMClass(): Class<UserShopOrderViewModel> = UserShopOrderViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_shop_order_list

    override fun initView() {
        dataType = arguments?.getString("dataType") ?: ""
        mAdapter = OrderListAdapter(activity!!, orderList)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(activity!!)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            mViewModel.getOrderList(dataType, page)
        }, rv_content)
        srl_root.setOnRefreshListener { reload() }
    }

    override fun initData() {
        // Uses the current page rather than resetting it; on a new fragment that is 1.
        mViewModel.getOrderList(dataType, page)
        // Registered after the first request is sent, and unregistered in onDestroyView.
        EventBus.getDefault().register(this)
    }

    private fun reload() {
        page = 1
        mViewModel.getOrderList(dataType, page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(event: OrderEvent) {
        when (event.flag) {
            // 发货：每个分页都收到，只有用户看到的那页打开详情
            3 -> if (userVisibleHint) ARouter.getInstance().build("/shop/order_detail")
                .withString("orderId", event.orderId).navigation()
            // A flag 4 event reloads every registered list, visible or not.
            4 -> reload()
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.orderListBean.observe(this, Observer {
            if (it.status != Status.SUCCESS) return@Observer
            val data = it.data ?: return@Observer
            srl_root.isRefreshing = false
            if (page == 1) orderList.clear()
            // page runs one ahead of the last page received, which is what load-more asks for
            // next.
            page++
            orderList.addAll(data.data)
            // Example: current_page 1 with last_page 4 keeps loading open.
            if (data.current_page >= data.last_page) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showErrorToast(this, it.msg)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
