/*
 * Province entry with a nested City list that also acts as picker view data.
 */
package com.torvebex.lib_base.bean

import com.contrarywind.interfaces.IPickerViewData

import java.util.ArrayList

/**
 * @Description: 省市区和省市级数据-实体类
 */
data class ProvinceBean(
    var city: ArrayList<City>,
    var code: String,
    var id: String,
    var name: String,
    var tid: String
) : IPickerViewData {
    /**
     * The picker shows each entry by its name alone, not its code or id.
     */
    override fun getPickerViewText(): String {
        return name
    }
}
