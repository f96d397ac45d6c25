/*
 * Pairs a list of HomeJindouBean records with a total_money string.
 */
package com.torvebex.module_home.ui.bean

data class HomeJindouListBean(var lists: ArrayList<HomeJindouBean>, var total_money: String)
