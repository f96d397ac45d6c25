/*
 * Holds one shop record as a data class whose properties are all mutable and non-nullable, so
 * every field, including latitude and longitude as strings, must be supplied at construction.
 */
package com.torvebex.module_shop.bean

data class ShopItemBean(
    var address: String,
    var app_id: Int,
    var apply_status: Int,
    var apply_time: Int,
    var audit_time: Int,
    var city: String,
    var city_id: Int,
    var create_time: String,
    var id: String,
    var img_url: String,
    var phone: String,
    var province: String,
    var province_id: Int,
    var real_name: String,
    var region: String,
    var region_id: Int,
    var reject_reason: String,
    var store_name: String,
    var street: String,
    var update_time: String,
    var user_id: Int,
    var latitude: String,
    var longitude: String
)
