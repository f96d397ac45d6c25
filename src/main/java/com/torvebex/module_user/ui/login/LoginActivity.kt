/*
 * Logs in with phone and password or through login2Wechat, and defines the EditText helpers the
 * other account screens use. A successful login answer without a token redirects to phone binding.
 * One with a token saves the session and asks for user info, and the user info answer posts
 * LoginEvent whether or not it has data. Every LoginActivity, including RegisterActivity by
 * inheritance, stays registered on the EventBus from initData until onDestroy. That event
 * therefore closes all of them, including the screen that posted it.
 */
package com.torvebex.module_user.ui.login

import android.app.Activity
import android.text.TextUtils
import android.widget.EditText

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.event.LoginEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.LoginViewModel

import kotlinx.android.synthetic.main.activity_login.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 账号密码登录。登录（或注册）成功后保存 token、拉取用户信息，再发 LoginEvent；
 * 收到 LoginEvent 的登录、注册页都会关闭
 */
@Route(path = "/user/login")
open class LoginActivity : BaseVMActivity<LoginViewModel>() {

    override fun providerVMClass(): Class<LoginViewModel>? = LoginViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_login

    override fun initView() {
        btn_login.clickWithTrigger {
            if (checkFilled(et_login_phone to "请输入手机号", et_login_password to "请输入密码")) {
                mViewModel.login(et_login_phone.value(), et_login_password.value())
            }
        }
        // Hands this activity to the view model; the answer comes back through loginBean, just
        // like a password login.
        btn_login_wechat.clickWithTrigger { mViewModel.login2Wechat(this) }
        tv_login_register.clickWithTrigger { ARouter.getInstance().build("/user/register").navigation(this) }
        tv_login_forget.clickWithTrigger { ARouter.getInstance().build("/user/forget_password").navigation(this) }
    }

    override fun initData() {
        // Kept until onDestroy; without it onLogin would never run, and the screen would stay open
        // after a login.
        EventBus.getDefault().register(this)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.loginBean.observe(this, Observer {
            val data = it.data
            // Only a successful answer with data goes further; loading and error answers stop
            // here.
            if (it.status != Status.SUCCESS || data == null) return@Observer
            // 微信新用户还没有手机号，拿不到 token，先去绑定手机
            if (TextUtils.isEmpty(data.token)) {
                ARouter.getInstance().build("/user/bind_phone").withString("user_id", data.user_id).navigation(this)
                return@Observer
            }
            // The session is stored in LoginManager before getUserInfo is called.
            LoginManager.saveLoginInfo(data.user_id, data.token)
            mViewModel.getUserInfo()
        })
        // 用户信息取不到也算登录成功，我的页面收到 LoginEvent 会再取
        mViewModel.userInfoBean.observe(this, Observer {
            // User info is cached only when present, but LoginEvent is posted in both cases.
            it.data?.let { info -> LoginManager.saveUserInfo(info) }
            EventBus.getDefault().post(LoginEvent())
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }

    /**
     * Delivered on the main thread; every registered login or register screen finishes, including
     * the one whose observer posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

/**
 * Returns the trimmed text, so a field holding only spaces reads as empty.
 */
internal fun EditText.value() = text.toString().trim()

/**
 * 按顺序检查输入框，第一个空的弹出它的提示；都填了才返回 true
 */
internal fun Activity.checkFilled(vararg fields: Pair<EditText, String>): Boolean {
    // Fields are checked in argument order. With the phone filled and the password blank, only
    // "请输入密码" is shown. A call with no fields returns true.
    val empty = fields.firstOrNull { TextUtils.isEmpty(it.first.value()) } ?: return true
    showInfoToast(empty.second)
    return false
}
