/*
 * Groups an address, its province, city and region IDs, and the uid and token into one request
 * object.
 */
package com.torvebex.module_user.bean

data class AddressRequestBean (
        var address_id: String,
        var alias: String,
        var city_id: Int,
        var detail: String,
        var name: String,
        var phone: String,
        var province_id: Int,
        var region_id: Int,
        var token: String,
        var uid: String
)
