/*
 * Pairs an optional merchant entry with a flag; the default flag 0 matches neither constant.
 */
package com.torvebex.module_gold.event

import com.torvebex.module_gold.bean.MerchantItemBean

class MerchantBoxEvent {

    companion object {
        const val FLAG_PICK_BOX = 1
        const val FLAG_OCCUPY_BOX = 2
    }

    var content: MerchantItemBean ?= null
    var flag = 0
}
