/*
 * Drives the user settings screen: it reads a stored new-version flag to mark the update item,
 * sends the profile, shipping and invite clicks to other screens through ARouter, and asks
 * SettingViewModel to check for an update or to delete the account. Results come back through
 * three LiveData observers registered in startObserve. A successful deletion forces a re-login and
 * closes the screen, a successful version check either reports that the app is current or opens
 * the APK link, and any error is shown as a toast. The update decision rests on the flag read in
 * initData, not on the returned data.
 */
package com.torvebex.jindou.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.AppUtil
import com.torvebex.lib_base.utils.SPUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.SettingViewModel
import kotlinx.android.synthetic.main.activity_setting.*
import luyao.util.ktx.base.BaseVMActivity

@Route(path = "/user/setting")
class SettingActivity : BaseVMActivity<SettingViewModel>() {

    /**
     * Cached copy of the stored "hasNewVersion" preference, assigned only in initData.
     */
    var hasNewVersion:Boolean=false

    override fun providerVMClass(): Class<SettingViewModel>? {
        return SettingViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setting
    }


    override fun initData() {
        // Falls back to false when the key was never written; the cast assumes any stored value is
        // a Boolean.
        hasNewVersion=SPUtil.newInstance().get("hasNewVersion",false) as Boolean
        iul_setting_update.showRedPoint(hasNewVersion)
    }

    override fun initView() {
        toolbar.initToolbar(this)

        iul_setting_profile.clickWithTrigger { ARouter.getInstance().build("/user/profile_edit").navigation() }
        iul_setting_shipping.clickWithTrigger {
            ARouter.getInstance().build("/user/shipping_list").withBoolean("isSelect", false).navigation()
        }
        // The outcome is handled later by the newVersionBean observer, not here.
        iul_setting_update.clickWithTrigger { mViewModel.getNewVersion() }
        iul_setting_logout.clickWithTrigger { showDeleteAccountDialog() }
        iul_setting_share.clickWithTrigger { ARouter.getInstance().build("/user/invite_friends").navigation() }

        tv_version.text = "版本 v ${AppUtil.getAppVersionName()}"
    }


    /**
     * 显示提示弹窗
     */
    fun showDeleteAccountDialog() {
        val dialog = HintDialog(this)
        // Only the right button leads to deletion; onLeft does nothing in this code.
        dialog.setContent(getString(R.string.tips), "是否删除账号，删除后个人信息跟金额等都会抹除")
            .setBtnContent(getString(R.string.confirm),getString(R.string.cancel))
            .setOnClickListener(object : HintDialog.onClickEnterListener {
                override fun onLeft() {}
                override fun onRight() {
                    // Deletion completes asynchronously: success reaches the resultBean observer,
                    // and failures reach errorState.
                    mViewModel.deleteAccount()
                }
            })
        dialog.show()


    }

    /**
     * Hands the URL to whatever app handles ACTION_VIEW, which is usually a browser that performs
     * the download; startActivity throws ActivityNotFoundException if no app can handle it.
     */
    private fun downloadApk(url:String){

        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(url)
        startActivity(intent)

    }

    override fun startObserve() {
        super.startObserve()

        mViewModel.resultBean.observe(this, Observer {
            when(it.status) {
                // Only SUCCESS is acted on, so other statuses fall through the when without
                // effect.
                Status.SUCCESS->{
                  //退出登录
                    LoginManager.reLogin()
                    showInfoToast(this@SettingActivity,"删除成功")
                    // Closes the settings screen once the account is gone and the login state has
                    // been reset.
                    this.finish()

                }
            }
        })

        mViewModel.newVersionBean.observe(this, Observer {
            when(it.status) {
                Status.SUCCESS->{
                    val data=it.data

                    // A null payload is ignored, so no toast or download follows.
                    data?.run {
                        // If the flag was read as false, the "already latest" toast appears even
                        // when the server returned an apk_url; if it was read as true, that
                        // apk_url is opened.
                        if (!hasNewVersion) {
                            showInfoToast(this@SettingActivity,"已是最新版本")
                        }else{
                            //有新版本 则去下载apk
                            downloadApk(data.apk_url)
                        }
                    }

                }
            }
        })


        mViewModel.errorState.observe(this, Observer {
            showErrorToast(this@SettingActivity,it.msg)
        })


    }


}
