/*
 * Runs the shop application form: the store name, merchant name and phone fields, an address
 * picked on a map or typed in, a province/city/region choice, one shop image and up to nine detail
 * images all go into a single ShopApplyRequestBean, which submit hands to
 * ShopApplyViewModel.apply. Text watchers, the area picker callback, the EventBus map event and
 * onActivityResult each write their own fields of that bean as the user acts, so it always holds
 * the latest input. Area data is parsed from an asset on an io thread and only then given to the
 * picker. The EventBus registration made in initData is undone in onDestroy.
 */
package com.torvebex.module_shop.ui

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bilibili.boxing.Boxing
import com.bilibili.boxing.model.config.BoxingConfig
import com.bilibili.boxing.model.entity.BaseMedia
import com.bilibili.boxing_impl.ui.BoxingActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.bean.Area
import com.torvebex.lib_base.bean.ImageBean
import com.torvebex.lib_base.bean.ProvinceBean
import com.torvebex.lib_base.dialog.HintDialog
import com.torvebex.lib_base.event.MapAddressEvent
import com.torvebex.lib_base.http.ErrorBean
import com.torvebex.lib_base.manager.LoginManager
import com.torvebex.lib_base.mvvm.state.Resource
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.FileIOUtil
import com.torvebex.lib_base.utils.ImageUtil
import com.torvebex.lib_base.utils.KeyboardUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.utils.showErrorToast
import com.torvebex.lib_base.utils.showInfoToast
import com.torvebex.lib_base.widget.SimpleTextWatcher
import com.torvebex.module_shop.R
import com.torvebex.module_shop.adapter.SelectPicAdapter
import com.torvebex.module_shop.bean.ShopApplyRequestBean
import com.torvebex.module_shop.model.ShopApplyViewModel

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlinx.android.synthetic.main.activity_shop_apply.*

import luyao.util.ktx.base.BaseVMActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/shop/apply")
class ShopApplyActivity : BaseVMActivity<ShopApplyViewModel>() {
    /**
     * Position 0 of this adapter is always an empty ImageBean that acts as the add button, and
     * picked detail images follow it.
     */
    var mDetailAdapter: SelectPicAdapter? = null
    var pickerView: OptionsPickerView<Area>? = null
    /**
     * These request codes tell onActivityResult whether the result is the single shop image or a
     * batch of detail images.
     */
    private val CODE_SELECT_IMAGE = 250
    private val CODE_SELECT_DETAIL_IMAGE = 251
    /**
     * When the gallery is full the adapter holds MAX_DETAIL_IMAGE + 1 items, because the add slot
     * is counted too.
     */
    private val MAX_DETAIL_IMAGE = 9
    /**
     * Counts the picked detail images without the add slot, and is passed to openSelect so the
     * picker only offers the remaining room.
     */
    private var selectedDetailImageCount = 0
    /**
     * Shared form state that the watchers, the picker, the map event and the image results fill
     * in, and that submit reads.
     */
    var requestBean: ShopApplyRequestBean = ShopApplyRequestBean()
    /**
     * These three lists run in parallel: optionCityItems[i] holds the cities of province i, and
     * optionRegionItems[i][j] holds the regions of city j in province i; the picker's indices rely
     * on this shape.
     */
    var optionProvinceItems: MutableList<Area> = ArrayList()
    var optionCityItems: MutableList<MutableList<Area>> = ArrayList()
    var optionRegionItems: MutableList<MutableList<MutableList<Area>>> =
        ArrayList()
    /**
     * Path of the picked shop image; while it is empty, submit refuses to send.
     */
    var picPath = ""
    override fun providerVMClass(): Class<ShopApplyViewModel>? {
        return ShopApplyViewModel::class.java
    }

    override fun getLayoutResId() = R.layout.activity_shop_apply

