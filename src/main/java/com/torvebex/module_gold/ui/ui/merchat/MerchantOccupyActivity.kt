/*
 * Takes a slot id and price from the intent, sends the id with the entered text to occupy, and
 * closes once that succeeds.
 */
package com.torvebex.module_gold.ui.ui.merchat

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_gold.R
import com.torvebex.module_gold.model.MerchantViewModel
import kotlinx.android.synthetic.main.activity_merchant_occupy.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 占位：以格子价格买下格子，填写广告内容
 */
@Route(path = "/gold/merchant_occupy")
class MerchantOccupyActivity : BaseVMActivity<MerchantViewModel>() {

    override fun providerVMClass() = MerchantViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_merchant_occupy

    override fun initData() {
    }

    override fun initView() {
        toolbar.initToolbar(this)
        // The price extra is shown as given, with ￥ in front.
        tv_price.text = "￥${intent.getStringExtra("price")}"
        // Uses the default 500 ms throttle, so a quick double tap sends only one request.
        btn_occupy.clickWithTrigger {
            mViewModel.occupy(intent.getStringExtra("id") ?: "", et_content.text.toString())
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.occupyBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                showInfoToast("占位成功")
                finish()
            }
        })
        // On error the screen stays open and shows the message as a toast, so the user can try
        // again.
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
