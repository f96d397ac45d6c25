/*
 * Shows the user's invite code from the cached user info, a QR code image and the invitation tips.
 * initData makes two requests, and each answer fills its own view through its own observer. Either
 * answer can therefore arrive first, or fail alone with a toast.
 */
package com.torvebex.module_user.ui.setting

import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.thriy.glide.GlideApp
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.ShareViewModel
import kotlinx.android.synthetic.main.activity_invite_friends.*
import luyao.util.ktx.base.BaseVMActivity

/**
 * 邀请好友：下载二维码、我的邀请码和邀请说明
 */
@Route(path = "/user/invite_friends")
class InviteFriendsActivity : BaseVMActivity<ShareViewModel>() {

    override fun providerVMClass() = ShareViewModel::class.java

    override fun getLayoutResId() = R.layout.activity_invite_friends

    override fun initView() {
        toolbar.initToolbar(this)
        // Read from LoginManager's cached user info rather than fetched, so it shows whatever code
        // is cached.
        tv_invite_code.text = getString(R.string.personal_invite_code, LoginManager.getUserInfo().invita_code)
    }

    override fun initData() {
        // The z_url in its answer is the image loaded into iv_code.
        mViewModel.getNewVersion()
        // The content of this help entry becomes the text of tv_tips.
        mViewModel.getHelpInfo("10012")
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.newVersionBean.observe(this, Observer {
            // Glide loads into iv_code with this activity as its lifecycle owner.
            if (it.status == Status.SUCCESS) GlideApp.with(this).load(it.data?.z_url).into(iv_code)
        })
        mViewModel.helpBean.observe(this, Observer {
            // A null content keeps the layout's own text.
            if (it.status == Status.SUCCESS) it.data?.content?.let { content -> tv_tips.text = content }
        })
        mViewModel.errorState.observe(this, Observer { showErrorToast(it.msg) })
    }
}
