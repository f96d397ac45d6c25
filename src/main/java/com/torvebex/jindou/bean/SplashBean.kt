/*
 * Holds one splash entry from the server: cover image, link and status.
 */
package com.torvebex.jindou.bean

data class SplashBean(
    var app_id: Int,
    var cover: String,
    var create_time: String,
    var id: Int,
    var status: Int,
    var url: String
)
