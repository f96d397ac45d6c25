package com.torvebex.module_gold.bean

/**
 * 金币详情列表
 */
data class GoldDetailListBean(

    var lists: Lists,

    var people: String,

    /**
     * 总金币
     */
    var total_jinbi: String
)
