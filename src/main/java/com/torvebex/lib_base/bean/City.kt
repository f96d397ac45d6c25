/*
 * Holds a city record together with the Area entries nested under it.
 */
package com.torvebex.lib_base.bean

data class City(var area: ArrayList<Area>, var code: String, var id: String, var name: String, var tid: String)
