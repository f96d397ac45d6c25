/*
 * Hosts a ViewPager of three routed fragments with a tab strip, and covers it with a splash
 * fragment when the server sends a cover image. Startup runs on two tracks. initView waits for the
 * fine-location answer and only then builds the pager. initData asks MainViewModel for the splash,
 * and its observer picks the splash, the login route or nothing. Between initView and onDestroy
 * the activity is registered on EventBus, so page-select and logout events reach it on the main
 * thread.
 */
package com.torvebex.jindou.main

import android.Manifest

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.jindou.R
import com.torvebex.jindou.splash.SplashFragment
import com.torvebex.lib_base.event.HomeSelectEvent
import com.torvebex.lib_base.event.LogoutEvent
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status

import kotlinx.android.synthetic.main.activity_main.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

/**
 * 主页面：首页、商城、我的三页，启动时闪屏盖在上面
 */
@Route(path = "/app/main")
class MainActivity : BaseVMActivity<MainViewModel>(), EasyPermissions.PermissionCallbacks {

    override fun providerVMClass(): Class<MainViewModel>? = MainViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_main

    override fun initView() {
        // Paired with unregister in onDestroy; EventBus throws if the same object registers twice,
        // so keep exactly one register per instance.
        EventBus.getDefault().register(this)
        // 首页一创建就定位，所以先问定位权限，有了结果再建页面
        if (EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            initPager()
        } else {
            // Request code 1 is the only code forwarded to EasyPermissions in
            // onRequestPermissionsResult, so change both places together.
            EasyPermissions.requestPermissions(this, "需要定位权限来查找附近的金豆", 1, Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun initData() {
        mViewModel.getSplash()
    }

    private fun initPager() {
        // vp_main has no adapter until this runs, which can be after the permission dialog has
        // been answered.
        vp_main.adapter = MainPagerAdapter(supportFragmentManager)
        // 三页同时建好，"我的"页在可见提示到来前已有视图和 ViewModel
        vp_main.offscreenPageLimit = 2
        tl_main.setViewPager(vp_main)
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.splashBean.observe(this, Observer {
            // Read before the status check so that a success without a cover takes the else
            // branch, the same as a failure.
            val cover = it.data?.cover
            if (it.status == Status.SUCCESS && cover != null) {
                val splash = SplashFragment.newInstance().setUrl(cover)
                // commitNow attaches the fragment synchronously, so it is in place before start()
                // is called on it below.
                supportFragmentManager.beginTransaction().add(R.id.fl_main_splash, splash, SplashFragment.TAG).commitNow()
                // 未登录时倒计时结束后进入登录页
                if (LoginManager.isLogin()) splash.start() else splash.start("/user/login")
            } else if (!LoginManager.isLogin()) {
                // A logged-in user with no splash simply stays on the pages.
                ARouter.getInstance().build("/user/login").navigation(this)
            }
        })
    }

    /**
     * 首页金豆总额发的是 3（"我的"）；这里只有三页，"我的"是最后一页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeSelect(event: HomeSelectEvent) {
        // Index 3 becomes 2; indexes 0 to 2 pass through unchanged.
        vp_main.currentItem = minOf(event.index, 2)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogout(event: LogoutEvent) {
        ARouter.getInstance().build("/user/login").navigation(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 页面自己的请求（高 16 位是页面序号）已由 super 交给页面，这里只接定位请求
        if (requestCode == 1) EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Granted or denied, the pages get built; requestCode is not checked because only code 1 is
     * forwarded to EasyPermissions.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) = initPager()

    // 不给权限也照常进入
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) = initPager()

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * All three fragments are created once, when the adapter is constructed, and getItem returns
     * those same instances; titles must stay in the same index order as pages.
     */
    class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        private val titles = arrayOf("首页", "商城", "我的")
        private val pages = arrayOf("/home/main", "/shop/main", "/user/main")
            .map { ARouter.getInstance().build(it).navigation() as Fragment }

        override fun getItem(position: Int): Fragment = pages[position]

        override fun getCount(): Int = pages.size

        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }
}
