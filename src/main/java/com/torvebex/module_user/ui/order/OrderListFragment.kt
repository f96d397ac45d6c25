/*
 * Shows one paged list of orders and lets the user cancel an order or confirm its receipt. The
 * first page is requested in initData. Pull-to-refresh, list end-of-scroll, and EventBus
 * OrderEvents call UserOrderListViewModel.getOrderList with dataType and page. Results come back
 * through the view model's LiveData, which startObserve watches. A successful cancel or receipt
 * goes back to page 1 and reloads the list. The page counter and orderList are shared between the
 * listeners and the observers, and the list adapter displays orderList directly.
 */
package com.torvebex.module_user.ui.order

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.bean.OrderItemBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.event.OrderEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.adapter.OrderListAdapter
import com.torvebex.module_user.model.UserOrderListViewModel
import kotlinx.android.synthetic.main.fragment_order_list.*
import luyao.util.ktx.base.BaseVMFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *@Description 用户订单列表Fragment
 */
@Route(path = "/user/order_fgm")
class OrderListFragment : BaseVMFragment<UserOrderListViewModel>() {

    lateinit var mAdapter: OrderListAdapter
    var orderList = arrayListOf<OrderItemBean>()
    /**
     * The next page to request: set to 1 for a refresh and advanced after each successful load.
     */
    var page = 1
    /**
     * Set from the "dataType" argument in initView, or empty when absent, and sent with every list
     * request.
     */
    var dataType = ""

    override fun providerVMClass(): Class<UserOrderListViewModel>? {
        return UserOrderListViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_order_list
    }

    override fun initData() {
        mViewModel.getOrderList(dataType,page)
        // Registered here and unregistered in onDestroy, so events are received only while the
        // fragment exists.
        EventBus.getDefault().register(this)
    }

    /**
     * 订单操作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOrderEvent(event: OrderEvent) {
        // The event goes to every registered instance, so this skips those whose userVisibleHint
        // is false and lets only the visible list act.
        if (!userVisibleHint) return
        // Flags other than 2, 5 and 4 are ignored.
        when (event.flag) {
            2 -> showCancelOrderDialog(event.orderId)//弹框确认取消订单
            5 -> showReceiptDialog(event.orderId)//弹框确认收货
            4 -> {//刷新
                page=1
                mViewModel.getOrderList(dataType, page)
            }
        }
    }

    /**
     * 是否确定收货
     */
    fun showReceiptDialog(orderId: String?) {
        HintDialog(activity!!).setContent(getString(R.string.tips), "是否确认收货")
            .setBtnContent(getString(R.string.confirm), getString(R.string.cancel))
            .setOnClickListener(object : HintDialog.onClickEnterListener {

                override fun onRight() {
                    // With a null orderId, confirming closes the dialog without any request.
                    orderId?.let { mViewModel.receiptOrder(it) }
                }

                override fun onLeft() {}
            }).show()
    }

    /**
     * 是否确定取消订单
     */
    fun showCancelOrderDialog(orderId: String?) {
        HintDialog(activity!!).setContent(getString(R.string.tips), "是否取消订单")
            .setBtnContent(getString(R.string.confirm), getString(R.string.cancel))
            .setOnClickListener(object : HintDialog.onClickEnterListener {

                override fun onRight() {
                    // The result arrives through cancelOrderBean, observed in startObserve.
                    orderId?.let { mViewModel.cancelOrder(it) }
                }

                override fun onLeft() {}
            }).show()
    }

    override fun initView() {
        dataType = arguments?.getString("dataType") ?: ""
        srl_root.setOnRefreshListener {
            page = 1
            mViewModel.getOrderList(dataType, page)
        }

        //订单列表
        mAdapter = OrderListAdapter(activity!!, orderList)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(activity!!)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // page already points past the last loaded page, so this fetches the next one.
            mViewModel.getOrderList(dataType, page)
        }, rv_content)

    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            // Only SUCCESS is handled; failures are reported through errorState.
            cancelOrderBean.observe(this@OrderListFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        showInfoToast(this@OrderListFragment, "取消订单成功")
                        page = 1
                        mViewModel.getOrderList(dataType, page)
                    }
                }
            })

            receiptOrderBean.observe(this@OrderListFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        showInfoToast(this@OrderListFragment, "确认收货成功")
                        page = 1
                        mViewModel.getOrderList(dataType, page)
                    }
                }
            })
            userOrderListBean.observe(this@OrderListFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        // A success without data is ignored, and the refresh spinner stays on.
                        val data = it.data ?: return@Observer
                        srl_root.isRefreshing = false
                        // Page 1 means a refresh, so old rows are dropped before the new ones are
                        // added.
                        if (page == 1) {
                            orderList.clear()
                        }
                        // For example, after page 1 loads, page becomes 2, so the next load-more
                        // requests page 2.
                        page++
                        mAdapter.loadMoreComplete()
                        // A null list or fewer than 15 rows marks the last page. For example, 12
                        // rows stop further load-more requests.
                        if (data.list.data==null) {
                            mAdapter.loadMoreEnd()
                        } else {
                            orderList.addAll(data.list.data)
                            if (data.list.data.size < 15) {
                                mAdapter.loadMoreEnd()
                            }
                        }
                        // orderList is the adapter's data list, so a full notify redraws the
                        // changed rows.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            })

            // page is left unchanged, so the next load-more asks for the same page again.
            errorState.observe(this@OrderListFragment, Observer {
                srl_root.isRefreshing = false
                showErrorToast(this@OrderListFragment, it.msg)
            })
        }

    }


    override fun onError(e: Throwable) {
        super.onError(e)
        // After an error, load-more stops until a refresh resets it.
        mAdapter.loadMoreEnd()
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消注册EventBus
        EventBus.getDefault().unregister(this)
    }
}
