/*
 * Lists the user's shipping addresses and handles requests that reach it as ShippingEvent flags on
 * the EventBus: delete, set default, reload and close. The list is fetched at start and again on
 * flag 3. Each successful answer replaces the rows of the list shared with AddressAdapter. The
 * isSelect extra goes to the adapter, and the screen stays registered on the bus from initData
 * until onDestroy.
 */
package com.torvebex.module_user.ui.setting

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.bean.AddressItemBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.event.ShippingEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_user.R
import com.torvebex.module_user.adapter.AddressAdapter
import com.torvebex.module_user.model.ShippingAddressViewModel
import kotlinx.android.synthetic.main.activity_shipping_list.*
import luyao.util.ktx.base.BaseVMActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 收货地址列表；isSelect 为 true（确认订单打开时不传）时可选择地址，选中后关闭
 */
@Route(path = "/user/shipping_list")
class ShippingListActivity : BaseVMActivity<ShippingAddressViewModel>() {

    /**
     * Shared with AddressAdapter; changed in place and then announced with notifyDataSetChanged.
     */
    val addressList = arrayListOf<AddressItemBean>()
    lateinit var mAdapter: AddressAdapter

    override fun providerVMClass() = ShippingAddressViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_shipping_list

    override fun initView() {
        toolbar.initToolbar(this)
        // When the extra is missing, isSelect is true.
        mAdapter = AddressAdapter(this, addressList, intent.getBooleanExtra("isSelect", true))
        rv_content.layoutManager = LinearLayoutManager(this)
        rv_content.adapter = mAdapter
        btn_add.clickWithTrigger { ARouter.getInstance().build("/user/add_shipping").navigation(this) }
    }

    override fun initData() {
        // Registered before the first fetch so that events can reach this screen; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this)
        mViewModel.getAddressList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShippingEvent(event: ShippingEvent) {
        // Any other flag value is ignored, and flags 2 and 4 do nothing when the event has no
        // content.
        when (event.flag) {
            2 -> event.content?.let { showDeleteDialog(it.address_id) }
            // Flag 3 fetches the whole list again.
            3 -> mViewModel.getAddressList()
            4 -> event.content?.let { mViewModel.setDefaultAddress(it.address_id) }
            // Flag 5 closes this screen.
            5 -> finish()
        }
    }

    private fun showDeleteDialog(addressId: String) {
        // Asks before deleting; only the right button sends the delete, and the left one does
        // nothing here.
        HintDialog(this).setContent(getString(R.string.tips), "是否删除该地址")
            .setBtnContent(getString(R.string.confirm), getString(R.string.cancel))
            .setOnClickListener(object : HintDialog.onClickEnterListener {
                override fun onLeft() {}
                override fun onRight() {
                    mViewModel.deleteAddress(addressId)
                }
            }).show()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.addressListBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // Cleared before adding, so a reload replaces the rows instead of doubling them;
                // null data leaves the list empty.
                addressList.clear()
                it.data?.let { list -> addressList.addAll(list) }
                mAdapter.notifyDataSetChanged()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
