package com.torvebex.lib_base.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
 data class AddressItemBean(
	var address_id: String, //地址主键
	var alias: Int, //地址别名
	var city: String, //城市
	var city_id: String, //城市id
	var default: Int, //是否默认
	var detail: String, //详细地址
	var name: String, //姓名
	var phone: String, //电话
	var province: String, //省
	var province_id: String, //省id
	var region: String, //区域
	var region_id: String, //区域id
	var token: String, //登录token
	var uid: String //用户id
): Parcelable {
	/**
	 * The no-argument constructor fills every string with an empty value, sets alias to 1 and
	 * default to 0.
	 */
	constructor() : this("",1,"","",0,"","","","","","","","","")
}
