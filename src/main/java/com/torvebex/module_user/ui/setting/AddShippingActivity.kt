/*
 * Creates or edits a shipping address, with every form edit written straight into one
 * AddressItemBean. Text watchers, the two checkbox listeners and the region picker's selection
 * handler each update that bean as the user changes the form. The three-level province, city and
 * area lists are parsed from an asset file on an io thread, and they are given to the picker only
 * when loading completes. Saving checks the three text fields, then calls addAddress or
 * editAddress depending on address_id. A SUCCESS from either LiveData posts a ShippingEvent with
 * flag 3 and closes the screen.
 */
package com.torvebex.module_user.ui.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.text.TextUtils

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torvebex.jindou.widget.MyToolBar
import com.torvebex.lib_base.bean.AddressItemBean
import com.torvebex.lib_base.bean.Area
import com.torvebex.lib_base.bean.City
import com.torvebex.lib_base.bean.ProvinceBean
import com.torvebex.lib_base.event.ShippingEvent
import com.torvebex.lib_base.mvvm.state.Status
import com.torvebex.lib_base.utils.FileIOUtil
import com.torvebex.lib_base.utils.clickWithTrigger
import com.torvebex.lib_base.widget.SimpleTextWatcher
import com.torvebex.module_user.R
import com.torvebex.module_user.model.ShippingAddressViewModel

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_add_shipping.*

import luyao.util.ktx.base.BaseVMActivity
import luyao.util.ktx.ext.toast

import org.greenrobot.eventbus.EventBus

/**
 * 编辑 新增收货地址
 */
@Route(path = "/user/add_shipping")
class AddShippingActivity : BaseVMActivity<ShippingAddressViewModel>() {

    /**
     * This is the one bean the form edits: either the parcelable passed under "address" or a new
     * instance. save sends it to the view model as it is.
     */
    var addressItemBean: AddressItemBean? = null

    override fun getLayoutResId() = R.layout.activity_add_shipping

    override fun initData() {
        // An address passed in is copied into the form. If the extra is missing, a new bean is
        // used, and save treats it as new while its address_id is empty.
        addressItemBean = intent.getParcelableExtra<AddressItemBean>("address")
        if (addressItemBean == null) {
            addressItemBean = AddressItemBean()
        } else {
            initAddress()
        }
        initPickerView()
    }

    /**
     * The picker and the three lists below are indexed in parallel. optionCityItems[p] holds the
     * cities of province p, and optionRegionItems[p][c] holds the areas of city c in province p,
     * so the picker's three indices select all three levels at once.
     */
    var pickerView: OptionsPickerView<Area>? = null
    var optionProvinceItems: MutableList<Area> = ArrayList()
    var optionCityItems: MutableList<MutableList<Area>> = ArrayList()
    var optionRegionItems: MutableList<MutableList<MutableList<Area>>> = ArrayList()

