/*
 * Profile screen at route "/user/main": shows the logged-in user's name, balances, score lock and
 * shop state, and sends taps on its rows to other screens through ARouter. Data moves one way:
 * taps and lifecycle callbacks call methods on UserViewModel, and the LiveData observers set up in
 * startObserve update views, open dialogs and write SharedPreferences. mViewModel is lateinit and
 * assigned only in initVM, called from initData, so any path that touches it before then would
 * throw. Between initData and onDestroy the fragment is registered on EventBus: it receives
 * LoginEvent and posts HomeRefreshEvent after each successful user-info load.
 */
package com.torvebex.module_user.ui.main

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.torvebex.lib_base.bean.UserInfoBean
import com.torvebex.lib_base.dialog.EditDialog
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.event.HomeRefreshEvent
import com.torvebex.lib_base.event.LoginEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.AppUtil
import com.torvebex.lib_base.utils.MathUtils
import com.torvebex.lib_base.utils.SPUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_user.R
import com.torvebex.module_user.model.UserViewModel

import java.io.File

import kotlinx.android.synthetic.main.fragment_user_main.*

import luyao.util.ktx.base.BaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/user/main")
class UserFragment : BaseFragment(), LifecycleObserver {

    /**
     * Last user info from a SUCCESS on userInfoBean; null until the first one, so the merchant
     * row's let block does nothing until then.
     */
    var userInfo: UserInfoBean? = null

    /**
     * Assigned in initVM and taken off the lifecycle in onDestroy.
     */
    lateinit var mViewModel: UserViewModel

    override fun getLayoutResId(): Int = R.layout.fragment_user_main

    /**
     * 客保电话
     */
    private val CUSTOMER_SERVICE_PHONE = "customer_service_phone"

    /**
     * Request code handed to Boxing in openSelect; onActivityResult handles only results carrying
     * this same value.
     */
    private val CODE_SELECT_IMAGE: Int = 250

    override fun initData() {
        initVM()
        startObserve()
        // Loads the cached number first so callPhone has something to dial before the fetch on the
        // next line returns; with no cache the value is empty and the dial URI carries no number.
        customerPhone = SPUtil.newInstance().get(CUSTOMER_SERVICE_PHONE, "").toString()
        mViewModel.getCustomerServicePhone()
        // Paired with unregister in onDestroy; onLogin only receives events between the two.
        EventBus.getDefault().register(this)
    }

    /**
     * Number used by callPhone; set from the preference cache, then from each phoneBean SUCCESS.
     */
    var customerPhone = ""

    override fun initView() {

        tv_score_tips.clickWithTrigger {
            // If help text is already loaded the dialog opens at once; otherwise only the request
            // is made, and the helpBean observer opens the dialog when the answer arrives.
            if (mViewModel.helpBean.value?.data != null) {
                mViewModel.helpBean.value?.data?.content?.let { showHelpDialog(it) }
            } else {
                mViewModel.getHelpInfo("10011")
            }
        }

        btn_logout.clickWithTrigger {
            showLogoutDialog()
        }

        btn_integral_hint.clickWithTrigger {
            // Most rows start with this guard: without stored user info a toast is shown and the
            // click ends here. The invite row, the avatar, the score tips, the logout button and
            // the switch skip it.
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/integral").navigation()
        }

        s_switch.clickWithTrigger {
            // The switch has already flipped when this runs. A new checked state asks for the
            // amount first; unchecking sends 0 with "0" straight away. Either way the switchBean
            // observer refetches user info, and the switch is then reset from lock_s.
            if (s_switch.isChecked) {
                showScoreLockDialog()
            } else {
                mViewModel.switchScore(0, "0")
            }

        }

        /** 设置*/
        ll_service_sz.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/setting").navigation()
        }

