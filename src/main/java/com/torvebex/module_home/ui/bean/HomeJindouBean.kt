/*
 * Holds one record as Gson maps it, with every field a mutable string.
 */
package com.torvebex.module_home.ui.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson fills password from the JSON key command, and each other field from the key of its own
 * name.
 */
data class HomeJindouBean(
    var id: String,
    var intro: String,
    var pl_id: String,
    var range: String,
    var single_money: String,
    var type: String,
    var user_id: String,
    var img_url: String,
    var user_name: String,
    @SerializedName(value = "command")
    var password: String,
    var title: String,
    var store_id: String
)
