/*
 * One record with a score, type, model, add_time and user_id.
 */
package com.torvebex.module_user.bean

data class IntegralItemBean(
    var add_time: String,
    var model: String,
    var score: String,
    var type: String,
    var user_id: String
)
