package com.torvebex.lib_base.bean

/**
 * 我的商品-分类-实体类
 */
data class UserShopCategoryBean(
    var category_id :String = "",
    var name :String = "",
    var isEdit:Boolean = false

)
