/*
 * Read-only holder of an Image list plus price, type, intro and image-URL strings.
 */
package com.torvebex.lib_base.bean

import java.util.ArrayList

data class PickGoldBean(
    val images: ArrayList<Image>,
    val img_url: String,
    val intro: String,
    val price: String,
    val type: String,
    val user_name: String
)
