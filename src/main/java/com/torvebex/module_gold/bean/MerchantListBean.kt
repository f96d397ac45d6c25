/*
 * Wraps a list of merchant entries under a single data field.
 */
package com.torvebex.module_gold.bean

data class MerchantListBean(var data:ArrayList<MerchantItemBean>)