    private fun initPickerView() {
        // The chosen indices select one entry at each level, and their codes go into the three id
        // fields. For example, (0,1,2) takes city_id from optionCityItems[0][1] and region_id from
        // optionRegionItems[0][1][2]. For a province with no cities, (p,0,0) selects the blank
        // Area, so the ids become its empty code.
        pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, _ ->
            addressItemBean?.let {
                it.province_id = optionProvinceItems[options1].code
                it.city_id = optionCityItems[options1][options2].code
                it.region_id = optionRegionItems[options1][options2][options3].code
                tv_user_cash_amount.text =
                    optionProvinceItems[options1].name + optionCityItems[options1][options2].name + optionRegionItems[options1][options2][options3].name
            }
        }).setTitleText("选择地址")
            .setDividerColor(Color.BLACK)
            .setTextColorCenter(Color.BLACK)
            .setCancelColor(resources.getColor(R.color.yellow_FBD341))
            .setSubmitColor(resources.getColor(R.color.yellow_FBD341))
            .setContentTextSize(16)
            .setTitleColor(resources.getColor(R.color.black))
            .setTitleSize(16)
            .build()

        // The JSON is parsed off the main thread, and the emitted empty string is only a signal.
        // onComplete runs on the main thread after parsing has filled the lists, and only then
        // does setPicker receive them. If parsing throws, onError just prints the trace and
        // setPicker is never called.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            initAreaData() //初始化省市区
            emitter.onNext("")
            emitter.onComplete()
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(it: String) {}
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
     * Builds the three parallel lists one province per iteration, so index i in each list refers
     * to the same province. Empty levels are filled with a shared blank Area, so every level has
     * at least one entry and every picker index resolves. For example, cities A (no areas) and B
     * (areas x,y) give cityList [A,B] and provinceAreaList [[blank],[x,y]]. A province with no
     * cities gets [blank] and [[blank]].
     */
    private fun initAreaData() {
        val json = FileIOUtil.readAssets(this, "province.json")
        val listType = object : TypeToken<ArrayList<ProvinceBean>>() {}.type
        val entity: ArrayList<ProvinceBean> =
            Gson().fromJson(json, listType)
        entity.apply {
            for (i in indices) {
                val provinceBean = entity[i]
                optionProvinceItems.add(
                    Area(
                        provinceBean.code,
                        provinceBean.id,
                        provinceBean.name,
                        provinceBean.tid
                    )
                )

                val cityList: MutableList<Area> = ArrayList()
                val provinceAreaList: MutableList<MutableList<Area>> =
                    ArrayList()
                val blankArea =
                    Area("", "", "", "")
                if (provinceBean.city.size == 0) {
                    cityList.add(blankArea)
                    val cityAreaList: MutableList<Area> =
                        ArrayList()
                    cityAreaList.add(blankArea)
                    provinceAreaList.add(cityAreaList)
                } else {
                    for (c in provinceBean.city.indices) {
                        val city: City = provinceBean.city[c]
                        cityList.add(Area(city.code, city.id, city.name, city.tid))
                        val cityAreaList: MutableList<Area> =
                            ArrayList()
                        if (city.area.size == 0) {
                            cityAreaList.add(blankArea)
                        } else {
                            cityAreaList.addAll(city.area)
                        }
                        provinceAreaList.add(cityAreaList)
                    }
                }
                optionCityItems.add(cityList)
                optionRegionItems.add(provinceAreaList)
            }
        }
    }


    override fun initView() {
        toolbar.initToolbar(this)
        // onLeft does nothing here; the right toolbar action is the only way to start save.
        toolbar.setOnToolbarClickListener(object : MyToolBar.onToolbarClickLisenter {
            override fun onLeft() {

            }

            override fun onRight() {
                save()
            }

        })

        ll_user_cash_amount.clickWithTrigger{
            showPickerView()
        }

        // Each watcher copies the current text into the bean on every change, so the bean already
        // holds the final values when save runs. checkStatus reads the views, not the bean.
        et_consignee.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressItemBean?.name = s.toString()
            }
        })

        et_phone.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressItemBean?.phone = s.toString()
            }
        })
        et_image_live_introduction.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                addressItemBean?.detail = s.toString()
                tv_num.text = s?.length.toString()
            }
        })

        // Checking one box unchecks the other and unchecking one re-checks the other, whose listener
        // then sets alias, so exactly one of the two stays checked. Female stores alias 2 and male
        // stores alias 1.
        cb_female.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                addressItemBean?.alias = 2
                cb_male.isChecked = false
            }else {
                cb_male.isChecked = true
            }
        }

        cb_male.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                addressItemBean?.alias = 1
                cb_female.isChecked = false
            }else {
                cb_female.isChecked = true
            }
        }


    }

    private fun initAddress() {
        et_consignee.setText(addressItemBean?.name)
        // An alias of 1 checks male. Any other value, including null, checks female, which matches
        // the listeners' rule that exactly one box is checked.
        cb_male.isChecked = addressItemBean?.alias == 1
        cb_female.isChecked = addressItemBean?.alias != 1

        et_phone.setText(addressItemBean?.phone)

        // This shows the stored province, city and region names, while the picker handler sets
        // only the id fields and this label.
        tv_user_cash_amount.text = "${addressItemBean?.province}${addressItemBean?.city}${addressItemBean?.region}"
        et_image_live_introduction.setText(addressItemBean?.detail)
    }

    private fun save() {
        // If validation fails, no request is sent, and the toast names the first empty field.
        if (!checkStatus()) return
        addressItemBean?.apply {
            // TextUtils.isEmpty is true for null or "", so a bean with no address_id is added as
            // new; otherwise the existing address is edited.
            if (TextUtils.isEmpty(address_id)) {//新增地址
                mViewModel.addAddress(this)
            } else {//编辑地址
                mViewModel.editAddress(this)
            }
        }

    }

    /**
     * Checks name, then phone, then detail, and stops at the first failure. Trimming means a field
     * of only spaces counts as empty. The phone format and the picker selection are not checked
     * here.
     */
    private fun checkStatus(): Boolean {
        val consignee = et_consignee.text.toString()
        if (TextUtils.isEmpty(consignee.trim())) {
            toast("请输入收货人姓名")
            return false
        }

        val phone = et_phone.text.toString()
        if (TextUtils.isEmpty(phone.trim())) {
            toast("请输入收货人手机号")
            return false
        }

        val address = et_image_live_introduction.text.toString()
        if (TextUtils.isEmpty(address.trim())) {
            toast("请输入详细地址")
            return false
        }

        return true
    }

    override fun startObserve() {
        super.startObserve()
        // The add and edit observers react the same way. On success, a ShippingEvent with flag 3
        // is posted on the default EventBus before finish, so subscribers registered there receive
        // it. Statuses other than SUCCESS and ERROR do nothing.
        mViewModel.editAddressBean.observe(this, androidx.lifecycle.Observer { response ->
            when (response.status) {
                Status.SUCCESS -> {
                    toast("保存成功")
                    val bean = ShippingEvent()
                    bean.flag = 3
                    EventBus.getDefault().post(bean)
                    finish()
                }

                Status.ERROR -> {
                    // An ERROR with a null message shows no toast, and the screen stays open so
                    // the user can try again.
                    response.message?.let { toast(it) }
                }
            }
        })


        mViewModel.addAddressBean.observe(this, androidx.lifecycle.Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    toast("保存成功")
                    val bean = ShippingEvent()
                    bean.flag = 3
                    EventBus.getDefault().post(bean)
                    finish()
                }

                Status.ERROR -> {
                    it.message?.let { it1 -> toast(it1) }
                }
            }

        })
    }

    override fun providerVMClass() = ShippingAddressViewModel::class.java
}
