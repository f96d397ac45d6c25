/*
 * Collects an amount, a payee name and an account, and sends them as a withdrawal request. The
 * button checks the three fields in order through checkFilled. On SUCCESS the observer posts
 * RefreshMoneyEvent, so an open WalletActivity fetches the new balance, and then finishes.
 * Failures only show a toast and keep the form open for another try.
 */
package com.torvebex.module_user.ui.account

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.event.RefreshMoneyEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.WithdrawViewModel
import com.torvebex.module_user.ui.login.checkFilled
import com.torvebex.module_user.ui.login.value
import kotlinx.android.synthetic.main.activity_wallet_withdraw.*
import luyao.util.ktx.base.BaseVMActivity
import org.greenrobot.eventbus.EventBus

/**
 * 提现：金额、收款人、收款账号，方式与充值同码（2 支付宝，3 银行卡）
 */
@Route(path = "/user/wallet_withdraw")
class WithdrawActivity : BaseVMActivity<WithdrawViewModel>() {

    override fun providerVMClass() = WithdrawViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_wallet_withdraw

    override fun initView() {
        toolbar.initToolbar(this)
        btn_withdraw.clickWithTrigger {
            // Stops at the first empty field and shows its hint; nothing is sent in that case.
            if (checkFilled(et_price to "请输入提现金额", et_name to "请输入收款人姓名", et_account to "请输入收款账号")) {
                // The method is sent as "3" when rb_bank is checked and as "2" otherwise, so any
                // other radio choice also goes out as "2".
                mViewModel.withdraw(et_price.value(), et_name.value(), et_account.value(), if (rb_bank.isChecked) "3" else "2")
            }
        }
    }

    /**
     * Nothing is loaded up front; the form starts empty.
     */
    override fun initData() {}

    override fun startObserve() {
        super.startObserve()
        mViewModel.withdrawResultBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                showInfoToast("提现成功")
                // Posted before finish, so the wallet refreshes while this screen closes.
                EventBus.getDefault().post(RefreshMoneyEvent())
                finish()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
