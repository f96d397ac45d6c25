/*
 * Manages the current store's goods: a paged list of the store's items, an add button that opens
 * the edit screen, and EventBus-driven edit, delete and reload actions. ShopGoodsEditEvent flag 1
 * opens the edit screen for that item, flag 2 asks for confirmation and deletes, and flag 3
 * reloads from page 1. Paging follows the page field, which reload resets and each successful
 * result advances. The fragment listens on EventBus from initData until onDestroyView.
 */
package com.torvebex.module_shop.ui.fragmrnt

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.torvebex.lib_base.bean.GoodsItemBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.event.ShopGoodsEditEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.ShopEditGoodsAdapter
import com.torvebex.module_shop.model.UserShopGoodsViewModel

import kotlinx.android.synthetic.main.fragment_shop_manager.*

import luyao.util.ktx.base.BaseVMFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 商家后台-商品管理：列表、编辑、删除、添加
 */
@Route(path = "/shop/manager")
class ShopManagerFragment : BaseVMFragment<UserShopGoodsViewModel>() {

    lateinit var mAdapter: ShopEditGoodsAdapter
    var goodsList = arrayListOf<GoodsItemBean>()
    var page = 1

    override fun providerVMClass(): Class<UserShopGoodsViewModel> = UserShopGoodsViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.fragment_shop_manager

    override fun initView() {
        mAdapter = ShopEditGoodsAdapter(activity!!, goodsList)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(activity!!)
        mAdapter.setEnableLoadMore(true)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Reads the store id from LoginManager at the moment of each request.
            mViewModel.getGoodsList(LoginManager.getStoreId(), page)
        }, rv_content)
        srl_root.setOnRefreshListener { reload() }
        btn_add_goods.clickWithTrigger {
            // Opened without an item_id, unlike the edit event, which passes one.
            ARouter.getInstance().build("/shop/edit").navigation()
        }
    }

    override fun initData() {
        reload()
        EventBus.getDefault().register(this)
    }

    private fun reload() {
        page = 1
        mViewModel.getGoodsList(LoginManager.getStoreId(), page)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoodsEditEvent(event: ShopGoodsEditEvent) {
        val goods = event.content
        when (event.flag) {
            // A null content passes a null item_id.
            1 -> ARouter.getInstance().build("/shop/edit").withString("item_id", goods?.item_id).navigation()
            2 -> HintDialog(activity!!).setContent(getString(R.string.tips), "确定删除该商品吗?")
                .setBtnContent(getString(R.string.confirm), getString(R.string.cancel))
                .setOnClickListener(object : HintDialog.onClickEnterListener {
                    override fun onRight() {
                        // 删除没有结果回调，确认后直接从列表移除；失败时提示错误
                        goods?.let {
                            // The delete request and the local removal both run at once; remove
                            // drops the first entry equal to the event's goods, and leaves the
                            // list unchanged if none matches.
                            mViewModel.deleteGoods(it.item_id, LoginManager.getStoreId())
                            mAdapter.data.remove(it)
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                    // Cancelling leaves the list untouched.
                    override fun onLeft() {}
                }).show()
            // Discards the loaded pages and starts again from page 1.
            3 -> reload()
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.shopGoodsListBean.observe(this, Observer {
            if (it.status != Status.SUCCESS) return@Observer
            val data = it.data?.list ?: return@Observer
            srl_root.isRefreshing = false
            // page is 1 right after reload, so that page replaces the list and later pages append.
            if (page == 1) goodsList.clear()
            page++
            goodsList.addAll(data.data)
            // 不足一页即为最后一页
            if (data.data.size < data.per_page) mAdapter.loadMoreEnd() else mAdapter.loadMoreComplete()
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showErrorToast(this, it.msg)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this)
    }
}
