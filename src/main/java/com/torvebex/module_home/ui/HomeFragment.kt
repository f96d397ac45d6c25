/*
 * Shows a grid of collectable items near the user's location, with their total in a header, and
 * lets the user pick one up. Location is requested when data is initialised and again after each
 * login; its callback loads the list through the view model and shows city plus district. Tapping
 * an item opens a HongBaoDialog whose confirm calls pickGold, and a successful pick refreshes the
 * list and then either routes to a message page or shows an opened dialog and jumps to the shop.
 * EventBus subscriptions are registered in initView and removed in onDestroyView, and
 * onResume/onPause pass visibility to the view model.
 */
package com.torvebex.module_home.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.torvebex.lib_base.dialog.HongBaoOpenDialog
import com.torvebex.lib_base.event.HomeRefreshEvent
import com.torvebex.lib_base.event.HomeSelectEvent
import com.torvebex.lib_base.event.LocationSuccessEvent
import com.torvebex.lib_base.event.LoginEvent
import com.torvebex.lib_base.event.LogoutEvent
import com.torvebex.lib_base.manager.LocationManager
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.AppLogUtil
import com.torvebex.lib_base.utils.BarUtil
import com.torvebex.lib_base.utils.ScreenUtil
import com.torvebex.lib_base.utils.SizeUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_home.R
import com.torvebex.module_home.ui.dialog.HongBaoDialog
import com.torvebex.module_home.ui.vm.HomeViewModel
import com.tencent.map.geolocation.TencentLocation

import kotlinx.android.synthetic.main.fragment_home.*

import luyao.util.ktx.base.BaseVMFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/home/main")
class HomeFragment : BaseVMFragment<HomeViewModel>(){
    /**
     * Spins the refresh icon from 0° to 180° and holds the end pose; it is started on each refresh
     * tap and cancelled when listBean reports SUCCESS or ERROR.
     */
    var mRotateAnim: RotateAnimation? = null
    var homeAdapter= HomeAdapter()
    override fun getLayoutResId()= R.layout.fragment_home
    override fun providerVMClass(): Class<HomeViewModel>? =HomeViewModel::class.java

