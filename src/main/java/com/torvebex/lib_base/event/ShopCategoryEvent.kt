/*
 * Event pairing an int flag, default 0, with an optional UserShopCategoryBean.
 */
package com.torvebex.lib_base.event

import com.torvebex.lib_base.bean.UserShopCategoryBean

class ShopCategoryEvent {
    var flag = 0
    var content: UserShopCategoryBean? = null
}
