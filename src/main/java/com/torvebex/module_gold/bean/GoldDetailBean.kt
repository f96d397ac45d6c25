package com.torvebex.module_gold.bean

/**
 * 金豆明细
 */
data class GoldDetailBean(
    var add_time: String,
    var jindou: String
)
