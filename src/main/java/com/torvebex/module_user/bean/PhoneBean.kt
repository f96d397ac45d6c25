/*
 * Carries only a phone number, which is kept as a string.
 */
package com.torvebex.module_user.bean

data class PhoneBean(
        var phone:String
)
