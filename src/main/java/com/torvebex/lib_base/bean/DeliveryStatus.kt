/*
 * Pairs a text label with an integer held in the field named varue.
 */
package com.torvebex.lib_base.bean

data class DeliveryStatus(var text: String, var varue: Int)
