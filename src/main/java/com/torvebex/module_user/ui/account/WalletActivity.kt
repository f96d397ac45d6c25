/*
 * Shows the wallet balance, coins and total assets, and links to recharge, withdrawal and the
 * details screen. Balances come from mViewModel.getUserInfo(), which runs once at start and again
 * whenever a RefreshMoneyEvent arrives on the EventBus. The userInfoBean observer then writes them
 * into the text views. The screen stays registered on the bus from initData until onDestroy, so a
 * withdrawal finished on another screen updates these numbers.
 */
package com.torvebex.module_user.ui.account

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.event.RefreshMoneyEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.WalletViewModel
import kotlinx.android.synthetic.main.activity_wallet.*
import luyao.util.ktx.base.BaseVMActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的钱包：余额、金币、总资产；充值、提现、明细
 */
@Route(path = "/user/wallet")
class WalletActivity : BaseVMActivity<WalletViewModel>() {

    override fun providerVMClass() = WalletViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_wallet

    override fun initView() {
        toolbar.initToolbar(this)
        // Only the right toolbar button does anything; it opens the wallet details.
        toolbar.setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onLeft() {}
            override fun onRight() {
                ARouter.getInstance().build("/user/wallet_detail").navigation(this@WalletActivity)
            }
        })
        btn_recharge.clickWithTrigger { ARouter.getInstance().build("/user/recharge").navigation(this) }
        btn_withdraw.clickWithTrigger { ARouter.getInstance().build("/user/wallet_withdraw").navigation(this) }
    }

    override fun initData() {
        // Registered before the first fetch; the unregister in onDestroy is its pair.
        EventBus.getDefault().register(this)
        mViewModel.getUserInfo()
    }

    /**
     * Runs on the main thread, so it can call the view model directly. WithdrawActivity posts this
     * event after a successful withdrawal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshMoney(event: RefreshMoneyEvent) {
        mViewModel.getUserInfo()
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.userInfoBean.observe(this, Observer {
            val data = it.data
            // Only a successful answer with data changes the texts; otherwise the old values stay.
            if (it.status != Status.SUCCESS || data == null) return@Observer
            // money is shown exactly as the answer gives it, with no formatting.
            tv_wallet_money.text = data.money
            tv_wallet_jinbi.text = "金币：${data.jinbi}"
            tv_wallet_total.text = "总资产：${data.total_money}"
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
