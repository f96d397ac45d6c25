/*
 * Groups a store application's owner, phone, code, name, image, street address and province, city
 * and region IDs into one request.
 */
package com.torvebex.module_user.bean

data class ApplyStoreRequestBean(
        var address: String,
        var city_id: Int,
        var code: String,
        var image: String,
        var phone: String,
        var province_id: Int,
        var real_name: String,
        var region_id: Int,
        var store_name: String,
        var street: String,
        var uid: String
)
