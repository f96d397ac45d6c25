/*
 * Shows one shop item fetched by the id passed in the intent, lets the user choose a quantity, one
 * spec and one color, then asks ShopDetailViewModel to buy it and opens the order confirmation
 * page. initData requests the detail, and the observers in startObserve fill the banner, the text
 * views and the spec, color and gallery lists when the result arrives. submit checks the choices
 * and calls buyNow, and a SUCCESS on orderInfoBean leads to confirmOrder. totalNum is kept in step
 * with et_number, and the three lists are the same instances the adapters draw from.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import cn.bingoogolapple.bgabanner.BGABanner

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.bean.AddressItemBean
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.MathUtils
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.click
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.GalleryAdapter
import com.torvebex.module_shop.adapter.LabelAdapter
import com.torvebex.module_shop.bean.LabelBean
import com.torvebex.module_shop.bean.OrderDetailBean
import com.torvebex.module_shop.bean.OrderGoodsBean
import com.torvebex.module_shop.model.ShopDetailViewModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_shop_goods_detail.*

import luyao.util.ktx.base.BaseVMActivity

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 名称：ShopGoodsDetailActivity
 * 功能：商城-商品详情
 */
@Route(path = "/shop/goods_detail")
class ShopGoodsDetailActivity : BaseVMActivity<ShopDetailViewModel>() {

    /**
     * Assigned in initRecyclerView, which initView calls; the detail observer calls
     * notifyDataSetChanged on these, so they must be set before a detail result arrives or Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var colorAdapter: LabelAdapter
    lateinit var galleryAdapter: GalleryAdapter
    lateinit var specAdapter: LabelAdapter
    private val CUSTOMER_SERVICE_PHONE = "customer_service_phone"//客服电话
    /**
     * Chosen quantity, kept equal to the number in et_number by the buttons and the TextWatcher
     * below.
     */
    var totalNum: Int = 0
    var itemId: String = ""
    /**
     * Stays empty until a detail SUCCESS sets it, so dialing before that opens the dialer with no
     * number.
     */
    var customerPhone = ""
    /**
     * Filled in two steps: image, name and price from the detail observer, then id, spec, count
     * and total in submit.
     */
    var orderGoodsBean: OrderGoodsBean = OrderGoodsBean()
    /**
     * These lists are handed to the adapters by reference, so they must be changed in place
     * (clear/add) and never reassigned, or the adapters keep showing the old list.
     */
    var galleryList: ArrayList<ImageBean> = ArrayList()//画廊数据
    var specList: ArrayList<LabelBean> = ArrayList()//商品规格
    var colorList: ArrayList<LabelBean> = ArrayList()//商品颜色
    override fun providerVMClass(): Class<ShopDetailViewModel> = ShopDetailViewModel::class.java

    override fun getLayoutResId(): Int = R.layout.activity_shop_goods_detail

    override fun initData() {
        // The !! throws if the caller starts this page without an "itemId" extra.
        itemId = intent.getStringExtra("itemId")!!//这是商品id
        mViewModel.getGoodsDetail(itemId)
    }

