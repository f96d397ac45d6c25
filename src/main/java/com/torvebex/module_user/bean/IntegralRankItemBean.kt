/*
 * Holds one ranking entry's user details, with score and grade kept as strings.
 */
package com.torvebex.module_user.bean

data class IntegralRankItemBean(
    var avatarUrl:String,
    var grade:String,
    var intro:String,
    var score:String,
    var user_id:Int,
    var username:String
)
