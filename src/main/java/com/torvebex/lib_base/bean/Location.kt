/*
 * Pairs a latitude and a longitude, both as doubles, with no parceling.
 */
package com.torvebex.lib_base.bean

data class Location (
    var lat: Double,
    var lng: Double
)
