package com.torvebex.lib_base.bean

/**
 * @Description: 地址信息-地图返回体
 */
data class MapItemBean(
    var adcode: Int,
    var address: String,
    var category: String,
    var city: String,
    var district: String,
    var id: String,
    var location: Location,
    var province: String,
    var title: String,
    var type: Int
)
