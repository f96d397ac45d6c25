/*
 * Holds a city, province and region together as mutable, non-null strings.
 */
package com.torvebex.lib_base.bean

data class RegionBean(
    var city: String,
    var province: String,
    var region: String
)
