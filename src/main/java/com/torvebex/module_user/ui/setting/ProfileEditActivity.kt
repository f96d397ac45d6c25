/*
 * Edits the user's profile intro and saves it from the toolbar's right button. The field starts
 * with the intro cached in LoginManager. After the server accepts the change, the cached user info
 * takes the field's text, a toast confirms the save and the screen closes.
 */
package com.torvebex.module_user.ui.setting

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.ProfileViewModel
import com.torvebex.module_user.ui.login.value
import kotlinx.android.synthetic.main.activity_profile_edit.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 个人资料：修改个人简介
 */
@Route(path = "/user/profile_edit")
class ProfileEditActivity : BaseVMActivity<ProfileViewModel>() {

    override fun providerVMClass() = ProfileViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_profile_edit

    override fun initView() {
        toolbar.initToolbar(this)
        toolbar.setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onLeft() {}
            // Sends the trimmed text; nothing checks it, so an empty intro is sent as well.
            override fun onRight() {
                mViewModel.updateProfile(et_intro.value())
            }
        })
    }

    override fun initData() {
        // Prefilled from the LoginManager cache, which the success handler below keeps in step.
        et_intro.setText(LoginManager.getUserInfo().intro)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.profileBean.observe(this, Observer {
            if (it.status == Status.SUCCESS) {
                // 缓存的用户信息同步新简介，再打开时显示
                LoginManager.saveUserInfo(LoginManager.getUserInfo().apply { intro = et_intro.value() })
                showInfoToast("保存成功")
                // Closes only after the cache is written, so the next opening shows the new intro.
                finish()
            }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
