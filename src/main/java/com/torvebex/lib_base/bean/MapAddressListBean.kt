/*
 * Groups MapItemBean entries with a count, message, request_id and status.
 */
package com.torvebex.lib_base.bean

data class MapAddressListBean(
    var count: Int,
    var data: ArrayList<MapItemBean>,
    var message: String,
    var request_id: String,
    var status: Int
)
