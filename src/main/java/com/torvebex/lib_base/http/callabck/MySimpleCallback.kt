/*
 * Pairs a success lambda and a failure lambda in one value object.
 */
package com.torvebex.lib_base.http.callabck

import com.zhouyou.http.exception.ApiException

data class MySimpleCallback<T>(
    val onSuccess: (T) -> Unit,
    val onFailed: (ApiException) -> Unit
)
