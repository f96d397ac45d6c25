/*
 * Gathers the registration fields (password, phone, codes, referral and location), all held as
 * strings.
 */
package com.torvebex.module_user.bean

data class PostRegisterBean(
        var password:String,
        var phone:String,
        var pre_code:String,
        var refer:String,
        var latitude:String,
        var longitude:String,
        var code:String
)
