/*
 * Holds one help entry's content, days, image list, image URL, price, intro, user name and store
 * id.
 */
package com.torvebex.lib_base.bean

data class HelpInfoBean(
    var content: String,
    var days: String,
    var images: ArrayList<String>,
    var img_url: String,
    var price: String,
    var intro: String,
    var user_name: String,
        var store_id: String
)
