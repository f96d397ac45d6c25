/*
 * Binds a phone number to the user_id passed in the intent, then treats the returned login as
 * complete. LoginActivity opens this screen when a login answer carries no token. Here the bind
 * answer's user_id and token are saved through LoginManager and a LoginEvent is posted. That event
 * closes the login screens subscribed to it, and this screen then finishes itself.
 */
package com.torvebex.module_user.ui.login

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.event.LoginEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.BindPhoneViewModel

import kotlinx.android.synthetic.main.activity_bind_phone.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus

/**
 * 绑定手机：给传入的 user_id（微信登录的新用户）绑定手机号，成功即登录
 */
@Route(path = "/user/bind_phone")
class BindPhoneActivity : BaseVMActivity<BindPhoneViewModel>() {

    override fun providerVMClass(): Class<BindPhoneViewModel>? = BindPhoneViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_bind_phone

    override fun initView() {
        btn_bind.clickWithTrigger {
            if (checkFilled(et_bind_phone to "请输入手机号", et_bind_code to "请输入验证码")) {
                // A missing user_id extra is sent as an empty string rather than null.
                mViewModel.bindPhone(et_bind_phone.value(), et_bind_code.value(), intent.getStringExtra("user_id") ?: "")
            }
        }
    }

    override fun initData() {
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.loginBean.observe(this, Observer {
            // Any answer that carries data is taken as a successful bind; its status is not
            // checked.
            it.data?.let { data ->
                LoginManager.saveLoginInfo(data.user_id, data.token)
                // Only screens registered on the bus react; this one is not registered, so it
                // closes through the finish below.
                EventBus.getDefault().post(LoginEvent())
                finish()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
