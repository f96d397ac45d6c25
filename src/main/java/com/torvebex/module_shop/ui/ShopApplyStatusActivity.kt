/*
 * Shows the outcome of a shop application. A non-empty reason extra marks it as rejected: the
 * reason and rejected label become visible, the button text changes, and the button then opens the
 * application route before closing this screen; without a reason the button only closes it.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_shop.R

import kotlinx.android.synthetic.main.activity_shop_apply_status.*

import luyao.util.ktx.base.BaseActivity

@Route(path = "/shop/apply_status")
class ShopApplyStatusActivity : BaseActivity() {

    /**
     * Set only by initData and read by the button click.
     */
    var isRejected = false

    override fun getLayoutResId(): Int {
        return R.layout.activity_shop_apply_status
    }

    override fun initView() {
        toolbar.initToolbar(this)
        btn_commit.clickWithTrigger {
            if (isRejected){
                ARouter.getInstance().build("/shop/apply").navigation()
            }
            finish()
        }
    }

    override fun initData() {
        val reason = intent.getStringExtra("reason")
        if (!TextUtils.isEmpty(reason)){
            tv_reason.text = "驳回理由：$reason"
            isRejected = true
            btn_commit.text="重新申请"
            tv_rejected.visibility = View.VISIBLE
        }
    }
}
