package com.torvebex.module_gold.bean

import java.io.File

/**
 * 金币发送请求Bean
 */
data class GoldSendRequestBean(
    var code: String,

    var content: String,

    var images: ArrayList<File>,

    var latitude: String,

    var longitude: String,

    var num: String,

    var price: String,

    var range: String,

    var token: String,

    var type: String,

    var uid: String,

    var command: String,

    var displayContent: String
)
