/*
 * Registers a new account and, as with a login, keeps the session and closes on success. It
 * extends LoginActivity, so the loginBean, user info and LoginEvent handling all run unchanged,
 * and only the layout and button wiring differ. The request carries the typed phone, code,
 * password and referrer, plus the position held by LocationManager.
 */
package com.torvebex.module_user.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.module_user.R
import com.torvebex.module_user.bean.PostRegisterBean

import kotlinx.android.synthetic.main.activity_register.*

/**
 * 注册：注册成功即登录，后续与登录页相同
 */
@Route(path = "/user/register")
class RegisterActivity : LoginActivity() {

    // initView is replaced rather than extended, so the login buttons are never wired here.
    override fun getLayoutResId(): Int = R.layout.activity_register

    override fun initView() {
        btn_register.clickWithTrigger {
            if (checkFilled(
                    et_register_phone to "请输入手机号",
                    et_register_code to "请输入验证码",
                    et_register_password to "请输入密码"
                )
            ) {
                // checkFilled does not cover the referrer, so it may be sent empty; the
                // coordinates are turned into text.
                mViewModel.register(
                    PostRegisterBean(
                        password = et_register_password.value(),
                        phone = et_register_phone.value(),
                        pre_code = et_register_code.value(),
                        refer = et_register_refer.value(),
                        latitude = LocationManager.LAT.toString(),
                        longitude = LocationManager.LNG.toString(),
                        code = LocationManager.CODE
                    )
                )
            }
        }
    }
}
