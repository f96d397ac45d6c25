/*
 * Holds one page of goods items together with the current page number, page size and total count.
 */
package com.torvebex.module_shop.bean

import com.torvebex.lib_base.bean.GoodsItemBean
import java.util.ArrayList

data class List(
        var current_page: Int,
        var data: ArrayList<GoodsItemBean>,
        var per_page: Int,
        var total: Int
)
