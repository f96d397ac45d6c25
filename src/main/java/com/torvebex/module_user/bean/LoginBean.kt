/*
 * Pairs a token with a user id, and both are held as strings.
 */
package com.torvebex.module_user.bean

data class LoginBean(
    var token:String,
    var user_id:String
)
