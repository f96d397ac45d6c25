/*
 * Mutable four-string data holder; the data class supplies equals, hashCode, copy and toString.
 */
package com.torvebex.module_user.bean

public data class VersionBean(

    var url:String,
    var version:String,
    var apk_url:String,
    var z_url:String
)
