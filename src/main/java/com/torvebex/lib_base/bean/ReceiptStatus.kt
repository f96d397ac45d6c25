/*
 * Mutable text and integer varue pair, shaped the same as OrderStatus.
 */
package com.torvebex.lib_base.bean

data class ReceiptStatus(
    var text: String,
    var varue: Int
)