        /**
         * 个人资产
         */
        ll_user_money.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/gold/pool").navigation();
        }

        /**
         * 人民币
         */
        ll_user_balance.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/wallet").navigation()
        }

        //客服中心
        ll_service_zxkf.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            // The dialer opens only after CALL_PHONE is granted; requiresPermission handles both
            // the granted and the ungranted case.
            requiresPermission()
        }

        //收货地址
        ll_service_shdz.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/shipping_list")
                .withBoolean("isSelect", false).navigation()
        }

        /**
         * 招商入驻
         */
        ll_user_service_zsrz.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            userInfo?.let {
                // Empty or "0" shop_status opens the apply screen, "20" opens the back stage, and
                // any other value, e.g. "10", opens the status screen with reject_reason.
                if (TextUtils.isEmpty(it.shop_status) || "0" == it.shop_status) {
                    ARouter.getInstance().build("/shop/apply")
                        .navigation()
                } else {
                    when (it.shop_status) {
                        "20" -> ARouter.getInstance().build("/shop/back_stage")
                            .navigation()
                        else -> ARouter.getInstance().build("/shop/apply_status")
                            .withString("reason", it.reject_reason).navigation()
                    }
                }
            }
        }

        /**
         * 使用说明
         */
        ll_user_service_sysm.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/strategy").navigation()
        }

        /**
         * 待付款
         */
        ll_wait_pay.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            // The four order rows open the same route and differ only in "pos": 1, 2, 3 and 4 here
            // and below.
            ARouter.getInstance().build("/user/order_list")
                .withInt("pos", 1)
                .navigation()
        }

        /**
         * 待补贴
         */
        ll_wait_delivery.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/order_list")
                .withInt("pos", 2)
                .navigation()
        }

        /**
         * 配送中
         */
        ll_sending.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/order_list")
                .withInt(
                    "pos",
                    3
                )
                .navigation()
        }

        /**
         * 售后
         */
        ll_back_service.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/user/order_list")
                .withInt(
                    "pos",
                    4
                )
                .navigation()
        }

        /**
         *  金币动态
         */
        ll_user_service_jddt.clickWithTrigger {
            if (isNotHaveUserInfo()) return@clickWithTrigger
            ARouter.getInstance().build("/gold/dynamic").navigation()
        }

        /**
         * 邀请好友
         */
        ll_share.clickWithTrigger {
            // Runs without the user-info guard, so it works before user info is loaded.
            ARouter.getInstance().build("/user/invite_friends").navigation()
        }

        iv_user_avatar.clickWithTrigger {
            openSelect()
        }

    }

    private fun openSelect() {
        // Multi-image mode capped at one item, with a camera entry; the pick comes back through
        // onActivityResult under CODE_SELECT_IMAGE.
        Boxing.of(
            BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
                .needCamera(android.R.drawable.ic_menu_camera)
                .withMaxCount(1)
        )
            .withIntent(activity!!, BoxingActivity::class.java)
            .start(this, CODE_SELECT_IMAGE)
    }

    /**
     * 是否没有用户信息
     */
    private fun isNotHaveUserInfo(): Boolean {
        // Returns true when info is missing, so callers can just return out of their click block.
        if (!LoginManager.isHaveUserInfo()) {
            showInfoToast(this, "正在获取用户信息")
            return true
        }
        return false
    }

    /**
     * The 1 here must equal the request code passed to requestPermissions below, or the method is
     * not called again after the grant.
     */
    @AfterPermissionGranted(1)
    private fun requiresPermission() {
        val perms = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(activity!!, *perms)) {
            callPhone()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, "没有权限无法使用",
                1, *perms
            )
        }
    }

    // Hands the answer to EasyPermissions, which calls requiresPermission again once it is granted.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves the call to the user.
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:$customerPhone")
        startActivity(dialIntent)
    }

    override fun onResume() {
        super.onResume()
        // Shows the dot straight away from the last stored flag, before the refresh below brings
        // fresh data.
        val hasNewVersion = SPUtil.newInstance().get("hasNewVersion", false) as Boolean
        tv_point.visibility =
            if (hasNewVersion) View.VISIBLE else View.GONE
        refreshUserInfo()
    }

    /**
     * In a pager, this hint can arrive without onResume, so the refresh is repeated here once the
     * view (and with it mViewModel) exists. The throttle absorbs any duplicate.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            refreshUserInfo()
        }
    }

    /**
     * Start time of the last user-info request; 0 means the first call always passes the throttle.
     */
    var lastRefreshTime = 0L

    /**
     * 获取用户信息方法
     */
    fun refreshUserInfo() {
        // No token means no request. After a request at t=10000, one at t=13000 is dropped (3000 <
        // 5000) and one at t=15000 goes out (5000 is not below 5000).
        if (TextUtils.isEmpty(LoginManager.getToken())) return
        if (System.currentTimeMillis() - lastRefreshTime < 5000) return
        lastRefreshTime = System.currentTimeMillis()
        mViewModel.getUserInfo()
    }

    private fun initVM() {
        mViewModel =
            ViewModelProviders.of(
                this
            ).get(UserViewModel::class.java)
        // Lets the ViewModel follow this fragment's lifecycle until onDestroy removes it.
        lifecycle.addObserver(mViewModel)
    }

    private fun showHelpDialog(content: String) {
        HintDialog(activity!!).apply {
            setContent(getString(R.string.tips), content)
            // Only the confirm button gets a label, and both callbacks are empty, so the dialog
            // only shows text.
            setBtnContent(getString(R.string.confirm), null)
            setOnClickListener(object : HintDialog.onClickEnterListener {
                override fun onLeft() {

                }

                override fun onRight() {

                }
            })
        }.show()
    }

    fun startObserve() {
        //修改头像
        with(mViewModel) {
            updateAvatarBean.observe(this@UserFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        // Calls the ViewModel directly rather than refreshUserInfo, so the new
                        // avatar is fetched even inside the 5-second window.
                        mViewModel.getUserInfo()
                    }
                }
            })

            // SUCCESS and ERROR both refetch user info, so the switch follows the server's lock_s
            // whether or not the change was accepted.
            switchBean.observe(this@UserFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        mViewModel.getUserInfo()
                    }
                    Status.ERROR -> {

                        mViewModel.getUserInfo()

                    }
                }
            })

            // Opens the dialog on every SUCCESS, which completes the tap on tv_score_tips when no
            // help text was loaded yet.
            helpBean.observe(this@UserFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.content?.let {
                            showHelpDialog(it)
                        }
                    }
                }
            })

            errorState.observe(this@UserFragment, Observer {
                // Every error from the ViewModel ends up as a toast on this fragment.
                showErrorToast(this@UserFragment, it.msg)
            })

            userInfoBean.observe(this@UserFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        it.data?.let {
                            // Stored through LoginManager as well as in the userInfo field, which
                            // the merchant row reads.
                            LoginManager.saveUserInfo(it)
                            this@UserFragment.userInfo = it
                            // Any difference from the installed version name counts as new, e.g.
                            // "1.2.0" against "1.1.9", compared as plain strings; the flag is
                            // saved so onResume can show the dot before the next load.
                            val hasNewVersion = it.app_version != (AppUtil.getAppVersionName())
                            SPUtil.newInstance().putAndApply(
                                "hasNewVersion",
                                hasNewVersion
                            )
                            tv_point.visibility =
                                if (hasNewVersion) View.VISIBLE else View.GONE
                            tv_user_name.text =
                                it.username
                            tv_user_Invitation_code.text =
                                getString(R.string.personal_invite_code, it.invita_code)
                            tv_user_grade.text =
                                getString(R.string.personal_vip_level, it.grade)
                            tv_user_assets.text =
                                getString(R.string.personal_assets, it.total_money)
                            tv_user_balance.text =
                                getString(R.string.personal_money, it.money?.toString())
                            tv_user_money.text =
                                getString(R.string.personal_money, it.jinbi)
                            tv_integral_hint.text =
                                getString(R.string.personal_score, it.lock_s.toString())
                            tv_score_tips.text =
                                "释放积分${it.score}分 "
                            // Checked only when lock_s, read by MathUtils.parseFloat, is above
                            // zero: "0" unchecks, "12.5" checks.
                            s_switch.isChecked = MathUtils.parseFloat(it.lock_s) > 0
                            Glide.with(this@UserFragment)
                                .load(it.avatarUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                                .placeholder(R.mipmap.icon_man)
                                .into(iv_user_avatar)

                            // The label uses the same "20" test that sends the merchant row to the
                            // back stage.
                            if ("20" == it.shop_status) {
                                tv_merchant.text =
                                    "商家后台"
                            } else {
                                tv_merchant.text =
                                    "招商入驻"
                            }
                            // Sends the total and the store id to EventBus subscribers after every
                            // successful load.
                            EventBus.getDefault().post(HomeRefreshEvent(it.total_money, it.store_id))
                        }
                    }
                }
            })

            phoneBean.observe(this@UserFragment, Observer {
                when (it.status) {
                    Status.SUCCESS -> {
                        //存值
                        SPUtil.newInstance()
                            .putAndApply(CUSTOMER_SERVICE_PHONE, it.data?.phone)
                        // Updates the number in memory too, so the next dial uses it without
                        // reading preferences again.
                        this@UserFragment.customerPhone = it.data?.phone.toString()
                    }
                }
            })

        }
    }

    private fun showScoreLockDialog() {
        // Number-only input. Confirm sends switchScore(1, content) with the text as typed; cancel
        // unchecks the switch, which the click had already checked.
        EditDialog(activity!!).apply() {
            setTitle("请填写释放积分").setIsNumber(true)
                .setOnClickListener(object : EditDialog.onClickEnterListener {
                    override fun onRight(content: String) {
                        mViewModel.switchScore(1, content)
                    }

                    override fun onLeft() {
                        this@UserFragment.s_switch.isChecked = false
                    }
                })
        }.show()
    }

    fun showLogoutDialog() {
        HintDialog(activity!!).apply {
            setContent(getString(R.string.tips), getString(R.string.logout))
            setBtnContent(getString(R.string.confirm), getString(R.string.cancel))
            setOnClickListener(object : HintDialog.onClickEnterListener {
                override fun onRight() {
                    // Only the right button acts: confirming runs LoginManager.reLogin.
                    LoginManager.reLogin()
                }

                override fun onLeft() {

                }
            })
        }.show()
    }

    fun onError(e: Throwable) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the registrations made in initVM and initData.
        lifecycle.removeObserver(mViewModel)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, because the refresh reads the token and calls the ViewModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent) {
        // Subject to the same token check and 5-second throttle, so a login within 5 seconds of
        // the last request does not fetch again.
        refreshUserInfo()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only for an OK result with this request code and non-null data.
        if (Activity.RESULT_OK == resultCode && requestCode == CODE_SELECT_IMAGE && data != null) {
            val result: ArrayList<BaseMedia> =
                Boxing.getResult(data) ?: arrayListOf<BaseMedia>()
            // Uploads the first picked file; the updateAvatarBean observer then refetches user
            // info to show the new avatar.
            mViewModel.updateAvatar(File(result[0].path))
        }
    }


}
