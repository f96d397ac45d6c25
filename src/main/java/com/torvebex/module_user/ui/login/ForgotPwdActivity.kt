/*
 * Resets the password from a phone number, a verification code and a new password, then returns to
 * the previous screen. The button sends the request only when checkFilled finds all three fields
 * filled. On a SUCCESS answer the observer shows a toast asking the user to log in again and
 * finishes the screen.
 */
package com.torvebex.module_user.ui.login

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.ForgotPwdViewModel

import kotlinx.android.synthetic.main.activity_forget_password.*

import luyao.util.ktx.base.BaseVMActivity

/**
 * 忘记密码：重置成功后回到登录页
 */
@Route(path = "/user/forget_password")
class ForgotPwdActivity : BaseVMActivity<ForgotPwdViewModel>() {

    override fun providerVMClass(): Class<ForgotPwdViewModel>? = ForgotPwdViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_forget_password

    override fun initView() {
        btn_forget.clickWithTrigger {
            if (checkFilled(
                    et_forget_phone to "请输入手机号",
                    et_forget_code to "请输入验证码",
                    et_forget_password to "请输入新密码"
                )
            ) {
                // value() trims each field, so spaces around the phone number or the password are
                // not sent.
                mViewModel.forgot(et_forget_phone.value(), et_forget_code.value(), et_forget_password.value())
            }
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.loginBean.observe(this, Observer {
            // Only SUCCESS closes the screen; errors arrive through errorState and leave the form
            // filled in.
            if (it.status == Status.SUCCESS) {
                showInfoToast("密码已重置，请重新登录")
                finish()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
