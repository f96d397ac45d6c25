/*
 * Shows the signed-in user's score screen and lets them send score to someone else. initData fills
 * the avatar, score and grade from the cached LoginManager user. initView wires the toolbar, a
 * tabbed pager of score lists, and the send button. The send dialog passes a score and phone
 * number to the view model's sendIntegral. A successful send triggers getUserInfo, and the
 * userInfoBean observer then refreshes the score line, so each step depends on the one before.
 */
package com.torvebex.module_user.ui.account

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.dialog.EditDialog
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.adapter.IntegralListAdapter
import com.torvebex.module_user.model.IntegralViewModel

import kotlinx.android.synthetic.main.activity_integral.*

import luyao.util.ktx.base.BaseVMActivity

@Route(path = "/user/integral")
class IntegralActivity : BaseVMActivity<IntegralViewModel>() {

    override fun providerVMClass(): Class<IntegralViewModel>? {
        return IntegralViewModel::class.java
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_integral
    }

    override fun initData() {
        val userInfoBean = LoginManager.getUserInfo()
        // The avatar is circle-cropped, and icon_man shows while it loads.
        Glide.with(this)
            .load(userInfoBean.avatarUrl)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.icon_man)
            .into(iv_integral_avatar)
        // These header values come from the login cache, so they may lag the server until the
        // userInfoBean observer rewrites the score after a send.
        tv_integral_count.text = "我的积分:" + userInfoBean.total_score
        tv_integral_grade.text = "我的等级:" + userInfoBean.grade
    }

    override fun initView() {

        toolbar.initToolbar(this)
        toolbar.setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onLeft() {
            }
            // Only the right toolbar action does anything here: it routes to the score details
            // screen.
            override fun onRight() {
                ARouter.getInstance().build("/user/integral/details")
                    .navigation()
            }
        })

        vp_integral_content.adapter = IntegralListAdapter(supportFragmentManager)
        tl_integral.setViewPager(vp_integral_content)
        // Without a "pos" extra this opens the first tab; the strip and the pager are both set so
        // they start on the same page.
        val pos = intent.getIntExtra("pos", 0)
        tl_integral.setCurrentTab(pos)
        vp_integral_content.currentItem = pos
        // Keeps up to five pages on each side of the current one alive, so switching tabs does not
        // rebuild their fragments.
        vp_integral_content.offscreenPageLimit = 5


        btn_send_score.clickWithTrigger {
            showSendScoreDialog()
        }

    }

    private fun showSendScoreDialog() {
        val editDialog = EditDialog(this)
        editDialog.setTitle("赠送积分")
            .setIsNumber(true)
            .setHint("请输入积分", "请输入手机号")
            .setOnClickListener(object : EditDialog.onClickEnterListener {
                override fun onLeft() {}
                override fun onRight(content: String) {
                    // A blank dialog result sends nothing.
                    if (TextUtils.isEmpty(content)) {
                        return
                    }
                    // input comes back as "score|phone"
                    val arrayString = content.split("|")
                    mViewModel.sendIntegral(arrayString[0],arrayString[1])
                }
            })
        editDialog.show()
    }


    override fun startObserve() {
        super.startObserve()
        // Inside run, this is the view model, so the observers need this@IntegralActivity as their
        // lifecycle owner.
        mViewModel.run {
            userInfoBean.observe(this@IntegralActivity, Observer {
                when(it.status)
                {
                    Status.SUCCESS ->
                    {
                        tv_integral_count.text = "我的积分:" + it.data?.total_score
                    }
                    Status.ERROR ->
                    {
                    }
                }
            })
            sendBean.observe(this@IntegralActivity, Observer {
                when(it.status)
                {
                    Status.SUCCESS ->
                    {
                        showInfoToast("赠送成功")
                        // Fetches the user again so the userInfoBean observer shows the reduced
                        // score.
                        mViewModel.getUserInfo()
                    }
                    Status.ERROR ->
                    {
                    }
                }
            })
            errorState.observe(this@IntegralActivity, Observer {
                showErrorToast(it.msg)
            })
        }
    }
}
