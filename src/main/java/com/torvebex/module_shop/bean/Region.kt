/*
 * Holds mutable city, province and region strings; data class equality compares all three.
 */
package com.torvebex.module_shop.bean

data class Region(
    var city: String,
    var province: String,
    var region: String
)