    override fun initView() {
        toolbar.initToolbar(this)
        ll_customer_service.clickWithTrigger {
            //点击拨打客服电话
            requiresPermission()
        }
        toolbar.setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onRight() {
                when {
                    // Help text already loaded is shown at once; otherwise it is requested and the
                    // helpBean observer shows the dialog when the answer comes.
                    mViewModel.helpBean.value?.data != null -> {
                        mViewModel.helpBean.value?.data?.content?.let { showHelpDialog(it) }
                    }
                    else -> mViewModel.getHelpInfo("10015")//帮助信息 请求接口
                }
            }

            override fun onLeft() {
            }
        })
        tv_add.click {
            totalNum++
            et_number.setText("${totalNum}")
        }
        tv_reduce.click {
            // Keeps the minus button from taking the count below zero.
            if (totalNum == 0) {
                return@click
            }
            totalNum--
            et_number.setText("${totalNum}")
        }
        et_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Empty text, or a number too large for an Int, counts as zero. The +/- buttons
                // call setText, which comes back through here and stores the same number again.
                totalNum = if (TextUtils.isEmpty(s)) {
                    0
                } else {
                    s.toString().toIntOrNull() ?: 0
                }
            }
        })
        btn_buy.clickWithTrigger {
            submit()
        }
        initRecyclerView()
    }

    /***
     * 提交
     */
    private fun submit() {
        // Checks run in order quantity, spec, color; the first that fails shows a toast and stops
        // without calling the server.
        if (totalNum == 0) {
            showInfoToast(this, "请选择数量")
            return
        }
        var chooseSpec = ""
        var chooseColor = ""
        // If more than one label is checked, the last checked one in list order is kept.
        for (item in specList) {
            if (item.isCheck) {
                chooseSpec = item.label
            }
        }
        if (TextUtils.isEmpty(chooseSpec)) {
            showInfoToast(this, "请选择规格")
            return
        }

        for (item in colorList) {
            if (item.isCheck) {
                chooseColor = item.label
            }
        }
        if (TextUtils.isEmpty(chooseColor)) {
            showInfoToast(this, "请选择颜色")
            return
        }
        orderGoodsBean.item_id = itemId
        // Spec "XL" with color "Red" gives "XL,Red"; the same joined string is sent to buyNow.
        orderGoodsBean.item_spec = chooseSpec + "," + chooseColor
        //商品数量
        orderGoodsBean.pay_num = totalNum
        //总价
        val totalPrice = MathUtils.doubleMultiply(totalNum, MathUtils.parseDouble(orderGoodsBean.price))
        orderGoodsBean.total_price = MathUtils.roundOneReturnString(totalPrice, 2)//保留两位小数
        /**
         *       请求接口
         */
        mViewModel.buyNow(itemId, chooseSpec + "," + chooseColor, totalNum)
    }

    /***
     * 确定订单
     */
    private fun confirmOrder(data: OrderDetailBean?) {
        // When data is present but has no address, it gets an empty AddressItemBean; only order_id
        // is passed on to the confirm page.
        if (data?.address == null) {
            data?.address = AddressItemBean()
        }
        ARouter.getInstance()
            .build("/shop/confirm_order")
            .withString("orderId", data?.order_id)
            .navigation()
    }

    private fun initRecyclerView() {
        //关闭recyclerview的嵌套滑动
        rv_spec.setNestedScrollingEnabled(false)
        rv_color.setNestedScrollingEnabled(false)
        rv_image.setNestedScrollingEnabled(false)

        //规格
        specAdapter = LabelAdapter(this, specList)
        rv_spec.adapter = specAdapter
        // Four labels per row for both spec and color.
        rv_spec.layoutManager = GridLayoutManager(this, 4)
        //颜色
        colorAdapter = LabelAdapter(this, colorList)
        rv_color.adapter = colorAdapter
        rv_color.layoutManager = GridLayoutManager(this, 4)
        //看图
        galleryAdapter = GalleryAdapter(this, galleryList)
        rv_image.adapter = galleryAdapter
        rv_image.layoutManager = LinearLayoutManager(this)
    }

    /**
     * 顶部banner
     */
    @SuppressLint("CheckResult")
    private fun initBanner(imageList: MutableList<ImageBean>) {
        banner_guide_content.setAdapter(object : BGABanner.Adapter<ImageView, ImageBean> {
            // The image comes from the captured imageList by position rather than from model; the
            // click listener set here does nothing.
            override fun fillBannerItem(banner: BGABanner?, itemView: ImageView, model: ImageBean?, position: Int) {
                Glide.with(this@ShopGoodsDetailActivity)
                    .load(imageList[position].image_url)
                    .centerCrop()
                    .into(itemView)
                itemView.clickWithTrigger {
                }
            }
        })
        // The constructor argument is only a capacity, so tips is empty and the banner gets no
        // captions.
        val tips = ArrayList<String>(imageList.size)
        banner_guide_content.setData(imageList, tips)
    }

    /***
     * 获取权限
     */
    @AfterPermissionGranted(1)
    private fun requiresPermission() {
        val perms = arrayOf(Manifest.permission.CALL_PHONE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            callPhone()
        } else {
            EasyPermissions.requestPermissions(
                this, "没有权限无法使用",
                1, *perms
            )
        }
    }

    // 允许后由 EasyPermissions 再调 requiresPermission
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which looks up the method annotated with this
        // request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /***
     * 拨打电话
     */
    private fun callPhone() {
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = Uri.parse("tel:$customerPhone")
        startActivity(dialIntent)
    }

    override fun startObserve() {
        super.startObserve()
        /**
         * 购买商品
         */
        mViewModel.orderInfoBean.observe(this, Observer {
            // Only SUCCESS is handled; ERROR and LOADING do nothing in this observer.
            when (it.status) {
                Status.SUCCESS -> {
                    confirmOrder(it.data)
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {

                }
            }
        })
        /**
         * 商品详情
         */
        mViewModel.shopGoodsDetailBean.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.let { data ->
                        customerPhone = data.phone//拿到客服电话
                        tv_goods_name.text = data.name
                        // The price string from the server is shown as is, with a yuan sign in
                        // front.
                        tv_goods_price.text = "￥" + data.price
                        tv_sold_num.text = "销量:" + data.sales_initial + " 库存:" + data.stock_num
                        // The first image becomes the order's picture; with no images the previous
                        // image_url is kept.
                        if (data.item_images.size > 0) {
                            //顶部图片是一个集合
                            orderGoodsBean.image_url = data.item_images.get(0).image_url
                        }
                        orderGoodsBean.item_name = data.name
                        orderGoodsBean.price = data.price
                        //绘制顶部的banner图片
                        initBanner(data.item_images)
                        // specList, colorList and galleryList are refilled, so a repeated detail
                        // does not add them twice. All labels start unchecked.
                        specList.clear()
                        data.spec.forEach { s ->
                            specList.add(LabelBean(s, false))
                        }
                        specAdapter.notifyDataSetChanged()
                        colorList.clear()
                        data.item_color.forEach { s ->
                            colorList.add(LabelBean(s, false))
                        }
                        colorAdapter.notifyDataSetChanged()
                        galleryList.clear()
                        galleryList.addAll(data.content_images)
                        galleryAdapter.notifyDataSetChanged()
                    }
                }
                Status.ERROR -> {
                }
                Status.LOADING -> {

                }

            }
        })
        // Shows a toast with the message of each error state the view model posts.
        mViewModel.errorState.observe(this, Observer {
            showErrorToast(this@ShopGoodsDetailActivity, it.msg)
        })
        // LiveData gives a new observer its last stored value, so once help has loaded, a
        // recreated activity shows the dialog again when it starts observing.
        mViewModel.helpBean.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    it.data?.content?.let { content ->
                        showHelpDialog(content)
                    }
                }
                else -> {

                }
            }
        })
    }

    /***
     * 显示帮助对话框
     */
    private fun showHelpDialog(content: String) {
        val hintDialog = HintDialog(this)
        // A single confirm button is set; both listener callbacks are empty.
        hintDialog.setContent(getString(R.string.tips), content)
            .setBtnContent(getString(R.string.confirm), null)
            .setOnClickListener(object : HintDialog.onClickEnterListener {
                override fun onLeft() {

                }

                override fun onRight() {

                }
            })
        hintDialog.show()
    }
}
