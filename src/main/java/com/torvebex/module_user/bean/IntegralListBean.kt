/*
 * One page of IntegralItemBean records with current, last, per-page and total counts.
 */
package com.torvebex.module_user.bean

data class IntegralListBean(
    var current_page: Int,
    var `data`: ArrayList<IntegralItemBean>,
    var last_page: Int,
    var per_page: Int,
    var total: Int
)
