/*
 * One page of InOutItemBean records with current, last, per-page and total counts.
 */
package com.torvebex.module_user.bean

data class InOutListBean(
    var current_page: Int,
    var `data`: ArrayList<InOutItemBean>,
    var last_page: Int,
    var per_page: Int,
    var total: Int
)
