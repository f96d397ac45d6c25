/*
 * Wraps one page of orders, where List is this package's paging class rather than Kotlin's.
 */
package com.torvebex.module_user.bean

data class UserOrderListBean(
    var list: List
)
