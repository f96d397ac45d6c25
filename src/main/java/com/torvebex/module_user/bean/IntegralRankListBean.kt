/*
 * Wraps one page of ranking entries with current page, last page, page size and total.
 */
package com.torvebex.module_user.bean

import java.util.ArrayList

data class IntegralRankListBean(
    var current_page:Int,
    var data:ArrayList<IntegralRankItemBean>,
    var last_page:Int,
    var per_page:Int,
    var total:Int
)
