/*
 * Holds one area record and supplies its name as the text a picker view shows for it.
 */
package com.torvebex.lib_base.bean

import com.contrarywind.interfaces.IPickerViewData

data class Area(var code: String, var id: String, var name: String, var tid: String) :
    IPickerViewData {

    override fun getPickerViewText(): String {
        return name
    }
}
