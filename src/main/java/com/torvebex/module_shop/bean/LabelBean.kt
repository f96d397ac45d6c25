/*
 * Pairs a label text with whether it is currently checked.
 */
package com.torvebex.module_shop.bean

data class LabelBean(var label:String,var isCheck:Boolean)
