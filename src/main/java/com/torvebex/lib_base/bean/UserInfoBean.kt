package com.torvebex.lib_base.bean

/**
 * 用户信息，LoginManager 以 Gson 存取
 */
data class UserInfoBean(
    var app_version: String,
    var avatarUrl: String,
    var grade: String,
    var invita_code: String,
    var jinbi: String,
    var lock_s: String,
    var money: String,
    var reject_reason: String,
    var score: String,
    var shop_status: String,
    var store_id: String,
    var store_range: Int,
    var store_status: String,
    var store_type: Int,
    var tel: String,
    var token: String,
    var total_jinbi: String,
    var total_money: String,
    var total_score: String,
    var type: String,
    var update_time: String,
    var user_id: Int,
    var username: String,
    var intro: String = ""
)
