/*
 * Holds one page of gold detail records with its paging counters.
 */
package com.torvebex.module_gold.bean

data class Lists(
    var current_page: Int,
    var data: ArrayList<GoldDetailBean>,
    var last_page: Int,
    var per_page: Int,
    var total: Int
)
