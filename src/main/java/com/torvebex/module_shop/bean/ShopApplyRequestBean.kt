package com.torvebex.module_shop.bean

import java.io.File
import java.util.ArrayList

/**
 *    商家入驻
 */
 data class ShopApplyRequestBean(
    var address: String = "",//详细地址
    var city_id: String = "",//城市id
    var image: String = "",//门店logo
    var phone: String = "",//手机号
    var province_id: String = "",//省id
    var real_name: String = "",//真实姓名
    var region_id: String = "",//区域id
    var store_name: String = "",//门店名称
    var street: String = "",//街道
    var uid: String = "",//用户id
    var province_name :String = "",
    var city_name :String = "",
    var region_name:String = "",

    var latitude :String = "",//纬度
    var longitude : String = "",//经度
    var img :ArrayList<File> = arrayListOf<File>(),
    var images :ArrayList<File> = arrayListOf<File>()
)
