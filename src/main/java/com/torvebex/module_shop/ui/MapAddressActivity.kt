/*
 * Searches for addresses inside the region passed by the caller, using the keyword in et_keyword,
 * and replaces the whole result list on every successful search. The search runs once on start
 * with the caller's keyword, then again whenever the keyboard's search action fires. The activity
 * listens on EventBus from initData to onDestroy and closes itself when a MapAddressEvent with
 * flag 1 arrives.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.view.inputmethod.EditorInfo

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.torvebex.lib_base.bean.MapItemBean
import com.torvebex.lib_base.event.MapAddressEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.MapAddressAdapter
import com.torvebex.module_shop.model.MapAddressViewModel

import kotlinx.android.synthetic.main.activity_map_address.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 地图搜索详细地址：在 region 内按关键字搜索，选中一条（MapAddressEvent 1）后关闭
 */
@Route(path = "/shop/map_address")
class MapAddressActivity : BaseVMActivity<MapAddressViewModel>() {

    lateinit var mAdapter: MapAddressAdapter
    /**
     * The same object is handed to mAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    var addressList = arrayListOf<MapItemBean>()
    /**
     * Empty when the caller passes no "region"; the search still runs with "".
     */
    var region = ""

    override fun providerVMClass(): Class<MapAddressViewModel> = MapAddressViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_map_address

    override fun initView() {
        toolbar.initToolbar(this)
        mAdapter = MapAddressAdapter(this, addressList)
        rv_content.adapter = mAdapter
        rv_content.layoutManager = LinearLayoutManager(this)
        // Returning true only for the search action marks it as handled; other actions keep their
        // default behaviour.
        et_keyword.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    override fun initData() {
        region = intent.getStringExtra("region") ?: ""
        // A missing "keyword" extra gives null, which setText shows as empty, so the first search
        // sends an empty keyword.
        et_keyword.setText(intent.getStringExtra("keyword"))
        EventBus.getDefault().register(this)
        search()
    }

    private fun search() = mViewModel.getAddressList(region, et_keyword.text.toString().trim())

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapAddressEvent(event: MapAddressEvent) {
        // Other flags are ignored.
        if (event.flag == 1) finish()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.listBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                addressList.clear()
                it.data?.let { data -> addressList.addAll(data) }
                mAdapter.notifyDataSetChanged()
            } else {
                // Any status other than SUCCESS is shown as an error toast with its message.
                showErrorToast(this, it.message)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