    /**
     * Both help texts are requested up front, and the click handlers below request them again if
     * they are still missing; registering here is what lets onMapAddressEvent receive events.
     */
    override fun initData() {
        requestBean?.uid = LoginManager.getUserId()
        mViewModel.getHelpInfo("10013")
        mViewModel.getHelpInfo("10014")
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMapAddressEvent(event: MapAddressEvent) {
        // Only events with flag 1 are handled; setText also fires the address watcher, which
        // writes street and address before the lines below set them to the same value.
        if (event.flag == 1) {
            val data = event.content
            if (data != null) {
                et_image_live_introduction.setText(data.address)
                requestBean?.latitude = data.location.lat.toString()
                requestBean?.longitude = data.location.lng.toString()
                requestBean?.street = data.address
                requestBean?.address = data.address
            }
        }
    }

    override fun initView() {
        mDetailAdapter = SelectPicAdapter()
        rv_pic.layoutManager = GridLayoutManager(this, 3)
        rv_pic.isNestedScrollingEnabled = false
        mDetailAdapter?.bindToRecyclerView(rv_pic)
        // Seeds the add-button slot at position 0.
        mDetailAdapter?.addData(ImageBean("", "", ""))
        mDetailAdapter?.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.iv_image) {
                    if (position == 0) {
                        // Example: with nine images the data size is 10, so a toast is shown and
                        // the picker does not open.
                        if (mDetailAdapter?.data?.size!! == MAX_DETAIL_IMAGE + 1) {
                            showInfoToast("最多只能选$MAX_DETAIL_IMAGE" + "张")
                            return@OnItemChildClickListener
                        }
                        openSelect(
                            CODE_SELECT_DETAIL_IMAGE,
                            MAX_DETAIL_IMAGE,
                            selectedDetailImageCount
                        )
                    }
                }
                if (view.id == R.id.btn_delete) {
                    mDetailAdapter?.remove(position)
                    // the first item is the add button, not a picked image
                    selectedDetailImageCount = (mDetailAdapter?.data?.size ?: 1) - 1
                }
            }
        toolbar_register.initToolbar(this)
        toolbar_register.setOnToolbarClickListener(ToolbarClickListener())
        // If the help text has not loaded yet, a tap only starts another request, so the user has
        // to tap again once it arrives.
        tv_tips.clickWithTrigger {
            if (mViewModel.helpBean.value?.data == null) {
                mViewModel.getHelpInfo("10013")
            } else {
                mViewModel.helpBean.value?.data?.let {
                    it.content?.let { it1 -> showHelpDialog(it1) }
                }
            }
        }
        // A province must be chosen first, because its name or the region name limits the map
        // search, and the current address text is sent as the keyword.
        cl_detail_address.clickWithTrigger {
            if (TextUtils.isEmpty(requestBean?.province_id)) {
                showErrorToast("请先选择地区")
                return@clickWithTrigger
            }
            // region_id is empty when no area has been picked, or when the placeholder Area with
            // an empty code was chosen for a province or city without sub-areas; the province name
            // is used in that case.
            val region = if (TextUtils.isEmpty(requestBean?.region_id)) {
                requestBean?.province_name
            } else {
                requestBean?.region_name
            }
            ARouter.getInstance().build("/shop/map_address").withString("region", region)
                .withString("keyword", et_image_live_introduction.text.toString()).navigation()
        }
        ll_user_cash_amount.clickWithTrigger {
            // The keyboard is hidden first so it does not cover the picker.
            KeyboardUtil.hideKeyboard(ll_user_cash_amount)
            showPickerView()
        }
        // Each watcher copies the whole current text into the bean on every change, so no separate
        // read is needed at submit time.
        aet_register_shop.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                requestBean?.store_name = s.toString()
            }
        })
        aet_register_merchant.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                requestBean?.real_name = s.toString()
            }
        })
        aet_register_phone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                requestBean?.phone = s.toString()
            }
        })
        // Typing here overwrites street and address, but latitude and longitude keep the values
        // from the last map pick.
        et_image_live_introduction.addTextChangedListener(object :
            SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                requestBean?.street = s.toString()
                requestBean?.address = s.toString()
            }
        })
        iv_image.clickWithTrigger {
            // The shop image is a single pick: the maximum is 1 and none count as already chosen.
            openSelect(CODE_SELECT_IMAGE, 1, 0)
        }
        btn_commit.clickWithTrigger {
            submit()
        }
        // The picker is built here, but its lists are filled later on another thread, so opening
        // it before loading ends shows no options.
        initPickerView()
        ll_mianzhe_hint.clickWithTrigger {
            // Same retry rule as tv_tips, using disclaimerBean and id 10014.
            if (mViewModel.disclaimerBean.value?.data == null) {
                mViewModel.getHelpInfo("10014")
            } else {
                mViewModel.disclaimerBean.value?.data?.let {
                    it.content?.let { it1 -> showHelpDialog(it1) }
                }
            }
        }
    }

    /**
     * Shows the help or disclaimer text in a dialog with one confirm button, and the button's
     * callbacks do nothing.
     */
    private fun showHelpDialog(content: String) {
        val helpDialog = HintDialog(this)
        helpDialog.setContent(getString(R.string.tips), content)
            .setBtnContent(getString(R.string.confirm),null)
            .setOnClickListener(object : HintDialog.onClickEnterListener {
                override fun onLeft() {}
                override fun onRight() {
                }
            })
        helpDialog.show()

    }

    /**
     * Checks run in order, agreement checkbox first and then the shop image, and the first failure
     * shows a toast and stops the submit.
     */
    private fun submit() {
        if (!cb_protocol.isChecked) {
            showInfoToast("请认真阅读以下协议并勾选同意")
            return
        }
        if (TextUtils.isEmpty(picPath)) {
            showInfoToast("请上传商铺图片")
            return
        }
        val imgList: ArrayList<File> = ArrayList()
        imgList.add(File(picPath))
        // Clearing first keeps a repeated submit from sending the detail images twice.
        requestBean?.images?.clear()
        val data = mDetailAdapter?.data
        // The loop starts at 1 to skip the add slot, and entries with an empty path are left out.
        for (i in 1 until (mDetailAdapter?.itemCount ?: 0)) {
            val path = data?.get(i)?.path
            if (!TextUtils.isEmpty(path)) {
                requestBean?.images?.add(File(path!!))
            }
        }
        // img carries only the shop image; detail images go in images.
        requestBean?.img = imgList
        // The outcome arrives through the applyBean and errorState observers in startObserve.
        requestBean?.let { mViewModel.apply(it) }
    }

    private fun initPickerView() {
        // The three indices index the parallel lists; for example, options (2, 0, 1) select
        // province 2, its first city and that city's second region.
        pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
            requestBean?.let {
                requestBean?.province_id = optionProvinceItems[options1].code
                requestBean?.city_id = optionCityItems[options1][options2].code
                requestBean?.region_id = optionRegionItems[options1][options2][options3].code

                requestBean?.province_name = optionProvinceItems[options1].name
                requestBean?.city_name = optionCityItems[options1][options2].name
                requestBean?.region_name = optionRegionItems[options1][options2][options3].name
            }
            // The label shows the three names joined with no separator, and a placeholder level
            // adds an empty name.
            tv_user_cash_amount.text =
                optionProvinceItems[options1].name + optionCityItems[options1][options2].name + optionRegionItems[options1][options2][options3].name
        })
            .setTitleText("选择地址")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setCancelColor(resources.getColor(R.color.yellow_FBD341))
            .setSubmitColor(resources.getColor(R.color.yellow_FBD341))
            .setContentTextSize(16)
            .setTitleColor(resources.getColor(R.color.black))
            .setTitleSize(16)
            .build()

        // Reading and parsing the asset runs on an io thread, and setPicker runs on the main
        // thread once the work completes.
        Observable.create(ObservableOnSubscribe<String> {
            initAreaData()
            it.onNext("")
            it.onComplete() // 三级选择器
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: String) {}
                // On failure the stack trace is printed and setPicker is never called, so the
                // picker stays empty.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                    pickerView?.setPicker(
                        optionProvinceItems,
                        optionCityItems,
                        optionRegionItems
                    )
                }
            })
    }

    private fun showPickerView() {
        pickerView?.show()
    }

    /**
     * Fills the three parallel lists from the province.json asset; each call appends to them, so
     * it is meant to run once.
     */
    private fun initAreaData() {
        val jsonStr = FileIOUtil.readAssets(this, "province.json")
        val typeToken: TypeToken<*> =
            object : TypeToken<ArrayList<ProvinceBean?>?>() {}
        val provinceBeans: ArrayList<ProvinceBean> =
            Gson().fromJson(jsonStr, typeToken.type)
        for (i in provinceBeans.indices) {
            val provinceBean = provinceBeans[i]
            optionProvinceItems.add(
                Area(provinceBean.code, provinceBean.id, provinceBean.name, provinceBean.tid)
            )
            val cityItems: MutableList<Area> =
                ArrayList()
            val cityItemsTemp =
                provinceBean.city
            val areaItems: MutableList<MutableList<Area>> =
                ArrayList()
            // A single Area with empty fields fills in for missing levels, so every province has
            // at least one city and every city at least one region, which keeps all three picker
            // indices valid.
            val area = Area("", "", "", "")
            // A province with no cities gets one placeholder city whose region list holds only the
            // placeholder.
            if (cityItemsTemp.size == 0) {
                cityItems.add(area)
                val temp: MutableList<Area> = ArrayList()
                temp.add(area)
                areaItems.add(temp)
            } else {
                for (j in cityItemsTemp.indices) {
                    cityItems.add(
                        Area(
                            cityItemsTemp[j].code,
                            cityItemsTemp[j].id,
                            cityItemsTemp[j].name,
                            cityItemsTemp[j].tid
                        )
                    )
                    val areaItemsTemp =
                        cityItemsTemp[j].area
                    val temp: MutableList<Area> = ArrayList()
                    // A city with no areas gets the placeholder region; otherwise its parsed areas
                    // are used as they are.
                    if (areaItemsTemp.size == 0) {
                        temp.add(area)
                    } else {
                        temp.addAll(areaItemsTemp)
                    }
                    areaItems.add(temp)
                }
            }
            optionCityItems.add(cityItems)
            optionRegionItems.add(areaItems)
        }
    }

    /**
     * A successful apply shows a toast and closes the screen; other statuses are ignored here, and
     * errorState messages are shown as toasts.
     */
    override fun startObserve() {
        super.startObserve()
        mViewModel.applyBean.observe(this,
            androidx.lifecycle.Observer { applyBeanResource: Resource<Any> ->
                when (applyBeanResource.status) {
                    Status.SUCCESS -> {
                        showInfoToast("申请成功")
                        finish()
                    }
                    else -> {
                    }
                }
            })
        mViewModel.errorState.observe(this, androidx.lifecycle.Observer { errorBean: ErrorBean ->
            showInfoToast(errorBean.msg)
        })
    }

    /**
     * 选择图片
     *
     * @param requestCode 请求码 CODE_SELECT_IMAGE：商铺图片，CODE_SELECT_DETAIL_IMAGE：详情图片
     * @param maxCount    最多选择数量
     * @param currentCount    已选择数量
     */
    private fun openSelect(requestCode: Int, maxCount: Int, currentCount: Int) {
        // The limit passed to the picker is the room left; for example, 9 allowed with 3 already
        // chosen gives withMaxCount(6).
        val config = BoxingConfig(BoxingConfig.Mode.MULTI_IMG)
            .needCamera(android.R.drawable.ic_menu_camera)
            .withMaxCount(maxCount - currentCount)
        Boxing.of(config).withIntent(this, BoxingActivity::class.java).start(this, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results that carry data are handled; a cancelled pick changes nothing.
        if (Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return
            }
            if (requestCode == CODE_SELECT_IMAGE) {
                val pickedList: ArrayList<BaseMedia> = (Boxing.getResult(data) ?: ArrayList())
                // Only the first picked item is used, because the shop image picker is opened with
                // a maximum of 1.
                val picked = pickedList[0]
                Glide.with(this).load(picked.path).into(
                    iv_image
                )
                // The shop image is kept in two forms: as Base64 of the picked file's bitmap in
                // image, and as a file through picPath, which submit sends in img.
                requestBean?.image = ImageUtil.bitmapToBase64(BitmapFactory.decodeFile(picked.path))
                picPath = picked.path
            } else if (requestCode == CODE_SELECT_DETAIL_IMAGE) {
                val pickedList: ArrayList<BaseMedia> = Boxing.getResult(data) ?: ArrayList()

                for (bean in pickedList) {
                    // New images are appended after the existing ones, so the add slot stays at
                    // position 0.
                    mDetailAdapter?.addData(ImageBean("", bean.path, ""))
                }
                // The count is recomputed from the adapter size minus the add slot rather than
                // incremented.
                selectedDetailImageCount = mDetailAdapter?.data?.size!! - 1
            }
        }
    }

    /**
     * The left toolbar button closes the screen, and the right one does nothing.
     */
    inner class ToolbarClickListener : MyToolBar.onToolbarClickLisenter {
        override fun onRight() {
        }

        override fun onLeft() {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData.
        EventBus.getDefault().unregister(this)
    }
}
