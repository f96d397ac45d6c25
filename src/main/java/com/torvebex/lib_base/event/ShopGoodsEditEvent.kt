/*
 * Event pairing an int flag, default 0, with an optional GoodsItemBean.
 */
package com.torvebex.lib_base.event

import com.torvebex.lib_base.bean.GoodsItemBean

class ShopGoodsEditEvent {
    var flag = 0
    var content: GoodsItemBean? = null
}