    override fun initData() {
        initLocation()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshGoldEvent(event: HomeRefreshEvent){
        tv_total_gold.text="￥${event.gold}"
        // The send entry is shown only for a non-empty storeId other than "0"; initView applies
        // the same rule to the logged-in user's store_id.
        tv_home_send_jindou.visibility= if(TextUtils.isEmpty(event.storeId) || "0" == event.storeId) View.GONE else View.VISIBLE
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocationEvent(event: LocationSuccessEvent){
        AppLogUtil.e("定位成功=====》LocationSuccessEvent===")
    }
    override fun initView() {
        EventBus.getDefault().register(this)
        // activity!! throws if the fragment is not attached when this runs.
        BarUtil.setTranslucentForCoordinatorLayout(activity!!,100)
        setLandView()
        setJindou()
        tv_home_send_jindou.visibility=if(TextUtils.isEmpty(LoginManager.getUserInfo().store_id) || "0" == LoginManager.getUserInfo().store_id) View.GONE else View.VISIBLE
        tv_total_gold.clickWithTrigger {
            EventBus.getDefault().post(HomeSelectEvent(3))
        }
        cl_merchant.clickWithTrigger{
            // Taps are silently ignored when not logged in, with no prompt.
            if(!LoginManager.isLogin()) return@clickWithTrigger
            ARouter.getInstance().build("/gold/merchant").navigation()
        }
        tv_home_send_jindou.clickWithTrigger {
            if(!LoginManager.isLogin()) return@clickWithTrigger
            ARouter.getInstance().build("/gold/send").navigation()
        }
        tv_home_slide_jindou.clickWithTrigger {
            ARouter.getInstance().build("/gold/dynamic").navigation()
        }
        mRotateAnim = RotateAnimation(0f, 180f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        mRotateAnim?.fillAfter = true// 设置保持动画最后的状态
        mRotateAnim?.duration = 300// 设置动画时间
        mRotateAnim?.repeatCount = 0// 设置反复次数
        mRotateAnim?.interpolator = LinearInterpolator()

        // The refresh tap first shows the last known city and district, then requests both
        // getGoldList and refreshGoldList.
        tv_home_slide_refresh.clickWithTrigger {
            LocationManager.mLocation?.let {
                tv_home_user_address.text= it.city + it.district
            }
            tv_home_slide_refresh.startAnimation(mRotateAnim)
            mViewModel.getGoldList()
            mViewModel.refreshGoldList()
        }
    }
    /**
     * 设置LandView宽高和间隔 使其按比例缩放
     */
    private fun setLandView(){
        // Sizes come from integer maths, multiplying before dividing so ratios are not cut to
        // zero. Example: a 1080×1920 screen where 50dp is 150px gives heightPixels 1770, landWidth
        // 1770*376/725 = 917, landHeight 917*551/926 = 545 and spacing 1080*26/435 = 64.
        val widthPixels = ScreenUtil.getScreenWidth()
        val heightPixels = ScreenUtil.getScreenHeight() - SizeUtil.dp2px(50f)
        //按725高度计算余下空间能占多少
        val landWidth = heightPixels * 376 / 725
        val landHeight = landWidth * 551 / 926
        val spacing = widthPixels * 26 / 435

        // The cast requires the parent of fl_home_land_parent to be a LinearLayout, and assigning
        // layoutParams back applies the new size.
        val landParams = fl_home_land_parent.layoutParams as LinearLayout.LayoutParams
        landParams.width = landWidth
        landParams.height = landHeight
        landParams.leftMargin = spacing
        landParams.rightMargin = spacing
        fl_home_land_parent.layoutParams = landParams
    }
    /**
     * 设置金豆
     */
    private fun setJindou(){
        // Six columns per row.
        rv_home_land_jindou.layoutManager= GridLayoutManager(activity!!,6)
        rv_home_land_jindou.adapter=homeAdapter
        // getItem can return null for a stale position, and then no dialog opens.
        homeAdapter.setOnItemClickListener { _, _, position ->
            homeAdapter.getItem(position)?.let {
                HongBaoDialog(this.activity!!, it).apply {
                    setOpenOnClickListener(object : HongBaoDialog.onOpenClickListener {
                        override fun onClick(id: String, type: String, storeId: String, password: String) {
                            mViewModel.pickGold(id, type,storeId, password)
                        }

                        override fun onDismiss() {

                        }
                    })
                }.show()
            }

        }
    }
    /**
     * Keeps the view model's visible flag true only between onResume and onPause.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.setVisible(true)
    }

    override fun onPause() {
        super.onPause()
        mViewModel.setVisible(false)
    }
    /**
     * 跳转商铺
     */
    private fun jumpShop(storeId: String) {
        ARouter.getInstance().build("/shop/detail").withString("storeId",storeId).navigation()
    }
    override fun startObserve() {
        super.startObserve()
        mViewModel.run {
            // A successful list result replaces the adapter data and rewrites the header total.
            listBean.observe(this@HomeFragment, Observer {
                when(it.status){
                    Status.SUCCESS->{
                        mRotateAnim?.cancel()
                        homeAdapter.setNewData(it.data?.lists)
                        tv_total_gold.text= "￥${it.data?.total_money}"
                    }
                    Status.ERROR->{
                        mRotateAnim?.cancel()
                    }
                    else->{
                    }
                }
            })
            // After a successful pick the list is refreshed first, then the route depends on the
            // picked item's type.
            pickGoldBean.observe(this@HomeFragment, Observer {
                when(it.status){
                    Status.SUCCESS->{
                        //刷新金豆状态
                        mViewModel.refreshGoldList()
                        it.data?.let { item->
                            if("3" != item.type){
                                ARouter.getInstance().build("/gold/msg").withString("type",item.type).withString("id",item.id).navigation()
                            }else {
                                // For type "3" only, the opened dialog is shown, and the shop
                                // detail page opens 2000 ms later using the item's store_id.
                                HongBaoOpenDialog(this@HomeFragment.activity!!,item).show()
                                tv_home_send_jindou.postDelayed({ jumpShop(item.store_id) },2000)
                            }
                        }
                    }
                    Status.ERROR->{
                        showInfoToast("领取失败")
                    }
                    else->{
                    }

                }
            })
            // Any error state from the view model is shown as an error toast.
            errorState.observe(this@HomeFragment, Observer {
                showErrorToast(it.msg)
            })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in initView, so events stop reaching this fragment once its
        // views are gone.
        EventBus.getDefault().unregister(this)
    }
    /**
     * 退出登录 重置
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginOut(event: LogoutEvent){
        // On logout the view model's pending work is disposed.
        mViewModel.clearAllDisposable()
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogin(event: LoginEvent){
        // Each login requests location again, which reloads the list in the callback.
        initLocation()
    }
    private fun initLocation(){
        // The callback does not check error or the location argument: it always posts
        // LocationSuccessEvent and loads the list, and takes the address from
        // LocationManager.mLocation.
        LocationManager.init(activity!!).setLocationListener(object : LocationManager.onLocationListener{
            override fun onLocation(location: TencentLocation?, error: Int, desc: String?) {
                AppLogUtil.e("定位成功=====》${location?.cityCode}")
                EventBus.getDefault().post(LocationSuccessEvent())
                mViewModel.getGoldList()
                LocationManager.mLocation?.let {
                    var address= it.city + it.district
                    // The synthetic view is null once the view is destroyed, so the text update is
                    // skipped then.
                    if(null== tv_home_user_address) return@let
                    // An empty city-plus-district string shows the failure text instead.
                    if(!TextUtils.isEmpty(address)){
                        tv_home_user_address?.text= address
                    }else {
                        tv_home_user_address?.text= "定位失败"
                    }
                }
            }
        })
    }
}
