/*
 * Shows merchant boxes in a two-column grid fetched through MerchantViewModel by type, lat, lng
 * and code, all read once in initData. Pull-to-refresh and load-more repeat the same request, and
 * each successful result replaces the whole list. Box actions arrive as EventBus events: pick
 * calls pickGold, whose result opens the message screen, while occupy first checks storeRange
 * against type before routing to the occupy screen. The EventBus registration in initData is
 * paired with the unregister in onDestroyView.
 */
package com.torvebex.module_gold.ui.ui.merchat

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_gold.R
import com.torvebex.module_gold.bean.MerchantItemBean
import com.torvebex.module_gold.event.MerchantBoxEvent
import com.torvebex.module_gold.model.MerchantViewModel
import com.torvebex.module_gold.ui.adapter.MerchantContentAdapter

import kotlinx.android.synthetic.main.fragment_merchant_list.*

import luyao.util.ktx.base.BaseVMFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/gold/merchant_list")
class MerchantListFragment : BaseVMFragment<MerchantViewModel>() {

    var mAdapter: MerchantContentAdapter? = null
    var userInfo: UserInfoBean? = null
    /**
     * Replaced in initData by the "data_type" argument, which also falls back to 1 when the
     * argument is absent.
     */
    var type: Int? = 1//1，2
    var lat = ""
    var lng = ""
    var code = ""
    /**
     * Taken from the logged-in user's store_range and compared with type before an occupy action
     * is allowed.
     */
    var storeRange: Int? = -1;
    /**
     * The same list instance backs the adapter, so clearing it here empties what the grid shows.
     */
    var list = ArrayList<MerchantItemBean>()
    override fun providerVMClass(): Class<MerchantViewModel> {
        return MerchantViewModel::class.java
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_merchant_list
    }

    override fun initData() {
        userInfo = LoginManager.getUserInfo()
        storeRange = userInfo?.store_range
        type = arguments?.getInt("data_type",1)
        lat = LocationManager.LAT.toString()
        lng = LocationManager.LNG.toString()
        code = LocationManager.CODE
        mViewModel.getList(type.toString(), lat, lng, code)
        EventBus.getDefault().register(this)
        // hasStore is true only when shop_status equals "20" exactly.
        mAdapter?.hasStore = "20" == userInfo?.shop_status
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMerchantBoxEvent(event: MerchantBoxEvent) {
        // Only a fragment whose page is currently visible reacts, so a box event isn't handled by
        // hidden pages as well.
        if (!userVisibleHint)
            return
        when (event.flag) {
            MerchantBoxEvent.FLAG_PICK_BOX -> {//碰碰看
                val item = event.content
                item?.let {
                    mViewModel.pickGold(item.rp_id)
                }
            }

            MerchantBoxEvent.FLAG_OCCUPY_BOX -> {//立即占位
                // For example, with storeRange 1 and type 2, 1 < 2 shows the dialog and nothing
                // opens; with storeRange 2, both types pass.
                if (storeRange!!<type!!){
                    showPermissionDialog()
                    return
                }
                val item = event.content
                item?.let {
                    ARouter.getInstance()?.build("/gold/merchant_occupy")
                        ?.withString("id", item.id)
                        ?.withString("price", item.price)
                        ?.navigation()
                }
            }
        }
    }

    /**
     * Single confirm button with empty callbacks, so the dialog only informs the user.
     */
    private fun showPermissionDialog(){
        var dialog =
            HintDialog(activity!!)
        dialog.setContent(getString(R.string.tips),
            "解锁更多区域权限，请联系平台客服！")
            .setBtnContent(getString(R.string.confirm), null)
            .setOnClickListener(object :
                HintDialog.onClickEnterListener {
                override fun onLeft() {
                }

                override fun onRight() {
                }
            })
        dialog.show()
    }


    override fun initView() {
        srl_root.setOnRefreshListener {
            mViewModel.getList(type.toString(), lat, lng, code)
        }
        mAdapter = MerchantContentAdapter(activity!!, list)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = GridLayoutManager(activity!!, 2)
        // Load-more is disabled and marked finished at once; the listener would only repeat the
        // full request, not fetch a next page.
        mAdapter?.setEnableLoadMore(false)
        mAdapter?.loadMoreEnd()
        mAdapter?.setOnLoadMoreListener({
            mViewModel.getList(type.toString(), lat, lng, code)
        }, rv_content)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.listBean.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    srl_root.isRefreshing = false
                    // The list is cleared and the grid notified before adding, so old items vanish
                    // even when the response carries no data.
                    list.clear()
                    mAdapter?.notifyDataSetChanged()
                    it.data?.data?.let { it1 -> mAdapter?.addData(it1) }
                    // Marks loading as finished after each result, since requests carry no page
                    // parameter.
                    mAdapter?.loadMoreEnd()
                }
            }
        })
        mViewModel.pickGoldBean.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let {
                        ARouter.getInstance().build("/gold/msg")
                            .withString("type", "1").withString("id", it.id)
                            .navigation()
                    }
                }
                // An error still opens the message screen; the error's code carries the requested
                // packet id.
                Status.ERROR -> {
                    ARouter.getInstance().build("/gold/msg")
                        .withString("type", "1").withString("id", it.code)
                        .navigation()
                }
            }
        })
        // Request failures stop the refresh spinner and show their message as a toast.
        mViewModel.errorState.observe(this, Observer {
            srl_root.isRefreshing = false
            showInfoToast(this@MerchantListFragment, it.msg)
        })
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // Stops the refresh spinner on an exception too; request failures clear it in the
        // errorState observer.
        srl_root.isRefreshing = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Balances the registration in initData so the bus stops delivering events to a fragment
        // whose views are gone.
        EventBus.getDefault().unregister(this)
    }
}
